/*
 * Robolectric tests for the main recording screen Act_camera. Each test builds the activity
 * through setup(), then drives it with taps, a battery broadcast, direct calls to the location
 * listener and the permission callback, and by swapping the private camera field for a FakeCamera.
 * rows reads the clip table back through a separate DbAdapter. videoTaken fires onVideoTaken on
 * every listener registered on the layout's CameraView, which simulates a finished segment. Sound,
 * duration, agreement and GPS state are put in place before start(), because the screen reads them
 * during setup.
 */
package com.calrevo.milu.grapher.cameraview;

import static com.calrevo.milu.grapher.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationQualityReport;
import com.calrevo.milu.grapher.App;
import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.activity.Act_CheckVideo;
import com.calrevo.milu.grapher.activity.Act_install;
import com.calrevo.milu.grapher.adapter.DriveVideo;
import com.calrevo.milu.grapher.db.DbAdapter;
import com.calrevo.milu.grapher.utils.UserManager;
import com.hitomi.cmlibrary.CircleMenu;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Preview;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class ActCameraTest {
    /** The hardware's edge: a camera that only says whether it takes video and counts opens. */
    static class FakeCamera extends CameraView {
        /**
         * Set by the test to make the activity see a recording in progress, which is how a second
         * record tap stops loop recording.
         */
        boolean takingVideo;
        /**
         * Counts open() calls; grantedPermissionsOpenTheClosedCamera expects 0 until every asked
         * permission is granted.
         */
        int opens;

        FakeCamera(Context context) {
            super(context);
        }

        @Override
        public boolean isTakingVideo() {
            return takingVideo;
        }

        @Override
        public void open() {
            opens++;
        }
    }

    private static Act_camera start() {
        // setup() runs create, start and resume, so dialogs and permission requests made on resume
        // already exist when this returns.
        return Robolectric.buildActivity(Act_camera.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Flips the GPS provider on the shadow of the app's LocationManager; called before start() it
     * picks the dialog shown at launch, and after it affects the next record tap.
     */
    private static void setGps(boolean on) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Opens and closes its own connection on each call, so the result reflects every row the
     * activity has written so far.
     */
    private static List<DriveVideo> rows() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        db.open();
        List<DriveVideo> rows = db.queryRecordAll();
        db.close();
        return rows;
    }

    private static void videoTaken(Act_camera a) throws ReflectiveOperationException {
        // The listeners are read from the layout's CameraView, not the camera field, so this still
        // reaches the activity's listener after a FakeCamera is swapped in.
        for (Object listener : (List<?>) field(a.findViewById(R.id.camera), "mListeners")) {
            ((CameraListener) listener).onVideoTaken(null);
        }
        // A null result is passed, and idle() lets any work posted by the listener run before the
        // caller counts rows.
        idle();
    }

    @Test
    public void startSetsUpTheAppAndShowsTheScreen() throws Exception {
        UserManager.setIsSound(false);
        Act_camera a = start();
        // Starting the screen must also set the app-wide context, the init flag and the player
        // manager type.
        assertSame(RuntimeEnvironment.getApplication(), App.getContextInstance());
        assertTrue(UMConfigure.isInit);
        assertTrue(PlayerFactory.getPlayManager() instanceof Exo2PlayerManager);
        // trim() ignores whitespace around the title text.
        assertEquals("麋鹿记录仪", text(a, R.id.tv_name).trim());
        assertEquals("就绪", text(a, R.id.recTime));
        assertShows(a.findViewById(R.id.iv_sound), SOUND_OFF);
        assertShows(a.findViewById(R.id.ib_videotape), RECORD);
    }

    @Test
    public void agreementIsAskedOnEachResumeUntilConfirmed() {
        // granted, so that the camera asks for nothing on a resume
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // The first setup shows the agreement dialog; cancel sends the task back and stores no
        // agreement.
        ActivityController<Act_camera> controller = Robolectric.buildActivity(Act_camera.class).setup();
        assertEquals("同意", ((TextView) dialog().findViewById(R.id.tv_confirm)).getText());
        tapInDialog(R.id.tv_cancel);
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
        assertFalse(UserManager.isAgreement());

        // Each resume without agreement shows a fresh dialog, making 2 shown in total.
        controller.pause().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        tapInDialog(R.id.tv_confirm);
        assertTrue(UserManager.isAgreement());
        assertFalse(dialog().isShowing());
        // After confirming, a further resume shows nothing new, so the count stays 2.
        controller.pause().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void gpsOffAsksForItAndGpsOnRunsTheClock() throws Exception {
        // Agreement is stored first so that the latest dialog is the GPS one, not the agreement.
        UserManager.setIsAgreement(true);
        setGps(false);
        Act_camera off = start();
        assertEquals("去设置", ((TextView) dialog().findViewById(R.id.tv_confirm)).getText());
        tapInDialog(R.id.tv_confirm);
        // Confirming opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
        Act_camera cancelled = start();
        tapInDialog(R.id.tv_cancel);
        assertTrue(shadowOf(cancelled).isTaskMovedToBack());

        setGps(true);
        Act_camera on = start();
        // The clock runs off the main thread; the loop waits up to 50 × 100 ms, about 5 s, and
        // idles the main looper so posted label updates apply.
        for (int i = 0; i < 50 && text(on, R.id.tv_localTime).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The expected shape is yyyy/MM/dd, two spaces, HH:mm:ss and a trailing space, and the
        // watermark shows the same text.
        assertTrue(text(on, R.id.tv_localTime).matches("\\d{4}/\\d\\d/\\d\\d  \\d\\d:\\d\\d:\\d\\d "));
        assertEquals(text(on, R.id.tv_localTime), text(on, R.id.tv_watermarkTime));
        // The GPS-off screen never starts the clock, so its label stays empty.
        assertEquals("", text(off, R.id.tv_localTime));
    }

    @Test
    public void destroyStopsTheClockAndTheLocationClient() throws Exception {
        setGps(true);
        ActivityController<Act_camera> controller = Robolectric.buildActivity(Act_camera.class).setup();
        // The clock thread and location client are read from private fields so they can be checked
        // after the activity is gone.
        Thread clock = (Thread) field(controller.get(), "timeThread");
        AMapLocationClient client = (AMapLocationClient) field(controller.get(), "locationClient");
        controller.destroy();
        // Destroy must let the clock thread end, here within a 3 s join, and stop the client,
        // polled for up to 5 s.
        clock.join(3000);
        assertFalse(clock.isAlive());
        for (int i = 0; i < 50 && client.isStarted(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(client.isStarted());
    }

    @Test
    public void batteryBroadcastShowsThePercentage() {
        Act_camera a = start();
        // 37 out of a scale of 50 gives 37*100/50 = 74%.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        idle();
        assertEquals("74%", text(a, R.id.batterPercentage));
    }

    @Test
    public void locationFixShowsAltitudeSatellitesAndSpeed() throws Exception {
        Act_camera a = start();
        assertTrue(((AMapLocationClient) field(a, "locationClient")).isStarted());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Altitude 123.6 m is shown rounded to 124, and 10 m/s times 3.6 gives 36 km/h.
        location.setAltitude(123.6);
        location.setSpeed(10);
        AMapLocation fix = new AMapLocation(location);
        AMapLocationQualityReport report = new AMapLocationQualityReport();
        report.setGPSSatellites(7);
        fix.setLocationQualityReport(report);
        a.locationListener.onLocationChanged(fix);
        // Idling one second lets posted text and animation updates run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("海拔: 124米", text(a, R.id.tv_altitude));
        assertEquals("星数: 7", text(a, R.id.tv_number));
        assertEquals("36", text(a, R.id.animTextView_moveSpeed));
        // The needle's rotation in degrees equals the km/h value, 36.
        assertEquals(36f, a.findViewById(R.id.imageView_moveSpeed).getRotation(), 0);
        assertNotNull(a.findViewById(R.id.iv_gps).getAnimation());
        CameraView camera = a.findViewById(R.id.camera);
        // A successful fix is handed to the camera as its location.
        assertSame(fix, camera.getLocation());

        // A fix with a nonzero error code is ignored, so the camera keeps the earlier one.
        AMapLocation failed = new AMapLocation(location);
        failed.setErrorCode(12);
        failed.setLocationQualityReport(report);
        a.locationListener.onLocationChanged(failed);
        assertSame(fix, camera.getLocation());
    }

    @Test
    public void loopRecordingRecordsSegmentsUntilStopped() throws Exception {
        UserManager.setduration(1000 * 60 * 3);
        UserManager.setIsSound(false);
        Act_camera a = start();
        // Storage is mounted, and StatFs reports 1000000 blocks total, free and available, so
        // there is ample space and no clip gets deleted.
        mountStorage(Act_camera.rootpath);
        ShadowStatFs.registerStats(Act_camera.rootpath, 1000000, 1000000, 1000000);
        ImageView record = a.findViewById(R.id.ib_videotape);
        tap(record);

        List<DriveVideo> rows = rows();
        assertEquals(1, rows.size());
        // The segment's name is a yyyy-MM-dd_HH:mm:ss timestamp plus .mp4, stored at
        // rootpath/temporary/name, and the tap creates that folder.
        assertTrue(rows.get(0).getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.mp4"));
        assertEquals(Act_camera.rootpath + "/temporary/" + rows.get(0).getName(), rows.get(0).getFilePath());
        assertTrue(new File(Act_camera.rootpath, "temporary").isDirectory());
        CameraView camera = a.findViewById(R.id.camera);
        // Audio follows the stored sound setting (off), and the max duration follows the stored 3
        // minutes.
        assertEquals(Audio.OFF, camera.getAudio());
        assertEquals(1000 * 60 * 3, camera.getVideoMaxDuration());
        assertEquals(View.GONE, a.findViewById(R.id.iv_more).getVisibility());
        assertShows(record, RECORD_ON);

        // Each finished segment adds a row for the next segment while loop recording is on.
        videoTaken(a);
        assertEquals(2, rows().size());

        // A camera that reports it is recording makes the tap stop loop recording, which restores
        // the ready label, the more button and the idle icon.
        FakeCamera recording = new FakeCamera(a);
        recording.takingVideo = true;
        setField(a, "camera", recording);
        tap(record);
        assertEquals("就绪", text(a, R.id.recTime));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_more).getVisibility());
        assertShows(record, RECORD);
        // After stopping, a finished segment adds no row.
        videoTaken(a);
        assertEquals(2, rows().size());
    }

    @Test
    public void lowSpaceDeletesOldestClipsUpToTheFirstRealFile() throws Exception {
        Act_camera a = start();
        mountStorage(Act_camera.rootpath);
        // 100 free out of 1000 blocks is treated as low space, which forces clip deletion on
        // record.
        ShadowStatFs.registerStats(Act_camera.rootpath, 1000, 100, 100);
        File older = new File(Act_camera.rootpath, "older.mp4");
        File newer = new File(Act_camera.rootpath, "newer.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile());
        DbAdapter db = new DbAdapter(a);
        db.open();
        // gone.mp4 has a row but no file; rows go oldest first: gone, older, newer.
        db.createrecord("gone.mp4", 0, Act_camera.rootpath + "/gone.mp4");
        db.createrecord("older.mp4", 0, older.getPath());
        db.createrecord("newer.mp4", 0, newer.getPath());
        db.close();

        // Deletion walks from the oldest row: gone has no file, so only its row goes; older's file
        // exists, so it is deleted and deletion stops; newer stays, and the new segment's row
        // brings the count back to 2.
        tap(a.findViewById(R.id.ib_videotape));
        List<DriveVideo> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("newer.mp4", rows.get(1).getName());
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void recordingNeedsGpsAndStorage() throws Exception {
        UserManager.setIsAgreement(true);
        Act_camera a = start();
        // Storage is never mounted here, so the first tap only toasts.
        tap(a.findViewById(R.id.ib_videotape));
        assertEquals("请插入内存卡", toast());
        setGps(false);
        // With GPS off, the tap shows the go-to-settings dialog instead, and no row is written in
        // either case.
        tap(a.findViewById(R.id.ib_videotape));
        assertEquals("去设置", ((TextView) dialog().findViewById(R.id.tv_confirm)).getText());
        assertEquals(0, rows().size());
    }

    @Test
    public void menuOpensClipsAndSettingsAndBackClosesIt() {
        Act_camera a = start();
        CircleMenu menu = a.findViewById(R.id.circle_menu);
        // The more button toggles the menu's open state and its visibility.
        tap(a.findViewById(R.id.iv_more));
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(a.findViewById(R.id.iv_more));
        assertFalse(menu.isOpened());
        assertEquals(View.GONE, menu.getVisibility());

        // Menu items sit at child index 1 + item: item 0 (child 1) opens the clip list, item 3
        // (child 4) opens settings, and items 1, 2 and 4 each show the same toast and close the
        // menu.
        int[] comingSoon = {1, 2, 4};
        for (int item : comingSoon) {
            menu.openMenu();
            tap(menu.getChildAt(1 + item));
            assertEquals("正在内测", toast());
            assertFalse(menu.isOpened());
        }
        menu.openMenu();
        tap(menu.getChildAt(1));
        assertEquals(Act_CheckVideo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.openMenu();
        tap(menu.getChildAt(4));
        assertEquals(Act_install.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        menu.openMenu();
        // Back closes an open menu and hides it.
        a.onBackPressed();
        assertFalse(menu.isOpened());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void menuRefusesClipsWhileLoopRecordingAndSettingsWhileTakingVideo() throws Exception {
        Act_camera a = start();
        // Activities started during setup are dropped, so the final null check concerns only the
        // menu taps.
        shadowOf(a).clearNextStartedActivities();
        mountStorage(Act_camera.rootpath);
        tap(a.findViewById(R.id.ib_videotape));
        CircleMenu menu = a.findViewById(R.id.circle_menu);
        menu.openMenu();
        // While loop recording is on, opening the clip list is refused with a toast.
        tap(menu.getChildAt(1));
        assertEquals("视频录制中,请先暂停才能查看录像", toast());

        FakeCamera recording = new FakeCamera(a);
        recording.takingVideo = true;
        // While the camera reports recording, settings are refused as well, and no activity is
        // started.
        setField(a, "camera", recording);
        menu.openMenu();
        tap(menu.getChildAt(4));
        assertEquals("视频录制中,请先暂停才能进行设置", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionsOpenTheClosedCamera() throws Exception {
        Act_camera a = start();
        // setup() already asked for permissions.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        FakeCamera camera = new FakeCamera(a);
        setField(a, "camera", camera);
        String[] asked = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
        // Request code 1 with one permission denied must not open the camera; only the all-granted
        // result opens it, once.
        a.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, camera.opens);
        a.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, camera.opens);
    }

    @Test
    public void sizeOptionsSetTheCameraViewUnlessASurfaceViewRefuses() {
        Act_camera a = start();
        CameraView camera = a.findViewById(R.id.camera);
        // A width option sets the layout width, returns true and toasts the change.
        assertTrue(a.onValueChanged(new Option.Width(), 300, "300"));
        assertEquals(300, camera.getLayoutParams().width);
        assertEquals("Changed Width to 300", toast());

        // With a SURFACE preview, a fixed height is refused and the height stays MATCH_PARENT, but
        // WRAP_CONTENT is still accepted.
        camera.setPreview(Preview.SURFACE);
        assertFalse(a.onValueChanged(new Option.Height(), 200, "200"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, camera.getLayoutParams().height);
        assertTrue(a.onValueChanged(new Option.Height(), ViewGroup.LayoutParams.WRAP_CONTENT, "wrap"));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, camera.getLayoutParams().height);
    }
}

