/*
 * Robolectric tests for the clip player screen. Before each test, playClip registers a 10000 ms
 * media entry for the clip path with ShadowMediaPlayer, captures the player's shadow through a
 * create listener, and starts the activity with the path as EXTRA_PATH. Tests tap the speed, shot
 * and GIF controls, and answer the storage request by calling onRequestPermissionsResult directly.
 * Request code 0 belongs to the shot and 1 to the GIF. framesFromHere stages decoder frames so
 * saved outputs have content; savedFile takes their paths from the toast.
 */
package com.calrevo.milu.grapher.activity;

import static com.calrevo.milu.grapher.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailControlActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowMediaPlayer player;
    private ActivityController<DetailControlActivity> controller;
    private DetailControlActivity a;
    /**
     * No file is created here; the shadow player plays from the media info registered for this
     * path.
     */
    private final String clip = new File(app.getExternalFilesDirs(null)[0], "temporary/clip.mp4").getPath();

    @Before
    public void playClip() {
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, so playback can
        // start within setup.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The listener must be set before the build, since the player is created while setup()
        // runs.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        Intent intent = new Intent(app, DetailControlActivity.class).putExtra(DetailControlActivity.EXTRA_PATH, clip);
        controller = Robolectric.buildActivity(DetailControlActivity.class, intent).setup();
        a = controller.get();
    }

    /** The decoder has a frame every 200 ms for a second from the playing position. */
    private void framesFromHere() {
        // Frames go at now, now+200 ms up to now+1000 ms, six in all, keyed in microseconds: with
        // now 0 the keys are 0, 200000 and so on up to 1000000.
        long now = a.detailPlayer.getCurrentPositionWhenPlaying();
        for (int ms = 0; ms <= 1000; ms += 200) {
            Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The red channel is ms/4, 0 to 250, so each staged frame differs.
            frame.eraseColor(Color.rgb(ms / 4, 0, 0));
            ShadowMediaMetadataRetriever.addFrame(clip, (now + ms) * 1000, frame);
        }
    }

    /** The file the latest toast names after its colon. */
    private static File savedFile(String prefix) {
        // Passing the toast as the message makes a failure show the actual text; the path is
        // everything after the prefix.
        assertTrue(toast(), toast().startsWith(prefix));
        return new File(toast().substring(prefix.length()));
    }

    @Test
    public void playsTheClipAndReleasesThePlayerOnLeaving() {
        // STARTED after setup and END after destroy show that the player was started and then
        // released.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void changeSpeedStepsThroughTheSpeeds() {
        // Starting from 1.0, four taps cycle through 1.5, 2.0 and 0.5 and back to 1.0.
        String[] shown = {"倍速 1.5", "倍速 2.0", "倍速 0.5", "倍速 1.0"};
        for (String speed : shown) {
            tap(a.changeSpeed);
            assertEquals(speed, a.changeSpeed.getText().toString());
        }
    }

    @Test
    public void shotSavesTheFrameOnceStorageIsGranted() throws Exception {
        // Without the permission, the shot first asks for storage; the granted result with code 0
        // then takes the shot, and frames are staged just before it.
        tap(a.shot);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        framesFromHere();
        a.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(savedFile("截图已保存: ").length() > 0);

        // Once the permission is held, a tap saves at once with no request.
        shadowOf(app).grantPermissions(STORAGE);
        tap(a.shot);
        assertTrue(savedFile("截图已保存: ").length() > 0);
    }

    @Test
    public void rationaleDialogProceedsOrCancels() {
        // With a rationale due, each action shows a dialog first; positive goes on to request with
        // code 0, while negative on the GIF's dialog shows the denial toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        tap(a.shot);
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        tap(a.startGif);
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("没有存储权限，无法保存", toast());
    }

    @Test
    public void deniedResultsShowTheDenialAndRunNoAction() {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denied GIF result, code 1, toasts and leaves the loading view hidden, so no capture
        // started.
        a.onRequestPermissionsResult(1, new String[]{STORAGE}, denied);
        assertEquals("没有存储权限，无法保存", toast());
        assertEquals(View.GONE, a.loadingView.getVisibility());
        tap(a.shot);
        a.onRequestPermissionsResult(0, new String[]{STORAGE}, denied);
        assertEquals("没有存储权限，无法保存", toast());
    }

    @Test
    public void gifTakesFramesUntilStoppedAndSavesThem() throws Exception {
        tap(a.startGif);
        // Granting code 1 starts capture and shows the loading view; frames are staged from the
        // playing position, and one second of idle main looper lets capture run.
        a.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        framesFromHere();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        tap(a.stopGif);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        byte[] gif = Files.readAllBytes(savedFile("GIF已保存: ").toPath());
        // A GIF file starts with the ASCII header GIF89a.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        int frames = 0;
        // The scan counts 0x21 0xF9 pairs, the Graphic Control Extension introducer, and expects
        // one per staged frame, six in all.
        for (int i = 0; i + 1 < gif.length; i++) {
            frames += gif[i] == 0x21 && gif[i + 1] == (byte) 0xF9 ? 1 : 0;
        }
        assertEquals(6, frames);
    }
}
