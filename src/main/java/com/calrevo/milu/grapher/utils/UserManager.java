package com.calrevo.milu.grapher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrevo.milu.grapher.App;

/**
 * The user's settings, kept in SharedPreferences. Defaults are the recommended choices: 8 minute
 * segments, sound on, 1 GB of storage, agreement not yet given.
 */
public class UserManager {
    private static final String DURATION = "duration";
    private static final String SOUND = "sound";
    private static final String CACHE = "cache";
    private static final String AGREEMENT = "agreement";

    private static SharedPreferences prefs() {
        return App.getContextInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Loop recording segment length in milliseconds. */
    public static int getduration() {
        return prefs().getInt(DURATION, 1000 * 60 * 8);
    }

    public static void setduration(int duration) {
        prefs().edit().putInt(DURATION, duration).apply();
    }

    public static boolean isSound() {
        return prefs().getBoolean(SOUND, true);
    }

    public static void setIsSound(boolean sound) {
        prefs().edit().putBoolean(SOUND, sound).apply();
    }

    /** Maximum storage space in GB. */
    public static int getCache() {
        return prefs().getInt(CACHE, 1);
    }

    public static void setCache(int cache) {
        prefs().edit().putInt(CACHE, cache).apply();
    }

    public static boolean isAgreement() {
        return prefs().getBoolean(AGREEMENT, false);
    }

    public static void setIsAgreement(boolean agreement) {
        prefs().edit().putBoolean(AGREEMENT, agreement).apply();
    }
}
