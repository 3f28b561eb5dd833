/*
 * Names a camera view setting and applies a value to a CameraView. Width and Height each take the
 * view's current layout params, overwrite one dimension and hand them back.
 */
package com.calrevo.milu.grapher.cameraview;

import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;

/** A camera view setting that can be changed by name. */
public abstract class Option<T> {
    private final String name;

    Option(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void set(CameraView view, T value);

    public static class Width extends Option<Integer> {
        public Width() {
            super("Width");
        }

        @Override
        public void set(CameraView view, Integer value) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = value;
            // Setting the params again is what requests a new layout; changing the fields alone
            // does not. Values are pixels or the LayoutParams constants MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2).
            view.setLayoutParams(params);
        }
    }

    public static class Height extends Option<Integer> {
        public Height() {
            super("Height");
        }

        @Override
        public void set(CameraView view, Integer value) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = value;
            view.setLayoutParams(params);
        }
    }
}
