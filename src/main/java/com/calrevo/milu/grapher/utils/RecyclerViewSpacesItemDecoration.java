/*
 * Gives every item the same four offsets, looked up in the map by key on each layout pass.
 */
package com.calrevo.milu.grapher.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/** Spaces each item by the values under top_, bottom_, left_ and right_decoration. */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final HashMap<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space("left_decoration"), space("top_decoration"),
                space("right_decoration"), space("bottom_decoration"));
    }

    private int space(String key) {
        Integer value = spaces.get(key);
        // A missing key counts as 0, so a map holding only bottom_decoration 10 gives each item 10
        // pixels below and nothing on the other sides.
        return value == null ? 0 : value;
    }
}
