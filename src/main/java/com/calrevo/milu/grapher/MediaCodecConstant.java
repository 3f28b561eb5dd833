/*
 * Holds process-wide static fields for track indexes and state flags, plus fixed codes for muxer
 * start and stop and for the quality scaling levels.
 */
package com.calrevo.milu.grapher;

public class MediaCodecConstant {
    /**
     * Plain statics with no synchronization; they keep the last value written for the life of the
     * process.
     */
    public static int videoTrackIndex;
    public static int audioTrackIndex;
    public static boolean videoStop;
    public static boolean audioStop;
    public static boolean surfaceCreate;
    public static boolean surfaceChange;
    public static boolean encodeStart;
    public static final int MUXER_START = 1;
    public static final int MUXER_STOP = 2;
    /**不缩放质量比例*/
    public static final int NOT_SCALE = 0;
    /**大缩放质量比例*/
    public static final int LARGE_SCALE = 1;
    /**小缩放质量比例*/


    public static final int LITTLE_SCALE = 2;
}
