/*
 * Shows recorded clips from the app database in a four-column grid and lets the user select and
 * delete them. initViews and initListener wire up the views, initData loads the records into
 * AttestationAdapter, and button clicks are routed through processClick. In edit mode, item taps
 * arrive through onItemClickListener and change the shared counter index. That counter drives the
 * selection count, the select-all label and the delete button through setBtnBackground.
 * deleteVideo asks for confirmation in a dialog, then removes each selected record, its file and
 * its list entry together.
 */
package com.calrevo.milu.grapher.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.adapter.AttestationAdapter;
import com.calrevo.milu.grapher.adapter.DriveVideo;
import com.calrevo.milu.grapher.adapter.MyLiveList;
import com.calrevo.milu.grapher.base.BaseActivity;
import com.calrevo.milu.grapher.db.DbAdapter;
import com.calrevo.milu.grapher.utils.RecordUtils;
import com.calrevo.milu.grapher.utils.RecyclerViewSpacesItemDecoration;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Act_CheckVideo extends BaseActivity implements AttestationAdapter.OnItemClickListener {

    private RecyclerView recycler;
    private TextView btn_editor;
    private TextView tv_select_num;
    private TextView select_all;
    private TextView btn_delete;
    private LinearLayout ll_mycollection_bottom_dialog;

    private List<MyLiveList> mList;
    private List<File> videoList;

    private String rootpath;
    private AttestationAdapter checkvideoAdapter;
    /**
     * True while the select-all button reads as cancel-all; selectAllMain toggles it, and item
     * taps set or clear it as the selection becomes full or stops being full.
     */
    private boolean isSelectAll = false;
    /**
     * Mirrors mEditMode == MYLIVE_MODE_EDIT; onItemClickListener ignores taps unless it is true.
     */
    private boolean editorStatus = false;
    /**
     * Number of selected items. It has to match the count of DriveVideo entries whose isSelect is
     * true, because deleteVideo, the counter text and the delete button all read it.
     */
    private int index = 0;
    private ArrayList<DriveVideo> mData;
    AttestationAdapter listVideoAdapter;
    GSYVideoHelper smallVideoHelper;
    /**
     * Mode values passed to AttestationAdapter.setEditMode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    private int mEditMode = MYLIVE_MODE_CHECK;

    @Override
    public int getLayoutId() {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_act__check_video;
    }

    @Override
    public void initViews() {
        recycler = (RecyclerView) findView(R.id.recycler);
        btn_editor = (TextView) findView(R.id.btn_editor);
        tv_select_num = (TextView) findView(R.id.tv_select_num);
        select_all = (TextView) findView(R.id.select_all);
        btn_delete = (TextView) findView(R.id.btn_delete);
        ll_mycollection_bottom_dialog = (LinearLayout) findView(R.id.ll_mycollection_bottom_dialog);
    }

    @Override
    public void initListener() {
        setOnClick(btn_delete);
        setOnClick(select_all);
        setOnClick(btn_editor);
    }

    @Override
    public void processClick(View v) {
        // Dispatches the three buttons registered in initListener.
        switch (v.getId()) {
            case R.id.btn_delete:
                deleteVideo();
                break;
            case R.id.select_all:
                selectAllMain();
                break;
            case R.id.btn_editor:
                updateEditMode();
                break;
        }
    }

    /**
     * Flips between check and edit mode. Leaving edit mode resets the selection, its counter, the
     * select-all label and the delete button through clearAll.
     */
    private void updateEditMode() {
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            btn_editor.setText("取消");
            ll_mycollection_bottom_dialog.setVisibility(View.VISIBLE);
            editorStatus = true;
        } else {
            btn_editor.setText("编辑");
            ll_mycollection_bottom_dialog.setVisibility(View.GONE);
            editorStatus = false;
            // Leaving edit mode drops every selection, so the next time edit mode opens it starts
            // with index 0.
            clearAll();
        }

        // The adapter receives the new mode only after the selection flags have been reset.
        checkvideoAdapter.setEditMode(mEditMode);
    }

    /**
     * Unselects every item and resets the counter, the select-all label and the delete button; it
     * does not notify the adapter itself.
     */
    private void clearAll() {
        for (DriveVideo video : checkvideoAdapter.getMyLiveList()) {
            video.setSelect(false);
        }
        index = 0;
        tv_select_num.setText(String.valueOf(0));
        isSelectAll = false;
        select_all.setText("全选");
        setBtnBackground(0);
    }

    /**
     * Toggles between selecting and unselecting every item. On select, index becomes the list
     * size, so five clips give index 5 and the counter shows 5; on unselect, index drops to 0.
     */
    private void selectAllMain() {
        // Guards against a click that arrives before initData creates the adapter.
        if (checkvideoAdapter == null)
            return;
        if (!isSelectAll) {
            for (int i = 0, j = checkvideoAdapter.getMyLiveList().size(); i < j; i++) {
                checkvideoAdapter.getMyLiveList().get(i).setSelect(true);
            }
            index = checkvideoAdapter.getMyLiveList().size();
            btn_delete.setEnabled(true);
            select_all.setText("取消全选");
            isSelectAll = true;
        } else {
            for (int i = 0, j = checkvideoAdapter.getMyLiveList().size(); i < j; i++) {
                checkvideoAdapter.getMyLiveList().get(i).setSelect(false);
            }
            index = 0;
            btn_delete.setEnabled(false);
            select_all.setText("全选");
            isSelectAll = false;
        }

        // Redraws all items, then syncs the delete button and the counter with the new index.
        checkvideoAdapter.notifyDataSetChanged();
        setBtnBackground(index);
        tv_select_num.setText(String.valueOf(index));
    }

    /**
     * Any non-zero count enables the delete button with the active shape and white text; zero
     * disables it and greys it out. The parameter shadows the field of the same name.
     */
    private void setBtnBackground(int index) {
        if (index != 0) {
            btn_delete.setBackgroundResource(R.drawable.button_shape);
            btn_delete.setEnabled(true);
            btn_delete.setTextColor(Color.WHITE);
        } else {
            btn_delete.setBackgroundResource(R.drawable.button_noclickable_shape);
            btn_delete.setEnabled(false);
            btn_delete.setTextColor(ContextCompat.getColor(this, R.color.color_b7b8bd));
        }
    }

    private void deleteVideo() {
        // With nothing selected, no dialog opens.
        if (index == 0) {
            btn_delete.setEnabled(false);
            return;
        }
        // The confirmation dialog is 70% of the screen width and can't be dismissed by touching
        // outside, so the user must press cancel or sure.
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.pop_user)
                .setScreenWidthAspect(this, 0.7f)
                .addOnClickListener(R.id.btn_cancle, R.id.btn_sure)
                .setDialogAnimationRes(R.style.animate_dialog_scale)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // The wording depends on the count; for example, index 3 asks whether to
                        // delete these 3 videos.
                        if (index == 1) {
                            viewHolder.setText(R.id.tv_msg, "删除后不可恢复，是否删除该视频吗?");
                        } else {
                            viewHolder.setText(R.id.tv_msg, "删除后不可恢复，是否删除这" + index + "个视频吗?");
                        }
                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {

                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.btn_cancle:
                                tDialog.dismiss();
                                break;
                            case R.id.btn_sure:
                                // Walks from the end toward the start, so removing the current
                                // item does not shift the positions still to be visited.
                                for (int j = checkvideoAdapter.getMyLiveList().size(); j > 0; j--) {
                                    DriveVideo live = checkvideoAdapter.getMyLiveList().get(j - 1);
                                    if (live.isSelect()) {
                                        // A separate DbAdapter is opened and closed for each
                                        // selected item.
                                        DbAdapter mDbHelper = new DbAdapter(Act_CheckVideo.this);
                                        mDbHelper.open();
                                        List<DriveVideo> records = mDbHelper.queryRecordAll();
                                        if (records.size() > 0) {
                                            mDbHelper.delete(records.get(j - 1).getId());
                                        }
                                        File file = new File(live.getFilePath());
                                        // The file at the item's path is removed from storage, and
                                        // the toast reports whether it existed.
                                        if (file.exists()) {
                                            file.delete();
                                            Toast.makeText(Act_CheckVideo.this, "删除成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(Act_CheckVideo.this, "很遗憾，没有帮您完成任务~~", Toast.LENGTH_SHORT).show();
                                        }
                                        mDbHelper.close();
                                        // Removes by object rather than by position; the object is
                                        // the item just read at j - 1.
                                        checkvideoAdapter.getMyLiveList().remove(live);
                                        index--;
                                    }
                                }
                                // Reset to 0 after the loop, whatever the per-item decrements
                                // left.
                                index = 0;
                                tv_select_num.setText(String.valueOf(0));
                                setBtnBackground(index);
                                // Hides the bottom bar once the last clip is gone; mEditMode is
                                // left unchanged.
                                if (checkvideoAdapter.getMyLiveList().size() == 0) {
                                    ll_mycollection_bottom_dialog.setVisibility(View.GONE);
                                }
                                checkvideoAdapter.notifyDataSetChanged();
                                tDialog.dismiss();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * Loads every database record, sets up the grid with 15 on each side of every item, and fills
     * the adapter with those records. It also scans the clip folder and builds the file list and
     * mList.
     */
    @Override
    public void initData() {
        DbAdapter mDbHelper = new DbAdapter(this);
        mDbHelper.open();

        mData = mDbHelper.queryRecordAll();
        mDbHelper.close();

        videoList = new ArrayList<File>();
        int fileNum = 0;
        // Four items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        HashMap<String, Integer> space = new HashMap<String, Integer>();
        space.put("top_decoration", 15);
        space.put("bottom_decoration", 15);
        space.put("left_decoration", 15);
        space.put("right_decoration", 15);
        recycler.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));

        recycler.setLayoutManager(gridLayoutManager);
        // Item changes do not resize the RecyclerView, so it can skip some layout passes.
        recycler.setHasFixedSize(true);
        checkvideoAdapter = new AttestationAdapter(this);
        recycler.setAdapter(checkvideoAdapter);
        // Clips are listed from "temporary" under the path getRootPath returns.
        File dir = new File(getRootPath() + "/temporary");
        // The folder is scanned only when external storage is mounted; otherwise videoList stays
        // empty and fileNum stays 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // listFiles returns null when the folder is missing or can't be read, and that case
            // shows the no-files toast.
            if (dir.listFiles() != null) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // The extension check ignores case, so clip.MP4 is kept and clip.mov is not.
                    if (fileName.toLowerCase().endsWith(".mp4"))
                        videoList.add(files[i]);
                }
                fileNum = videoList.size();
            } else
                Toast.makeText(this, "目前文件夹还没有文件", Toast.LENGTH_SHORT).show();
        }
        mList = new ArrayList<>();

        // One MyLiveList is made per file, titled with the name at the same index. The adapter
        // itself is fed mData, the database records, whether or not the folder holds files.
        for (int i = 0; i < fileNum; i++) {
            MyLiveList host = new MyLiveList();
            // Entry i of the array from FileToStr is the name of videoList item i.
            host.setTitle(FileToStr(videoList)[i]);
            mList.add(host);
        }
        checkvideoAdapter.notifyAdapter(mData, false);

        //设置监听事件
        checkvideoAdapter.setOnItemClickListener(this);
    }

    /**
     * Uses the external storage root if RecordUtils.getAppPaths lists it. On KitKat and later, it
     * then replaces that with the first entry of getExternalFilesDirs whenever any entry is
     * non-null. The result is also stored in the rootpath field, and it is null if neither step
     * set a value.
     */
    public String getRootPath() {

        String path = Environment.getExternalStorageDirectory().getPath();
        List<String> pathlist = RecordUtils.getAppPaths(this);
        for (int i = 0; i < pathlist.size(); i++) {
            if (pathlist.get(i).equals(path)) {
                rootpath = path;
                break;
            }
        }
        // Before KitKat the array stays empty, so the loop below does nothing.
        File[] dirs = new File[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dirs = getExternalFilesDirs(null);
        }
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] != null)
                rootpath = dirs[0] + "";
        }
        return rootpath;
    }


    /**
     * 扫描某文件夹下所有文件
     */
    public void GetFiles() {
        int fileNum = 0;
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/VideoRecorder");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (dir.listFiles() != null) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    if (fileName.toLowerCase().endsWith(".mp4"))
                        videoList.add(files[i]);
                }
                fileNum = videoList.size();
            } else
                Toast.makeText(this, "目前文件夹还没有文件", Toast.LENGTH_SHORT).show();
        }
        mList = new ArrayList<>();

        for (int i = 0; i < fileNum; i++) {
            MyLiveList host = new MyLiveList();
            host.setTitle(FileToStr(videoList)[i]);
            mList.add(host);
            checkvideoAdapter.notifyAdapter(mData, false);
        }
    }

    /**
     * Returns the file names in list order, and an empty list gives an empty array. The empty
     * array s only fixes the element type for toArray.
     */
    public String[] FileToStr(List<File> videoList) {
        List<String> names = new ArrayList<>();
        String[] s = {};
        for (int i = 0; i < videoList.size(); i++) {
            names.add(videoList.get(i).getName());
        }

        return names.toArray(s);
    }

    /**
     * Acts only in edit mode. Tapping an unselected item increments index and switches the label
     * to cancel-all once index equals the list size; tapping a selected item always clears
     * select-all. For example, with 4 items and 3 selected, a fourth tap makes index 4 and sets
     * isSelectAll.
     */
    @Override
    public void onItemClickListener(int position, List<DriveVideo> list) {
        if (editorStatus) {
            DriveVideo live = list.get(position);
            if (!live.isSelect()) {
                index++;
                live.setSelect(true);
                if (index == list.size()) {
                    isSelectAll = true;
                    select_all.setText("取消全选");
                }
            } else {
                live.setSelect(false);
                index--;
                isSelectAll = false;
                select_all.setText("全选");
            }
            setBtnBackground(index);
            tv_select_num.setText(String.valueOf(index));
            checkvideoAdapter.notifyDataSetChanged();
        }
    }
}
