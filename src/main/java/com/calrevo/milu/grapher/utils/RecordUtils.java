package com.calrevo.milu.grapher.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordUtils {
    /**
     * The root paths of the storage volumes this app can write to, primary first: each app files
     * directory the system hands out, cut back to the volume it lives on.
     */
    public static List<String> getAppPaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getPath();
                int end = path.indexOf("/Android/data/");
                paths.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return paths;
    }

    /** True when the path is set and its storage is mounted; otherwise asks for a memory card. */
    public static boolean isStorage(Context context, String path) {
        if (path != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)))) {
            return true;
        }
        T.showShort(context, "请插入内存卡");
        return false;
    }
}
