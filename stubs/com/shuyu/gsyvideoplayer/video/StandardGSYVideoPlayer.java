// Stand-in for GSYVideoPlayer's player view (GSYVideoPlayer is not served by any registry): a
// surface on which the engine that PlayerFactory gives plays one file.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.io.IOException;

public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private IPlayerManager playManager;
    private SurfaceHolder holder;
    private String url;
    private float speed = 1;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        // In this stub the view holds only this SurfaceView, with no play button, progress bar or
        // other controls, unlike the library's StandardGSYVideoPlayer, which lays its standard
        // control layout over the video.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url) {
        this.url = url;
    }

    public void startPlayLogic() {
        playManager = PlayerFactory.getPlayManager();
        playManager.setSpeed(speed);
        if (holder != null) {
            playManager.showDisplay(holder);
        }
        playManager.initVideoPlayer(url);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (playManager != null) {
            playManager.setSpeed(speed);
        }
    }

    public long getCurrentPositionWhenPlaying() {
        return playManager == null ? 0 : playManager.getCurrentPosition();
    }

    /** The file's frame at the playing position, or null when none can be read. */
    public Bitmap getCurrentFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(url);
            frame = retriever.getFrameAtTime(getCurrentPositionWhenPlaying() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            retriever.release();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return frame;
    }

    public void release() {
        if (playManager != null) {
            playManager.release();
            playManager = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (playManager != null) {
            playManager.showDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (playManager != null) {
            playManager.showDisplay(null);
        }
    }
}
