// Stand-in for GSYVideoPlayer's engine interface (GSYVideoPlayer is not served by any registry).
package com.shuyu.gsyvideoplayer.player;

import android.view.SurfaceHolder;

/** A playback engine: plays one file on a surface. */
public interface IPlayerManager {
    void initVideoPlayer(String url);

    void showDisplay(SurfaceHolder holder);

    void setSpeed(float speed);

    long getCurrentPosition();

    void release();
}
