package com.calrevo.milu.grapher.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** The clip player's view, with a playback speed that steps through SPEEDS. */
public class SampleControlVideo extends StandardGSYVideoPlayer {
    private static final float[] SPEEDS = {1f, 1.5f, 2f, 0.5f};
    private int speedIndex;

    public SampleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays at the next speed, after the last the first again, and returns it. */
    public float changeSpeed() {
        speedIndex = (speedIndex + 1) % SPEEDS.length;
        setSpeed(SPEEDS[speedIndex]);
        return SPEEDS[speedIndex];
    }
}
