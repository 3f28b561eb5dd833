/*
 * Robolectric tests for the clip grid screen. Each test seeds clip files under the first external
 * files dir's "temporary" folder, plus matching database rows, through open, then builds
 * Act_CheckVideo. It drives the screen by tapping views and grid cells. Assertions read back the
 * grid adapter, label texts, toasts, dialogs, started intents, the files on disk and the database.
 * The shared clips array maps index i to clipi.mp4, which the grid shows at position count-1-i
 * because the newest clip comes first.
 */
package com.calrevo.milu.grapher.activity;

import static com.calrevo.milu.grapher.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.db.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ActCheckVideoTest {
    /**
     * Sized for the largest test; open fills only the first count entries, so higher indices stay
     * null when fewer clips are seeded.
     */
    private final File[] clips = new File[3];
    private Act_CheckVideo a;
    private RecyclerView grid;

    /** Opens the grid over the given number of recorded clips, clip0 the oldest. */
    private void open(int count) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted before any path is built or the activity starts, so
        // the external files dir is usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app.getExternalFilesDirs(null)[0], "temporary");
        DbAdapter db = new DbAdapter(app);
        db.open();
        for (int i = 0; i < count; i++) {
            // mkdirs sits inside the loop, so open(0) never creates the folder;
            // withoutTheClipFolderTheGridIsEmpty relies on that.
            dir.mkdirs();
            clips[i] = new File(dir, "clip" + i + ".mp4");
            clips[i].createNewFile();
            // Rows go in index order, clip0 first; the grid later lists them in reverse, so clip0
            // ends up in the last cell.
            db.createrecord(clips[i].getName(), 0, clips[i].getPath());
        }
        // The test's own connection is closed before setup() runs create, start and resume, which
        // is when the grid gets filled.
        db.close();
        a = Robolectric.buildActivity(Act_CheckVideo.class).setup().get();
        grid = a.findViewById(R.id.recycler);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the cell at this position; the newest clip is at 0. */
    private void tapCell(int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out;
        // with at most three clips in four columns, every cell is bound.
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void listsTheRecordedClipsNewestFirstInFourColumns() throws IOException {
        open(3);
        // Three clips fit in one row of the four-column grid, and position 0 shows the last
        // inserted clip, clip2.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView name = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_name);
        assertEquals("clip2.mp4", name.getText().toString());
    }

    @Test
    public void withoutTheClipFolderTheGridIsEmpty() throws IOException {
        open(0);
        // With no folder, the toast is the only visible feedback, and the adapter holds nothing.
        assertEquals("目前文件夹还没有文件", toast());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void editModeShowsTheBarAndLeavingItResetsTheSelection() throws IOException {
        open(2);
        tap(a.findViewById(R.id.btn_editor));
        assertEquals("取消", text(R.id.btn_editor));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        tapCell(0);
        tapCell(1);
        // Leaving edit mode must reset every piece of selection state: the count label, the
        // select-all label and the enabled state of delete.
        tap(a.findViewById(R.id.btn_editor));
        assertEquals("编辑", text(R.id.btn_editor));
        assertEquals(View.GONE, a.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        assertEquals("0", text(R.id.tv_select_num));
        assertEquals("全选", text(R.id.select_all));
        assertFalse(a.findViewById(R.id.btn_delete).isEnabled());

        // Re-entering edit mode and tapping each cell once yields 2; a selection left over from
        // before would instead toggle the cells off.
        tap(a.findViewById(R.id.btn_editor));
        tapCell(0);
        tapCell(1);
        assertEquals("2", text(R.id.tv_select_num));
    }

    @Test
    public void selectingCountsClipsAndSelectAllTogglesEveryClip() throws IOException {
        open(2);
        tap(a.findViewById(R.id.btn_editor));
        tapCell(0);
        assertEquals("1", text(R.id.tv_select_num));
        assertTrue(a.findViewById(R.id.btn_delete).isEnabled());
        // Selecting the second of two clips makes every clip selected, so the select-all label
        // flips; unselecting one flips it back.
        tapCell(1);
        assertEquals("取消全选", text(R.id.select_all));
        tapCell(1);
        assertEquals("1", text(R.id.tv_select_num));
        assertEquals("全选", text(R.id.select_all));

        tap(a.findViewById(R.id.select_all));
        assertEquals("2", text(R.id.tv_select_num));
        assertEquals("取消全选", text(R.id.select_all));
        // Pressing select-all while every clip is selected clears them all, which disables delete
        // again.
        tap(a.findViewById(R.id.select_all));
        assertEquals("0", text(R.id.tv_select_num));
        assertFalse(a.findViewById(R.id.btn_delete).isEnabled());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedClipsAndTheirFiles() throws IOException {
        open(3);
        // Outside edit mode, delete opens no dialog.
        tap(a.findViewById(R.id.btn_delete));
        assertNull(dialog());
        tap(a.findViewById(R.id.btn_editor));
        tapCell(0);
        tapCell(2);
        tap(a.findViewById(R.id.btn_delete));
        assertEquals("删除后不可恢复，是否删除这2个视频吗?", ((TextView) dialog().findViewById(R.id.tv_msg)).getText());
        tapInDialog(R.id.btn_cancle);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Cancel kept the selection, so the same two cells are deleted on the second try.
        tap(a.findViewById(R.id.btn_delete));
        tapInDialog(R.id.btn_sure);
        assertEquals("删除成功", toast());
        assertEquals(1, grid.getAdapter().getItemCount());
        // Cells 0 and 2 were clips[2] and clips[0], so only clips[1] should survive on disk.
        assertFalse(clips[0].exists() || clips[2].exists());
        assertTrue(clips[1].exists());
        assertEquals("0", text(R.id.tv_select_num));
        // After a partial delete, edit mode stays on with a zero count, so the bottom bar remains
        // visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        // The table is reopened to check that the delete removed rows, not only adapter items.
        DbAdapter db = new DbAdapter(a);
        db.open();
        assertEquals("clip1.mp4", db.queryRecordAll().get(0).getName());
        assertEquals(1, db.queryRecordAll().size());
        db.close();

        tapCell(0);
        tap(a.findViewById(R.id.btn_delete));
        assertEquals("删除后不可恢复，是否删除该视频吗?", ((TextView) dialog().findViewById(R.id.tv_msg)).getText());
        tapInDialog(R.id.btn_sure);
        // Deleting the last remaining clip hides the bottom bar.
        assertEquals(View.GONE, a.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
    }

    @Test
    public void tapOutsideEditModePlaysTheClip() throws IOException {
        open(1);
        tapCell(0);
        // Outside edit mode, a cell tap starts the player, passing the clip's full path as
        // EXTRA_PATH.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailControlActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clips[0].getPath(), play.getStringExtra(DetailControlActivity.EXTRA_PATH));
    }
}
