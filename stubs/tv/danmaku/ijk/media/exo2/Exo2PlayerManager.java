// Stand-in for GSYVideoPlayer's Exo2 engine (GSYVideoPlayer is not served by any registry): it
// plays through the platform's android.media.MediaPlayer instead of ExoPlayer.
package tv.danmaku.ijk.media.exo2;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;
import android.view.SurfaceHolder;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.io.IOException;

/**
 * Playback starts once asynchronous preparation ends, and a speed set before then is kept and
 * applied at that point; until then the position reads 0.
 */
public class Exo2PlayerManager implements IPlayerManager {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private float speed = 1;

    @Override
    public void initVideoPlayer(String url) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                setSpeed(speed);
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Exo2PlayerManager", "cannot play " + url, e);
        }
    }

    @Override
    public void showDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }
}
