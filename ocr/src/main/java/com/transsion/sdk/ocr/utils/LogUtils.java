package com.transsion.sdk.ocr.utils;

import android.util.Log;

/**
 * Logging for the SDK, written to android.util.Log only while enabled; DebugModeObserver turns it
 * on from the system setting.
 */
public final class LogUtils {

    private static final String TAG = "TranssionOcr";
    private static volatile boolean logEnable = false;

    private LogUtils() {
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnable) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (logEnable) {
            Log.w(tag, msg);
        }
    }
}
