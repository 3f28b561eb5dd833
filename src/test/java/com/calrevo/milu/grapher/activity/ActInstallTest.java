/*
 * Robolectric tests for the settings screen Act_install. The controller is built but not set up
 * when the fields are initialised, so a test can store values in UserManager or write files before
 * setup() runs the lifecycle. A test then opens a row's list dialog through openList and picks a
 * row. It checks the value stored in UserManager, the row's label and the latest toast. The cache
 * test checks files under both the internal and external cache dirs.
 */
package com.calrevo.milu.grapher.activity;

import static com.calrevo.milu.grapher.Ui.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ActInstallTest {
    /**
     * get() before setup() returns the attached but not yet created activity, so its file paths
     * can be used before onCreate runs.
     */
    private final ActivityController<Act_install> controller = Robolectric.buildActivity(Act_install.class);
    private final Act_install a = controller.get();

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes a file of the given size in zero bytes, creating its parent folders first.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Taps the row and returns the title of the list dialog it opens. */
    private String openList(int row) {
        tap(a.findViewById(row));
        // The title is read from the TextView that find returns from the dialog's decor view.
        return find(dialog().getWindow().getDecorView(), TextView.class).getText().toString();
    }

    @Test
    public void rowsShowTheStoredSettingsOnOpenAndResume() throws IOException {
        // 1000*60*5 is 300000 ms, which the row shows in minutes: 5.
        UserManager.setduration(1000 * 60 * 5);
        UserManager.setIsSound(false);
        UserManager.setCache(10);
        // 1536 bytes is 1.5 KB at 1024 bytes per KB; the file is written before setup so it is
        // counted when the screen opens.
        write(new File(a.getExternalFilesDirs(null)[0], "temporary/clip.mp4"), 1536);
        controller.setup();
        assertEquals("已选择:5分钟", text(R.id.tv_selecttime));
        assertEquals("已关闭声音", text(R.id.tv_issound));
        assertEquals("10G", text(R.id.tv_cache));
        assertEquals("已占用: 1.5KB", text(R.id.tv_buffer));

        // The sound setting is changed while paused, so the new label can only come from onResume
        // re-reading it.
        controller.pause();
        UserManager.setIsSound(true);
        controller.resume();
        assertEquals("已开启声音 (推荐)", text(R.id.tv_issound));
    }

    @Test
    public void durationRowsStoreThreeFiveAndEightMinutes() {
        controller.setup();
        // With nothing stored, the dialog title reports 8 minutes.
        assertEquals("请选择循环录制时间,当前设置：8分钟", openList(R.id.rl_duration));
        // Rows 0, 1 and 2 map to 3, 5 and 8 minutes, each stored in milliseconds, for example row
        // 1 stores 300000.
        int[] minutes = {3, 5, 8};
        for (int row = 0; row < 3; row++) {
            openList(R.id.rl_duration);
            pickRow(row);
            assertEquals(1000 * 60 * minutes[row], UserManager.getduration());
            assertEquals("已选择:" + minutes[row] + "分钟", text(R.id.tv_selecttime));
            assertFalse(dialog().isShowing());
        }
        // Only the last pick's toast is checked, for the 8-minute row.
        assertEquals("8分钟 (推荐)", toast());
        // The title tracks the last stored value.
        assertEquals("请选择循环录制时间,当前设置：8分钟", openList(R.id.rl_duration));
    }

    @Test
    public void soundRowsTurnRecordingSoundOffAndOn() {
        controller.setup();
        assertEquals("请选择行车录制声音,当前设置：已开启声音", openList(R.id.rl_sound));
        pickRow(1);
        assertFalse(UserManager.isSound());
        assertEquals("关闭声音", toast());
        assertEquals("已关闭声音", text(R.id.tv_issound));
        openList(R.id.rl_sound);
        pickRow(0);
        assertTrue(UserManager.isSound());
        assertEquals("已开启声音 (推荐)", text(R.id.tv_issound));
    }

    @Test
    public void spaceRowsStoreTheirGigabytes() {
        controller.setup();
        // The six rows map in order to these gigabyte values, for example row 3 stores 10.
        int[] gigabytes = {1, 3, 6, 10, 15, 20};
        for (int row = 0; row < gigabytes.length; row++) {
            openList(R.id.rl_space);
            pickRow(row);
            assertEquals(gigabytes[row], UserManager.getCache());
            assertEquals("已选择最大存储空间" + gigabytes[row] + "G", toast());
            assertEquals(gigabytes[row] + "G", text(R.id.tv_cache));
        }
    }

    @Test
    public void cacheIsClearedOnlyOnConfirm() throws IOException {
        controller.setup();
        File inner = new File(a.getCacheDir(), "glide/a.bin");
        File outer = new File(a.getExternalCacheDir(), "b.bin");
        // 2048 bytes go in an internal cache subfolder and 10 bytes in the external cache dir, so
        // clearing must reach both dirs and nested folders.
        write(inner, 2048);
        write(outer, 10);
        tap(a.findViewById(R.id.rl_buffer));
        // Cancel must leave both files in place.
        tapInDialog(R.id.tv_cancel);
        assertTrue(inner.exists() && outer.exists());

        tap(a.findViewById(R.id.rl_buffer));
        tapInDialog(R.id.tv_confirm);
        assertFalse(inner.exists() || outer.exists());
        // After the confirm, the buffer label reports zero bytes.
        assertEquals("已占用: (0B)", text(R.id.tv_buffer));
        assertFalse(dialog().isShowing());
    }
}
