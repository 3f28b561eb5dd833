// Stand-in for CircleMenu's status listener (the CircleMenu library is not served by any registry).
package com.hitomi.cmlibrary;

public interface OnMenuStatusChangeListener {
    void onMenuOpened();

    void onMenuClosed();
}
