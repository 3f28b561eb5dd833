/*
 * Checks two rules against the Robolectric application. DbAdapter returns clips by descending id
 * and deletes exactly one row by id. RecordUtils.isStorage accepts a path only after its storage
 * state is set to mounted.
 */
package com.calrevo.milu.grapher;

import static org.junit.Assert.*;

import android.app.Application;

import com.calrevo.milu.grapher.adapter.DriveVideo;
import com.calrevo.milu.grapher.db.DbAdapter;
import com.calrevo.milu.grapher.utils.RecordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The storage rules the screens rest on where their tests don't reach. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clipsComeNewestFirstAndDeleteRemovesOnlyTheGivenRow() {
        DbAdapter db = new DbAdapter(app);
        db.open();
        db.createrecord("a.mp4", 0, "/clips/a.mp4");
        db.createrecord("b.mp4", 0, "/clips/b.mp4");
        db.createrecord("c.mp4", 0, "/clips/c.mp4");
        List<DriveVideo> rows = db.queryRecordAll();
        // Inserted a, b, c; newest first puts c at index 0 and a at index 2.
        assertEquals("c.mp4", rows.get(0).getName());
        assertEquals("/clips/a.mp4", rows.get(2).getFilePath());

        // Index 1 is b, the middle row; after the delete, c and a keep their order.
        db.delete(rows.get(1).getId());
        rows = db.queryRecordAll();
        db.close();
        assertEquals(2, rows.size());
        assertEquals("c.mp4", rows.get(0).getName());
        assertEquals("a.mp4", rows.get(1).getName());
    }

    @Test
    public void isStorageRefusesAMissingPathOrUnmountedStorage() {
        assertFalse(RecordUtils.isStorage(app, null));
        // A refusal also shows the memory-card prompt toast.
        assertEquals("请插入内存卡", Ui.toast());
        String path = app.getExternalFilesDirs(null)[0].getPath();
        // The files directory exists, but the test expects its storage not to count as mounted
        // until Ui.mountStorage sets it.
        assertFalse(RecordUtils.isStorage(app, path));
        Ui.mountStorage(path);
        assertTrue(RecordUtils.isStorage(app, path));
    }
}
