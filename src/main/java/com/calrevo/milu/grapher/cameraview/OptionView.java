package com.calrevo.milu.grapher.cameraview;

import androidx.annotation.NonNull;

/** Holds the callback through which a changed Option reaches the camera screen. */
public class OptionView {
    public interface Callback {
        <T> boolean onValueChanged(@NonNull Option<T> option, @NonNull T value, @NonNull String name);
    }
}
