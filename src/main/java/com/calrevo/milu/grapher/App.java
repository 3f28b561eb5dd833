/*
 * Sets up app-wide services once per process in onCreate and keeps the Application object in a
 * static field, so other code can get a Context through getContextInstance.
 */
package com.calrevo.milu.grapher;

import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;
import com.calrevo.milu.grapher.utils.Const;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class App extends Application {
    /**
     * Assigned in onCreate; getContextInstance returns null until that has run.
     */
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "pugongying", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        PgyCrashManager.register();
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","pugongying",UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(Const.showLog); //参数为false 日志输出不显示
        // Logging and encryption follow the same flag in opposite ways: with Const.showLog true,
        // logs show and encryption is off.
        UMConfigure.setEncryptEnabled(!Const.showLog);
    }

    public static App getContextInstance() {
        return instance;
    }
}
