package com.calrevo.milu.grapher.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileCacheUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** The size of the files under the folder as text, e.g. "1.5MB". */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /** Bytes held by the file, or by every file under the folder; 0 when it is missing. */
    public static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return file != null && file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    public static String getFormatSize(double size) {
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(size) + UNITS[unit];
    }
}
