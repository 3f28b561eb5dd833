// Stand-in for TDialog's view holder (the TDialog library is not served by any registry).
package com.timmy.tdialog.base;

import android.view.View;
import android.widget.TextView;

/** Gives the dialog's bind and click listeners access to the dialog's views. */
public class BindViewHolder {
    private final View view;

    public BindViewHolder(View view) {
        this.view = view;
    }

    public void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
