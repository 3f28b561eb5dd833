/*
 * Plays the clip whose path arrives in the launching intent and lets the user change its speed,
 * save the current frame as a JPEG, or record a GIF by sampling frames. The shot and start-GIF
 * taps go through DetailControlActivityPermissionsDispatcher, which gets the permission result in
 * onRequestPermissionsResult; the stop-GIF tap calls stopGif directly. GIF capture shares the
 * main-thread handler, the takeGifFrame runnable and the gifFrames list: startGif fills the list,
 * stopGif encodes and clears it, and onDestroy stops the runnable before the player is released.
 */
package com.calrevo.milu.grapher.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.calrevo.milu.grapher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import permissions.dispatcher.PermissionRequest;

/**
 * Plays one recorded clip (EXTRA_PATH). Shots and GIFs are saved to the pictures folder once the
 * storage permission is granted.
 */
public class DetailControlActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_PATH = "path";
    /**
     * Milliseconds between sampled frames and also the per-frame delay written into the GIF, so
     * playback runs at about capture speed; 10 seconds of capture gives about 50 frames.
     */
    private static final int GIF_FRAME_INTERVAL = 200;

    SampleControlVideo detailPlayer;
    RelativeLayout activityDetailPlayer;
    TextView changeSpeed;
    TextView shot;
    TextView startGif;
    TextView stopGif;
    View loadingView;

    /**
     * Bound to the main looper, so frame grabs run on the UI thread that owns the player view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when no GIF is being recorded; stopGif uses that null as its not-started guard.
     */
    private List<Bitmap> gifFrames;
    /**
     * Re-posts itself after each run, so sampling goes on until removeCallbacks in stopGif or
     * onDestroy; a null frame is skipped rather than added.
     */
    private final Runnable takeGifFrame = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = detailPlayer.getCurrentFrame();
            if (frame != null) {
                gifFrames.add(frame);
            }
            handler.postDelayed(this, GIF_FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_player);
        ButterKnife.bind(this);
        changeSpeed.setOnClickListener(this);
        shot.setOnClickListener(this);
        startGif.setOnClickListener(this);
        stopGif.setOnClickListener(this);
        // The path extra is the clip file path that the clip grid's tap handler puts into the
        // intent.
        detailPlayer.setUp(getIntent().getStringExtra(EXTRA_PATH));
        detailPlayer.startPlayLogic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_speed:
                // changeSpeed steps through 1, 1.5, 2, 0.5 and then 1 again, so the first tap
                // shows 1.5.
                changeSpeed.setText("倍速 " + detailPlayer.changeSpeed());
                break;
            case R.id.shot:
                DetailControlActivityPermissionsDispatcher.shotImageWithPermissionCheck(this, v);
                break;
            case R.id.start_gif:
                DetailControlActivityPermissionsDispatcher.startGifWithPermissionCheck(this);
                break;
            case R.id.stop_gif:
                stopGif();
                break;
        }
    }

    void shotImage(View view) {
        Bitmap frame = detailPlayer.getCurrentFrame();
        File file = pictureFile(".jpg");
        boolean saved = false;
        // The stream is closed by try-with-resources; saved stays false when the frame is null,
        // compress fails or an IOException is thrown, and that picks the failure toast.
        try (OutputStream out = new FileOutputStream(file)) {
            saved = frame != null && frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, saved ? "截图已保存: " + file.getPath() : "截图失败", Toast.LENGTH_SHORT).show();
    }

    /** Takes a frame every GIF_FRAME_INTERVAL ms until stopGif. */
    void startGif() {
        // A fresh list for each recording, created before the first post because takeGifFrame adds
        // to it on its first run.
        gifFrames = new ArrayList<>();
        loadingView.setVisibility(View.VISIBLE);
        handler.post(takeGifFrame);
    }

    private void stopGif() {
        // A stop tap with no recording running, or a second stop, returns here without writing a
        // file.
        if (gifFrames == null) {
            return;
        }
        handler.removeCallbacks(takeGifFrame);
        loadingView.setVisibility(View.GONE);
        File file = pictureFile(".gif");
        try (OutputStream out = new FileOutputStream(file)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(out);
            encoder.setDelay(GIF_FRAME_INTERVAL);
            // Repeat count 0 makes the GIF loop forever.
            encoder.setRepeat(0);
            for (Bitmap frame : gifFrames) {
                encoder.addFrame(frame);
            }
            encoder.finish();
            Toast.makeText(this, "GIF已保存: " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "GIF保存失败", Toast.LENGTH_SHORT).show();
        }
        // Cleared even when encoding failed, so the frames can be garbage collected and the next
        // stop tap is ignored.
        gifFrames = null;
    }

    private File pictureFile(String suffix) {
        // Public pictures folder on shared storage; mkdirs returns false when the folder already
        // exists, and that result is not checked.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Named milu_ plus the current time in milliseconds plus the suffix; two saves in the same
        // millisecond get the same name.
        return new File(dir, "milu_" + System.currentTimeMillis() + suffix);
    }

    void showRationaleForCamera(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("保存截图和GIF需要存储权限")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed continues the pending permission request; cancel on the other
                        // button ends it.
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    void showDeniedForCamera() {
        Toast.makeText(this, "没有存储权限，无法保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher learn the result of the request it started, so it can go
        // on to the shot or the GIF start.
        DetailControlActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Sampling stops first, so takeGifFrame never asks a released player for a frame.
        handler.removeCallbacks(takeGifFrame);
        detailPlayer.release();
        super.onDestroy();
    }
}
