// Stand-in for CircleMenu's selection listener (the CircleMenu library is not served by any registry).
package com.hitomi.cmlibrary;

public interface OnMenuSelectedListener {
    void onMenuSelected(int index);
}
