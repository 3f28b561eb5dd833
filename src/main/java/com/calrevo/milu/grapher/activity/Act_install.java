/*
 * Settings screen for a recording app. It binds six clickable rows and four status labels, fills
 * three fixed menus, and reads and writes the recording duration, sound switch and storage limit
 * through UserManager. Four rows open dialogs. Each menu choice maps its list position to a stored
 * value, shows a toast with the chosen label and calls getStatus, which redraws all labels from
 * UserManager. getStatus also runs from initData and every onResume, so the labels follow changes
 * made elsewhere, while the cache row opens a confirmation dialog that clears cached data and
 * shows the new total.
 */
package com.calrevo.milu.grapher.activity;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.base.BaseActivity;
import com.calrevo.milu.grapher.utils.AppCleanMgr;
import com.calrevo.milu.grapher.utils.DataCleanUtil;
import com.calrevo.milu.grapher.utils.FileCacheUtils;
import com.calrevo.milu.grapher.utils.RecordUtils;
import com.calrevo.milu.grapher.utils.T;
import com.calrevo.milu.grapher.utils.UserManager;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Act_install extends BaseActivity {
    /**
     * These rows are bound in initViews and routed to processClick by initListener. Only
     * rl_duration, rl_sound, rl_space and rl_buffer have a case there.
     */
    private RelativeLayout rl_model;
    private RelativeLayout rl_duration;
    private RelativeLayout rl_sound;
    private RelativeLayout rl_space;
    private RelativeLayout rl_about;
    private RelativeLayout rl_buffer;
    private TextView tv_selecttime;
    private TextView tv_issound;
    private TextView tv_cache;
    private TextView tv_buffer;
    /**
     * Menu entries are built once in initData. Each dialog's click positions index into the
     * matching list, so the order here must match the position branches in the show methods.
     */
    private ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
    private ArrayList<DialogMenuItem> mMenuSpace = new ArrayList<>();
    private ArrayList<DialogMenuItem> mMenuSound = new ArrayList<>();
    /**
     * rootpath, innerSDcard and extSDcard are written by getRootPath. rootpath keeps its value
     * from an earlier call when a later call finds no match.
     */
    private String rootpath;
    private String innerSDcard;
    private String extSDcard;
    /**
     * Holds the last dialog built by showClearCacheDialog, and is replaced each time the row is
     * tapped.
     */
    private TDialog cacheDialog;



    @Override
    public int getLayoutId() {
        return R.layout.activity_act_install;
    }

    @Override
    public void initViews() {
        rl_model = (RelativeLayout) findView(R.id.rl_model);
        rl_duration = (RelativeLayout) findView(R.id.rl_duration);
        rl_sound = (RelativeLayout) findView(R.id.rl_sound);
        rl_space = (RelativeLayout) findView(R.id.rl_space);
        rl_about = (RelativeLayout) findView(R.id.rl_about);
        rl_buffer = (RelativeLayout) findView(R.id.rl_buffer);
        tv_selecttime = (TextView) findView(R.id.tv_selecttime);
        tv_issound = (TextView) findView(R.id.tv_issound);
        tv_cache = (TextView) findView(R.id.tv_cache);
        tv_buffer = (TextView) findView(R.id.tv_buffer);

    }

    @Override
    public void initListener() {
        setOnClick(rl_model);
        setOnClick(rl_duration);
        setOnClick(rl_sound);
        setOnClick(rl_space);
        setOnClick(rl_about);
        setOnClick(rl_buffer);
    }

    @Override
    public void processClick(View v) {
        // Clicks on rows with no case here, such as rl_model and rl_about, pass through the switch
        // without any action.
        switch (v.getId()) {
            case R.id.rl_duration:
                showDurationDialog();

                break;
            case R.id.rl_sound:
            showSoundDialog();
                break;
            case R.id.rl_space:
                showSpaceDialog();
                break;
            case R.id.rl_buffer:
                showClearCacheDialog();
                break;



        }
    }
    public void showClearCacheDialog() {
        // Touching outside does not dismiss the dialog, so the user closes it with cancel or
        // confirm. Its width is 70% of the screen.
        cacheDialog = new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_cache)
                .setScreenWidthAspect(this, 0.7f)
                .addOnClickListener(R.id.tv_cancel,R.id.tv_confirm)
                .setDialogAnimationRes(R.style.animate_dialog_scale)
                .setCancelableOutside(false)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()){
                            case R.id.tv_cancel:
                                tDialog.dismiss();
                                break;
                            case R.id.tv_confirm:
                                // After clearing, the size is read again so the label reflects
                                // what is left. If reading fails, the label keeps its old text and
                                // the dialog still closes.
                                DataCleanUtil.clearAllCache(Act_install.this);

                                try {
                                    String totalCacheSize = DataCleanUtil.getTotalCacheSize(Act_install.this);
                                    // This shows the DataCleanUtil total in parentheses, which is
                                    // a different figure from the temporary-folder size that
                                    // getStatus writes. The next getStatus call replaces it.
                                    tv_buffer.setText("已占用: "+ String.format("(%s)", totalCacheSize));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tDialog.dismiss();
                                break;
                        }
                    }
                }).create().show();

    }
    @Override
    public void initData() {
        // Positions 0, 1 and 2 pair with 3, 5 and 8 minutes, which showDurationDialog stores in
        // milliseconds.
        mMenuItems.add(new DialogMenuItem("3分钟", R.drawable.timepiece));
        mMenuItems.add(new DialogMenuItem("5分钟", R.drawable.timepiece));
        mMenuItems.add(new DialogMenuItem("8分钟 (推荐)", R.drawable.timepiece));

        // In showSoundDialog, position 0 turns sound on and position 1 turns it off.
        mMenuSound.add(new DialogMenuItem("打开声音 (推荐)", R.drawable.open));
        mMenuSound.add(new DialogMenuItem("关闭声音", R.drawable.close));

        // The six labels pair with showSpaceDialog positions 0 to 5, which store 1, 3, 6, 10, 15
        // and 20.
        mMenuSpace.add(new DialogMenuItem("1G", R.drawable.close));
        mMenuSpace.add(new DialogMenuItem("3G", R.drawable.close));
        mMenuSpace.add(new DialogMenuItem("6G", R.drawable.close));
        mMenuSpace.add(new DialogMenuItem("10G", R.drawable.close));
        mMenuSpace.add(new DialogMenuItem("15G", R.drawable.close));
        mMenuSpace.add(new DialogMenuItem("20G", R.drawable.close));
        // getStatus writes to the labels, so initViews must have bound them before initData runs.
        getStatus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels each time the screen returns to the foreground, picking up settings
        // changed while it was away.
        getStatus();
    }

    /**
     * Redraws every status label from UserManager. A label whose stored value matches no branch
     * keeps its previous text.
     */
    private void getStatus() {
        // Durations are stored in milliseconds, so 3 minutes is 1000 * 60 * 3 = 180000.
        if (UserManager.getduration() == (1000 * 60 * 3)) {
            tv_selecttime.setText("已选择:3分钟");
        }else if (UserManager.getduration()== (1000 * 60 * 5)){
            tv_selecttime.setText("已选择:5分钟");

        }else if (UserManager.getduration()== (1000 * 60 * 8)){
            tv_selecttime.setText("已选择:8分钟");

        }else if (UserManager.getduration()== 15){
            tv_selecttime.setText("已选择:15分钟");
        }

        if (UserManager.isSound()){
            tv_issound.setText("已开启声音 (推荐)");
        }else {
            tv_issound.setText("已关闭声音");

        }

       // Cache limits are stored as plain gigabyte counts, matching the six values showSpaceDialog
       // writes.
       if (UserManager.getCache()==1){
            tv_cache.setText("1G");

        }else if (UserManager.getCache()==3){
            tv_cache.setText("3G");

        }else if (UserManager.getCache()==6){
           tv_cache.setText("6G");

        }else if (UserManager.getCache()==10){

            tv_cache.setText("10G");

        }else if (UserManager.getCache()==15){
            tv_cache.setText("15G");

        }else if (UserManager.getCache()==20){
            tv_cache.setText("20G");

        }
        AppCleanMgr.getAppClearSize(this);
        try {
            // Measures the "temporary" folder under the root chosen by getRootPath. On failure
            // the stack trace is printed and the previous text is kept.
            String cacheSize = FileCacheUtils.getCacheSize(new File(getRootPath() + "/temporary/") );
            tv_buffer.setText("已占用: "+cacheSize);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the storage root in two steps. It first takes the app path equal to the primary
     * external storage path. On KitKat and later it then takes the first entry from
     * getExternalFilesDirs, which overrides the first choice whenever the array has a non-null
     * entry.
     */
    private String getRootPath() {
        //获取存储根目录
        innerSDcard = Environment.getExternalStorageDirectory().getPath();
        // Every path before a match is copied into extSDcard. It ends up holding the last
        // non-matching path seen before the match, or the last path if none matches.
        List<String> paths = RecordUtils.getAppPaths(this);
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(innerSDcard)) {
                rootpath = innerSDcard;
                break;
            } else {
                extSDcard = "" + paths.get(i);
            }
        }
        // Below KitKat the array stays empty, the second loop does nothing, and the result comes
        // only from the path search.
        File[] list = new File[0];
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            list = getExternalFilesDirs(null);
        }
        // Any non-null entry sets rootpath to the string form of entry 0. With no non-null
        // entries, the earlier value stands.
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                rootpath =""+list[0];
            }
        }
        return rootpath;
    }
    private void showDurationDialog() {
        // The dialog is built from mMenuItems, so the list position directly selects the duration
        // branch below.
        final NormalListDialog dialog = new NormalListDialog(this, mMenuItems);
        String  st="";
        // The title shows the current setting, compared in milliseconds as getStatus does. st
        // stays empty when no branch matches.
        if (UserManager.getduration()==(1000 * 60 * 3)){
            st="3分钟";
        }else if (UserManager.getduration()==(1000 * 60 * 5)){
            st="5分钟";

        }else if (UserManager.getduration()==(1000 * 60 * 8)){
            st="8分钟";

        }
        dialog.title("请选择循环录制时间,当前设置：" +st)
                .titleTextSize_SP(18)
                .titleBgColor(Color.parseColor("#409ED7"))
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(14)
                .cornerRadius(0)
                .widthScale(0.8f)
                .show(R.style.myDialogAnim);

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 stores 1000 * 60 * 8 = 480000 ms, which getStatus then
                // shows as 8 minutes.
                if (position ==0){
                    UserManager.setduration(1000 * 60 * 3);

                }else if (position==1){
                    UserManager.setduration(1000 * 60 * 5);

                }else if (position==2){
                    UserManager.setduration(1000 * 60 * 8);

                }
                // The toast repeats the tapped label, including its recommendation suffix.
                T.showShort(Act_install.this, "" + mMenuItems.get(position).mOperName);
                // Refreshes the labels before closing, so the settings row shows the new choice at
                // once.
                getStatus();
                dialog.dismiss();
            }
        });
    }
    private void showSoundDialog() {
        String  st="";
        // The current state goes into the title so the user sees it before choosing.
        if (UserManager.isSound()){
            st="已开启声音";
        }else {
            st="已关闭声音";

        }
        final NormalListDialog dialog = new NormalListDialog(this, mMenuSound);
        dialog.title("请选择行车录制声音,当前设置："+st)
                .titleTextSize_SP(18)
                .titleBgColor(Color.parseColor("#409ED7"))
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(14)
                .cornerRadius(0)
                .widthScale(0.8f)
                .show(R.style.myDialogAnim);

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first entry of mMenuSound, the "on" option, and position 1 is
                // "off".
                if (position ==0){
                    UserManager.setIsSound(true);

                }else if (position==1){
                    UserManager.setIsSound(false);

                }
                T.showShort(Act_install.this, "" + mMenuSound.get(position).mOperName);

                getStatus();
                dialog.dismiss();
            }
        });
    }
    private void showSpaceDialog() {
        String st="";
        // Builds the title suffix from the stored limit. It stays empty if the value is not one of
        // the six choices.
        if (UserManager.getCache()==1){
            st="1G";

        }else if (UserManager.getCache()==3){
            st="3G";

        }else if (UserManager.getCache()==6){
            st="6G";

        }else if (UserManager.getCache()==10){

            st="10G";

        }else if (UserManager.getCache()==15){
            st="15G";

        }else if (UserManager.getCache()==20){
            st="20G";

        }
        final NormalListDialog dialog = new NormalListDialog(this, mMenuSpace);
        dialog.title("请选择存储空间,当前设置："+st)
                .titleTextSize_SP(18)
                .titleBgColor(Color.parseColor("#409ED7"))
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(14)
                .cornerRadius(0)
                .widthScale(0.8f)
                .show(R.style.myDialogAnim);

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the fourth entry (position 3) stores 10, which getStatus
                // displays as 10G.
                if (position ==0){
                    UserManager.setCache(1);

                }else if (position==1){
                    UserManager.setCache(3);

                }else if (position==2){
                    UserManager.setCache(6);

                }else if (position==3){
                    UserManager.setCache(10);

                }else if (position==4){
                    UserManager.setCache(15);

                }else if (position==5){
                    UserManager.setCache(20);

                }
                // The toast puts a confirmation message before the chosen label, such as 6G.
                T.showShort(Act_install.this, "已选择最大存储空间" + mMenuSpace.get(position).mOperName);
                getStatus();
                dialog.dismiss();
            }
        });
    }

}
