package com.calrevo.milu.grapher.utils;

import android.content.Context;

import java.io.File;

public class AppCleanMgr {
    /** The app's internal and external cache folders, the ones DataCleanUtil clears. */
    static File[] getCacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /** Bytes that clearing the cache would free. */
    public static long getAppClearSize(Context context) {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += FileCacheUtils.getFolderSize(dir);
        }
        return size;
    }
}
