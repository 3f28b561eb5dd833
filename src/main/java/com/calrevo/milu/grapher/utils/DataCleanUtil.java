/*
 * Empties and measures the cache folders from AppCleanMgr.getCacheDirs, and formats the size with
 * FileCacheUtils.
 */
package com.calrevo.milu.grapher.utils;

import android.content.Context;

import java.io.File;

public class DataCleanUtil {
    /** Deletes everything the app's internal and external cache folders hold. */
    public static void clearAllCache(Context context) {
        for (File dir : AppCleanMgr.getCacheDirs(context)) {
            deleteChildren(dir);
        }
    }

    public static String getTotalCacheSize(Context context) {
        return FileCacheUtils.getFormatSize(AppCleanMgr.getAppClearSize(context));
    }

    private static void deleteChildren(File dir) {
        // A null folder or a plain file gives null children and ends that branch; each child is
        // emptied before its own delete, since File.delete fails on a non-empty folder. The top
        // folders themselves are kept.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteChildren(child);
                child.delete();
            }
        }
    }
}
