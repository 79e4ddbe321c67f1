/*
 * Keeps the LogUtils log switch in step with a system setting. init reads the setting once and
 * registers an observer on its URI, so each later change re-applies it on the main looper. deInit
 * unregisters that observer. One shared instance keeps the resolver and observer between calls.
 */
package com.transsion.sdk.ocr.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class DebugModeObserver {
    private ContentResolver mContentResolver;
    private ContentObserver mContentObserver;
    private static final String OCR_SDK_DEBUG_MODE = "ocr_sdk_ml_debug_mode";


    /**
     * The JVM creates INSTANCE only on the first getInstance call, and class initialization makes
     * that creation thread-safe.
     */
    private static class HOLDER {
        private static DebugModeObserver INSTANCE = new DebugModeObserver();
    }

    public static DebugModeObserver getInstance(){
       return HOLDER.INSTANCE;
    }

    /**
     * Calling init again first unregisters the observer that the earlier call registered.
     */
    public void init(Context context){
        deInit();
        mContentResolver = context.getContentResolver();
        // Re-apply the log switch whenever the system setting changes
        mContentObserver = new ContentObserver(new Handler(context.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setDebugMode();
            }
        };
        mContentResolver.registerContentObserver(Settings.System.getUriFor(OCR_SDK_DEBUG_MODE), true, mContentObserver);
        // Applies the current value at once, because the observer only fires on later changes.
        setDebugMode();
    }

    // Logging is enabled only when the setting is 1
    private void setDebugMode() {
        // An unset setting reads as 0, which leaves logging off.
        int status = Settings.System.getInt(mContentResolver, OCR_SDK_DEBUG_MODE, 0);
        LogUtils.setLogEnable(status == 1);
    }

    public void deInit() {
        try {
            // Both fields are null before the first init, so a deInit call at that point does
            // nothing.
            if(mContentResolver != null && mContentObserver != null){
                mContentResolver.unregisterContentObserver(mContentObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
