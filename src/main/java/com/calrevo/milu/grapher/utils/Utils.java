package com.calrevo.milu.grapher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** The time in milliseconds as text in the given SimpleDateFormat pattern. */
    public static String formatUTC(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
