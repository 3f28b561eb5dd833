/*
 * A dashcam-style screen that records video in back-to-back clips while showing GPS altitude,
 * satellite count, speed, a clock and the battery level over the camera preview. Pressing the
 * record button sets isStartRecord and calls captureVideoSnapshot, which frees space, adds a
 * database row and starts a clip of UserManager.getduration(). When the clip ends,
 * Listener.onVideoTaken starts the next one for as long as isStartRecord is still true. A location
 * client sends a fix about once a second to locationListener, which updates the speed and altitude
 * views and tags the camera with the fix. TimeThread posts a message every second to mHandler,
 * which writes the time into two TextViews; BatteryReceiver fills in the battery percentage.
 */
package com.calrevo.milu.grapher.cameraview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;
import com.bumptech.glide.Glide;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.hitomi.cmlibrary.CircleMenu;
import com.hitomi.cmlibrary.OnMenuSelectedListener;
import com.hitomi.cmlibrary.OnMenuStatusChangeListener;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;
import com.calrevo.milu.grapher.R;
import com.calrevo.milu.grapher.activity.Act_CheckVideo;
import com.calrevo.milu.grapher.activity.Act_install;
import com.calrevo.milu.grapher.adapter.DriveVideo;
import com.calrevo.milu.grapher.base.BaseActivity;
import com.calrevo.milu.grapher.customview.AnimTextView;
import com.calrevo.milu.grapher.db.DbAdapter;
import com.calrevo.milu.grapher.utils.RecordUtils;
import com.calrevo.milu.grapher.utils.T;
import com.calrevo.milu.grapher.utils.UserManager;
import com.calrevo.milu.grapher.utils.Utils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Act_camera extends BaseActivity implements View.OnClickListener, OptionView.Callback {

    /**
     * Used by message() and by the Listener callbacks, next to the plain android.util.Log calls.
     */
    private final static CameraLogger LOG = CameraLogger.create("DemoApp");
    private static final boolean USE_FRAME_PROCESSOR = false;
    private static final boolean DECODE_BITMAP = true;
    /**
     * The what value that TimeThread sends and mHandler switches on.
     */
    private static final int MSG_UPDATE_TIME = 1;
    private CameraView camera;
    private ImageView ibVideotape, iv_sound;
    private ImageView ivMore;
    private ImageView ivGps;
     private TextView recTime;
    private TextView tv_name;
    private TextView tvLocaltime;
    private TextView tv_watermarkTime;
    private TextView tv_number;
    private TextView batterPercentage;
    private RelativeLayout topCenter;
    private AnimTextView animtextviewMovespeed;
    private AppCompatImageView imageviewMovespeed;
    private TDialog agreementDialog;
    /**
     * Base folder for recordings, set by initRootPath; clips are written under its temporary
     * subfolder. It is static, so every instance of this activity shares it.
     */
    public static String rootpath;
     /**
      * Resolution index set by showResolutionDialog: 0 is 1080p, 1 is 720p and 2 is 480p. The
      * default 0 shows as 1080p.
      */
     int quality = 0;
      int rate = 100;
     /**
      * Frames per second chosen in showFrameRateDialog, which only ever stores 10, 20 or 30. The
      * starting value 24 matches none of them, so that dialog shows an empty current setting until
      * a choice is made.
      */
     int videoframerate = 24;
    /**
     * Set while the activity is being constructed; the list dialogs and toasts use it as their
     * Context.
     */
    private Context mContext = this;
    /**
     * Frame-rate dialog entries. Their order matters because showFrameRateDialog maps positions 0,
     * 1 and 2 to 10, 20 and 30 fps.
     */
    private ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
    private ArrayList<DialogMenuItem> resolutionItems = new ArrayList<>();
    /**
     * Holds the last app path that did not match primary storage in initRootPath's first loop.
     */
    private String extSDcard;
    private String innerSDcard;
    /**
     * True while the user wants loop recording. Listener.onVideoTaken reads it to decide whether
     * to start the next clip, so it has to change before stopVideo is called.
     */
    private boolean isStartRecord = false;
    private boolean isRecording = false;
    private ImageView backgroundsudu;
    private TextView tvAltitude;
    private CircleMenu circleMenu;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Stays null until GPS is found enabled. onResume checks it for null so that only one clock
     * thread is ever started.
     */
    private Thread timeThread;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private BatteryReceiver batteryReceiver = new BatteryReceiver();
    /**
     * Runs for every fix the client delivers. The speed, altitude and satellite views are updated
     * even when the fix reports an error. The camera only gets the location on success. The long
     * text built here is only logged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null fix skips all UI updates and only logs the failure.
            if (loc != null) {
                updateToNewLocation(loc);
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                    sb.append("海    拔    : " + loc.getAltitude() + "米" + "\n");
                    sb.append("提供者    : " + loc.getProvider() + "\n");
                    // Only a successful fix reaches the camera, so a failed fix never replaces the
                    // last good location.
                    camera.setLocation(loc);
                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + loc.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + loc.getSatellites() + "\n");
                    sb.append("国    家    : " + loc.getCountry() + "\n");
                    sb.append("省            : " + loc.getProvince() + "\n");
                    sb.append("市            : " + loc.getCity() + "\n");
                    sb.append("城市编码 : " + loc.getCityCode() + "\n");
                    sb.append("区            : " + loc.getDistrict() + "\n");
                    sb.append("区域 码   : " + loc.getAdCode() + "\n");
                    sb.append("地    址    : " + loc.getAddress() + "\n");
                    sb.append("兴趣点    : " + loc.getPoiName() + "\n");
                    //定位完成的时间
                    sb.append("定位时间: " + Utils.formatUTC(loc.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                }

                // The quality report is appended in both branches, so GPS and network state are
                // logged even for failed fixes.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS状态：").append(getGPSStatusString(loc.getLocationQualityReport().getGPSStatus())).append("\n");
                sb.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                //定位之后的回调时间
                sb.append("回调时间: " + Utils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

                String result = sb.toString();
                Log.v("定位成功",result);
            } else {
                Log.v("定位失败","loc is null");
            }
        }
    };

    /**
     * Besides returning the layout, this clears the window background and keeps the screen on
     * while the activity is visible, so recording is not cut off by screen timeout.
     */
    @Override
    public int getLayoutId() {
        getWindow().setBackgroundDrawable(null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_camera_act;

    }
    @Override
    public void initViews() {
        camera = findViewById(R.id.camera);
        camera.setLifecycleOwner(this);

        // Reuses the first preview size offered to set a lower bound for picture and video sizes,
        // and returns the list unchanged so the preview choice itself is not affected. For
        // example, if the first entry is 1920x1080, picture and video sizes must be at least 1920
        // wide and 1080 high.
        camera.setPreviewStreamSize(new SizeSelector() {
            @NonNull
            @Override
            public List<Size> select(@NonNull List<Size> source) {
                final SizeSelector minSize = SizeSelectors.and(
                        SizeSelectors.minWidth(source.get(0).getWidth()),
                        SizeSelectors.minHeight(source.get(0).getHeight()));
                camera.setPictureSize(minSize);
                camera.setVideoSize(minSize);
                return source;
            }
        });
        // Turns off the camera's shutter and record sounds.
        camera.setPlaySounds(false);
        camera.setUseDeviceOrientation(false);

        // Logs how far apart frames arrive and turns each frame into a Bitmap. For the first frame
        // the gap is measured from when this processor was created; after that it is the
        // difference between frame timestamps. For example, frames stamped 1000 and 1040 log a
        // delay of 40. Each frame is treated as an NV21 byte array, compressed to JPEG at quality
        // 100 and decoded again, so this runs on every preview frame.
        camera.addFrameProcessor(new FrameProcessor() {
            long lastTime = System.currentTimeMillis();

            @Override
            public void process(@NonNull Frame frame) {
                long newTime = frame.getTime();
                long delay = newTime - lastTime;
                lastTime = newTime;
                Log.d("Frame delayMillis:", "delay FPS: " + 1000 + " / " + delay);
                YuvImage image = new YuvImage((byte[]) frame.getData(), ImageFormat.NV21,
                        frame.getSize().getWidth(),
                        frame.getSize().getHeight(),
                        null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0,
                        frame.getSize().getWidth(),
                        frame.getSize().getHeight()), 100, stream);
                byte[] jpegByteArray = stream.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.length);
                Log.d("FRAME >>>>", bmp.toString());
            }
        });
        // Listener is where recording loops: it chains clips in onVideoTaken.
        camera.addCameraListener(new Listener());
        // Video mode is set before any takeVideoSnapshot call in captureVideoSnapshot.
        camera.setMode(Mode.VIDEO);
        ibVideotape = findViewById(R.id.ib_videotape);
        ivMore = findViewById(R.id.iv_more);
        ivGps = findViewById(R.id.iv_gps);
        tvAltitude = findViewById(R.id.tv_altitude);
        tv_number = findViewById(R.id.tv_number);
        tvLocaltime = findViewById(R.id.tv_localTime);
        tv_watermarkTime = findViewById(R.id.tv_watermarkTime);
        batterPercentage = findViewById(R.id.batterPercentage);
        circleMenu = findViewById(R.id.circle_menu);
        recTime = findViewById(R.id.recTime);
        tv_name = findViewById(R.id.tv_name);
        iv_sound = findViewById(R.id.iv_sound);
        animtextviewMovespeed = findViewById(R.id.animTextView_moveSpeed);
        imageviewMovespeed = findViewById(R.id.imageView_moveSpeed);
        backgroundsudu = findViewById(R.id.backgroundsudu);
        topCenter = findViewById(R.id.top_center);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // level at once and the percentage appears without waiting for a change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void initListener() {
        setOnClick(ivMore);
        setOnClick(ibVideotape);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initData() {
        // The clock thread starts here when GPS is already on at startup. Turning GPS on later
        // through the dialog starts it in onResume.
        if(isGpsEnabled()){
            timeThread = new TimeThread();
            timeThread.start();
        }else{
            openGpsDialog();
        }
        // initRootPath runs before any recording can start, because captureVideoSnapshot builds
        // every path from rootpath.
        initLocation();
        initRootPath();
        tv_name.setText(Html.fromHtml("<b>麋鹿记录仪</b> "));
        Glide.with(this).load(R.drawable.more).into(ivMore);
        Glide.with(this).load(R.drawable.recordbutton).into(ibVideotape);
        mMenuItems.add(new DialogMenuItem("10 FPS", R.mipmap.rate));
        mMenuItems.add(new DialogMenuItem("20 FPS", R.mipmap.rate));
        mMenuItems.add(new DialogMenuItem("30 FPS", R.mipmap.rate));

        // The resolution dialog matches these entries by their label text, not by position, so the
        // labels must stay "1080P", "720P" and "480P".
        resolutionItems.add(new DialogMenuItem("1080P", R.drawable.resolution));
        resolutionItems.add(new DialogMenuItem("720P", R.drawable.resolution));
        resolutionItems.add(new DialogMenuItem("480P", R.drawable.resolution));
        // The circle menu stays hidden until it is opened; the status listener below hides it
        // again on close.
        circleMenu.setVisibility(View.GONE);

       // The main button's color is fully transparent. The five sub menus are added in order,
       // which gives the indexes 0 to 4 handled in onMenuSelected.
       circleMenu.setMainMenu(Color.parseColor("#00000000"), R.drawable.more, R.mipmap.icon_cancel)
                .addSubMenu(Color.parseColor("#258CFF"), R.drawable.picture)
                .addSubMenu(Color.parseColor("#30A400"), R.mipmap.rate)
                .addSubMenu(Color.parseColor("#FF4B32"), R.drawable.resolution)
                .addSubMenu(Color.parseColor("#8A39FF"), R.mipmap.icon_setting)
                .addSubMenu(Color.parseColor("#FF6A00"), R.mipmap.icon_gps)
                .setOnMenuSelectedListener(new OnMenuSelectedListener() {

                    @Override
                    public void onMenuSelected(int index) {
                        // 0 opens the recordings list, 3 opens settings, and 1, 2 and 4 only show
                        // a toast.
                        switch (index) {
                            case 0:
                                // Viewing recordings is refused while loop recording runs.
                                if(isStartRecord){
                                    Toast.makeText(Act_camera.this, "视频录制中,请先暂停才能查看录像", Toast.LENGTH_SHORT).show();
                                }else {
                                    Intent intent = new Intent(Act_camera.this, Act_CheckVideo.class);
                                    startActivity(intent);
                                }
                                break;
                            case 1:
                                Toast.makeText(Act_camera.this,"正在内测",Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(Act_camera.this,"正在内测",Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                // Unlike case 0, this checks whether the camera is writing a clip
                                // right now, not whether loop recording was requested.
                                if(camera.isTakingVideo()){
                                    Toast.makeText(Act_camera.this, "视频录制中,请先暂停才能进行设置", Toast.LENGTH_SHORT).show();
                                }else{
                                    Intent setintent = new Intent(Act_camera.this, Act_install.class);
                                    startActivity(setintent);
                                }
                                break;
                            case 4:
                                Toast.makeText(Act_camera.this,"正在内测",Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }

                    }
                })
        .setOnMenuStatusChangeListener(new OnMenuStatusChangeListener() {

            @Override
            public void onMenuOpened() {
                circleMenu.setVisibility(View.VISIBLE);

            }

            @Override
            public void onMenuClosed() {
                circleMenu.setVisibility(View.GONE);

            }

        });
    }

    /**
     * Works in two passes. The first loop sets rootpath to primary external storage if RecordUtils
     * lists it, and otherwise leaves extSDcard as the last non-matching path. On KitKat and later,
     * the second loop overwrites rootpath with the text of the first app-specific external files
     * directory whenever any entry is non-null. Below KitKat dirs stays empty, so only the first
     * pass counts.
     */
    private void initRootPath() {
        innerSDcard = Environment.getExternalStorageDirectory().getPath();
        List<String> pathList = RecordUtils.getAppPaths(this);
        for (int i = 0; i < pathList.size(); i++) {
            if (pathList.get(i).equals(innerSDcard)) {
                 rootpath = innerSDcard;
                 break;
            } else {
                 extSDcard = "" + pathList.get(i);
            }
        }
        File[] dirs = new File[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dirs = getExternalFilesDirs(null);
        }
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] != null) {
                rootpath = "" + dirs[0];
            }
        }
    }
    /**
     * Cannot be dismissed by tapping outside. Cancel sends the task to the background without
     * storing agreement, so onResume shows the dialog again next time. Confirm stores agreement
     * through UserManager.
     */
    public void showAgreementDialog() {
        agreementDialog = new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_version_upgrde)
                .setScreenWidthAspect(this, 0.7f)
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setDialogAnimationRes(R.style.animate_dialog_scale)
                .setCancelableOutside(false)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                tDialog.dismiss();
                                moveTaskToBack(true);
                                break;
                            case R.id.tv_confirm:
                                UserManager.setIsAgreement(true);
                                tDialog.dismiss();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }
    /**
     * Rounds altitude and speed with DecimalFormat("0"), which uses half-even rounding, before
     * parsing them as ints. Speed arrives in m/s and is multiplied by 3.6 to get km/h. For
     * example, 10 m/s becomes 36, so the speed text shows 36 and the needle image turns 36
     * degrees, since dividing by 240 and multiplying by 240 cancel out.
     */
    private void updateToNewLocation(AMapLocation loc) {
        if (loc != null) {
            double preAltitude = loc.getAltitude();
            float speed = loc.getSpeed();
            tvAltitude.setText("海拔: "+  
                    Integer.parseInt(new DecimalFormat("0").format(preAltitude))+"米");
            // The satellite count comes from the quality report, not from loc.getSatellites().
            tv_number.setText("星数: "+ String.valueOf(loc.getLocationQualityReport().getGPSSatellites()));
            // The first location update starts the blink on the GPS icon; later ones leave it running.
            if (ivGps.getAnimation() == null) setFlickerAnimation(ivGps);
            imageviewMovespeed.setRotation(
                    Integer.parseInt(new DecimalFormat("0").format(speed*3.6))*1.0f/240 * 240);
            animtextviewMovespeed.setSpeed(Integer.parseInt(new DecimalFormat("0").format(speed*3.6)));

            }
    }
    /**
     * Fades the icon from fully visible to invisible over 1.8 seconds and back, repeating forever.
     * Because the animation stays attached, updateToNewLocation finds it and does not add it
     * again.
     */
    private void setFlickerAnimation(ImageView ivGps) {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(1800);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        ivGps.setAnimation(anim);
    }
    /**
     * Runs on every return to the screen. It asks again for agreement until accepted, refreshes
     * the sound icon from the setting that Act_install may have changed, and starts the clock if
     * GPS was turned on in system settings while away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!UserManager.isAgreement()){
            showAgreementDialog();
        }
        if(UserManager.isSound()){
            Glide.with(this).load(R.drawable.sound_no).into(iv_sound);

        }else{
            Glide.with(this).load(R.drawable.sound_off).into(iv_sound);
        }
        if(timeThread == null && isGpsEnabled()){
            timeThread = new TimeThread();
            timeThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The interrupt makes the sleep in TimeThread throw, which ends its loop. The location client
     * is stopped before it is destroyed, and the receiver registered in initViews is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeThread != null) {
            timeThread.interrupt();
        }
        locationClient.stopLocation();
        locationClient.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    /**
     * The record button does nothing but open the GPS dialog while GPS is off. With GPS on, it
     * stops the current clip or starts loop recording, which needs RecordUtils.isStorage to accept
     * rootpath.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                if(circleMenu.isOpened()){
                    circleMenu.closeMenu();
                    circleMenu.setVisibility(View.GONE);
                }else{
                    circleMenu.setVisibility(View.VISIBLE);
                    circleMenu.openMenu();

                }
                break;
            case R.id.ib_videotape:
                if(isGpsEnabled()){
                    if(camera.isTakingVideo()){
                        //暂停
                        isStartRecord = false;
                        // isStartRecord was cleared just above, so the onVideoTaken caused by this
                        // stop resets the UI and does not start a new clip.
                        camera.stopVideo();
                        recTime.setText("就绪");
                        ivMore.setVisibility(View.VISIBLE);
                        Glide.with(this).load(R.drawable.recordbutton).into(ibVideotape);
                    }else{
                        //启动循环录像
                        if(RecordUtils.isStorage(this, rootpath)){
                            Glide.with(this).load(R.drawable.recordbutton_on).into(ibVideotape);
                            // Set before the first clip starts so that onVideoTaken keeps the loop
                            // going.
                            isStartRecord = true;
                            ivMore.setVisibility(View.GONE);
                            captureVideoSnapshot();
                        }
                    }
                }else{
                    //启动GPS
                    openGpsDialog();
                }
                break;
        }
    }

    /**
     * Opening the options menu, for example with a hardware menu key, shows the circle menu as
     * well.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        circleMenu.setVisibility(View.VISIBLE);
        circleMenu.openMenu();
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Back only closes the circle menu; super is not called, so back never leaves this activity.
     */
    @Override
    public void onBackPressed() {
        circleMenu.setVisibility(View.GONE);
        circleMenu.closeMenu();
    }
    /**
     * The title shows the current rate only for 10, 20 or 30. Choosing an entry stores the rate by
     * position, shows its label in a short toast, and closes the dialog.
     */
    private void  showFrameRateDialog() {
        final NormalListDialog dialog = new NormalListDialog(mContext, mMenuItems);
        String fps = "";
        if(videoframerate == 10){
            fps = "10 FPS";
        }else if(videoframerate == 20){
            fps = "20 FPS";
        }else if(videoframerate == 30){
            fps = "30 FPS";
        }
        dialog.title("请选择帧率,当前设置："+fps)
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
                if (position == 0) {
                    videoframerate = 10;
                } else if (position == 1) {
                    videoframerate = 20;
                }else if (position == 2) {
                    videoframerate = 30;
                }
                T.showShort(mContext, mMenuItems.get(position).mOperName);
                dialog.dismiss();
            }
        });
    }
    /**
     * Unlike the frame-rate dialog, the choice is found by comparing the entry's label, so
     * reordering resolutionItems does not change the mapping. The title uses lower-case "p" labels
     * of its own.
     */
    private void showResolutionDialog(){
        final NormalListDialog dialog = new NormalListDialog(mContext, resolutionItems);
        String mode = "";
        if(quality == 0){
            mode = "1080p";
        }else if(quality == 1){
            mode = "720p";
        }else if(quality == 2){
            mode = "480p";
        }
        dialog.title("请选择分辨率,当前设置："+mode)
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
                if ("1080P".equals(resolutionItems.get(position).mOperName)) {
                    quality = 0;
                } else if ("720P".equals(resolutionItems.get(position).mOperName)) {
                    quality = 1;
                }else if ("480P".equals(resolutionItems.get(position).mOperName)) {
                    quality = 2;
                }
                T.showShort(mContext, resolutionItems.get(position).mOperName);
                dialog.dismiss();
            }
        });
    }
    /**
     * Only the GPS provider counts; network-based location being on does not make this return
     * true.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Cannot be dismissed by tapping outside. Confirm opens the system location settings, and
     * onResume picks up the result when the user comes back. Cancel sends the app to the
     * background.
     */
    private void openGpsDialog() {
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_gps)
                .setScreenWidthAspect(this, 0.7f)
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setDialogAnimationRes(R.style.animate_dialog_scale)
                .setCancelableOutside(false)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                tDialog.dismiss();
                                moveTaskToBack(true);
                                break;
                            case R.id.tv_confirm:
                                //打开系统设置GPS
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                                tDialog.dismiss();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }
    //更新时间
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        // Created with the no-argument Handler constructor in a field initializer, so it is bound
        // to the looper of the thread that builds the activity, the main thread. That is why
        // TimeThread can post to it and the TextViews are still updated on the UI thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // Both the on-screen clock and the watermark get the same string from the
                    // device's current time.
                    long sysTime = System.currentTimeMillis();
                    Date data = new Date(sysTime);
                    SimpleDateFormat dateformat=new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss ");
                    tvLocaltime.setText(dateformat.format(data));
                    tv_watermarkTime.setText(dateformat.format(data));
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * 时间更新
     *
     */
    public class TimeThread extends Thread{
        public void run() {
            super.run();
            // Posts one tick per second so the TextViews are updated on the handler's thread, until
            // onDestroy interrupts it.
            while (true) {
                try {
                    // Sleeping before the first post means the clock text stays at its layout
                    // default for the first second. If an interrupt arrives while sendMessage
                    // runs, the interrupt flag stays set and the next sleep throws at once, so the
                    // thread still stops.
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_TIME;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    break;
                }
            }

        }

    }
    /**
     * Uses the application context for the client. startLocation sets the same option again and
     * starts continuous updates that go to locationListener.
     */
    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        startLocation();//开始定位
    }
    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption(){
        // High-accuracy mode with GPS preferred, continuous fixes every 1000 ms, a 10 second
        // network timeout, and reverse-geocoded address fields. setLocationProtocol is static and
        // applies to the whole library, not only to this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(10000);
        mOption.setInterval(1000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(true);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }
    /**
     * 开始定位
     *
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
    /**
     * 获取循环录像的视频
     */
    private void captureVideoSnapshot() {

        // Each call records one clip. First it frees space: free space is worked out in MiB, and
        // records are removed while it is under 2048. For example, 500,000 free blocks of 4096
        // bytes gives 2,048,000,000 / 1024 / 1024 = 1953, so one record is deleted. Deleting a
        // file that exists sets size to 3000, which ends the loop after a single removal. A row
        // whose file is missing is dropped and the loop tries the next one. An empty table ends
        // the loop. Any exception is only printed and recording goes on.
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

                File file = new File(rootpath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                StatFs sf = new StatFs(rootpath);
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                long size = (availCount * blockSize / 1024 / 1024 ) ;
                Toast.makeText(this,"可用空间     "+size,Toast.LENGTH_SHORT).show();
                Log.d("剩余内存卡容量为多少呀","------------------------- :           "+size);
                while (size < 2048 ) {
                    Log.d("剩余内存卡容量为多少呀1","------------------------- :           "+size);
                    DbAdapter mDb = new DbAdapter(Act_camera.this);
                    mDb.open();
                    List<DriveVideo> resultList = mDb.queryRecordAll();
                    if(resultList.size()>0){
                        // The row removed is the last one returned by queryRecordAll, so which
                        // recording goes first depends on that query's order.
                        mDb.delete(resultList.get(resultList.size()-1).getId());
                        File recordFile = new File(resultList.get(resultList.size()-1).getFilePath());
                        if(recordFile.exists()){
                            recordFile.delete();
                            size = 3000;
                        }
                    } else {
                        // nothing left to delete
                        mDb.close();
                        break;
                    }
                    mDb.close();
                    Log.d("剩余内存卡容量为多少呀2","------------------------- :           "+size);

                }

            }else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
                Toast.makeText(this,"请插入内存卡",Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name is the local time in yyyy-MM-dd_HH:mm:ss form plus ".mp4", so clips started in
        // the same second get the same name.
        String file_name = "";
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        file_name = file_name.concat(dateformat.format(new Date()));
        file_name = file_name.concat(".mp4");
        // Clips are written to a temporary subfolder of rootpath, which is created on first use.
        File dire = new File(rootpath + "/temporary");
        if (!dire.exists()) {
            dire.mkdirs();
        }
        // Video snapshots need the GL_SURFACE preview. The check returns before the database row
        // is written and before any recording starts, so no onVideoTaken follows and the loop
        // stops here.
        if (camera.getPreview() != Preview.GL_SURFACE) {
            message("Video snapshots are only allowed with the GL_SURFACE preview.", true);
            return;
        }
        // The row is written before recording, holding the name, 0 and the full path. The cleanup
        // above uses getFilePath to delete the file later.
        DbAdapter mDbAdapter = new DbAdapter(Act_camera.this);//创建一个数据库管理对象
        mDbAdapter.open();
        mDbAdapter.createrecord(file_name, 0, dire.getPath() + "/" + file_name);
        mDbAdapter.close();
        // Audio follows the sound setting and is read again for each clip, so a change takes
        // effect from the next clip.
        if(UserManager.isSound()){
            camera.setAudio(Audio.STEREO);
        }else{
            camera.setAudio(Audio.OFF);
        }
        // Both the maximum length and the snapshot length come from the same setting. When a clip
        // reaches it, onVideoTaken fires and starts the next one.
        camera.setVideoMaxDuration(UserManager.getduration());
        camera.takeVideoSnapshot(new File(dire, file_name),UserManager.getduration());
    }

    /**
     * Important messages are logged at warning level and shown as a long toast; others are logged
     * at info level and shown as a short toast.
     */
    private void message(@NonNull String content, boolean important) {
        if (important) {
            LOG.w(content);
            Toast.makeText(this, content, Toast.LENGTH_LONG).show();
        } else {
            LOG.i(content);
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        }
    }

    //----------------------------callback


    @Override
    public <T> boolean onValueChanged(@NonNull Option<T> option,
                                      @NonNull T value, @NonNull String name) {//NonNull 不能为null
        // Width and height values are cast to Integer and compared with WRAP_CONTENT. With a
        // SURFACE preview, any other size is refused: the option is not applied and false is
        // returned to the caller. Every other option is applied to the camera and reported.
        if (option instanceof Option.Width || option instanceof Option.Height) {
            Preview preview = camera.getPreview();
            boolean wrapContent = (Integer) value == CameraView.LayoutParams.WRAP_CONTENT;
            if (preview == Preview.SURFACE && !wrapContent) {
                message("The SurfaceView preview does not support width or height changes. " +
                        "The view will act as WRAP_CONTENT by default.", true);
                return false;
            }
        }
        option.set(camera, value);
        message("Changed " + option.getName() + " to " + name, false);
        Log.d("录像生命周期", "onValueChanged");
        return true;
    }

    /**
     * valid stays true only if every result is granted; an empty result array also leaves it true.
     * The camera is then opened unless it is already open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }

        if (valid && !camera.isOpened()) {
            camera.open();
        }
    }
    /**
     * Turns camera events into the recording loop and into log lines; onVideoTaken is the only
     * callback that changes state.
     */
    private class Listener extends CameraListener {

        @Override
        public void onCameraOpened(@NonNull CameraOptions options) {
            Log.d("录像生命周期", "onCameraOpened");

        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            message("Got CameraException #" + exception.getReason(), true);
            Log.d("录像生命周期", "onCameraError");

        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            // While loop recording is requested, the finished clip immediately triggers the next
            // one. Otherwise the record button, the status text and the more button go back to
            // their idle state.
            if(isStartRecord){
            captureVideoSnapshot();
            message("循环录制中....", false);
            }else{
                recTime.setText("就绪");
                ivMore.setVisibility(View.VISIBLE);
                Glide.with(Act_camera.this).load(R.drawable.recordbutton).into(ibVideotape);
            }
            Log.d("录像生命周期", "onVideoTaken");

            super.onVideoTaken(result);
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
            LOG.w("onVideoRecordingStart!");
            Log.d("录像生命周期", "onVideoRecordingStart");

        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
            LOG.w("onVideoRecordingEnd!");
            Log.d("录像生命周期", "onVideoRecordingEnd");

        }

        @Override
        public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
            Log.d("录像生命周期", "onExposureCorrectionChanged");

        }

        @Override
        public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
            Log.d("录像生命周期", "onZoomChanged");

        }
    }
    /**
     * Turns the library's GPS status codes into text for the diagnostic log; any code not listed
     * gives an empty string.
     */
    private String getGPSStatusString(int statusCode) {
        String str = "";
        switch (statusCode) {
            case AMapLocationQualityReport.GPS_STATUS_OK:
                str = "GPS状态正常";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }
    /**
     * Turns the level and scale extras into a whole percentage, truncated by integer division. For
     * example, level 45 with scale 100 shows 45%, and level 2 with scale 3 shows 66%. A missing
     * scale extra is treated as 100.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断它是否是为电量变化的Broadcast Action
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                //获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                //电量的总刻度
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                //把它转成百分比
                batterPercentage.setText((level*100)/scale + "%");
            }
        }
    }
}
