package com.calrevo.milu.grapher.utils;

public class Const {
    /** Umeng's log output; its encryption is on exactly when this is off. */
    public static final boolean showLog = false;
}
