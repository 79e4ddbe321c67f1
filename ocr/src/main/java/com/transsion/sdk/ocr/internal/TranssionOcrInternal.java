package com.transsion.sdk.ocr.internal;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.sdk.ocr.api.OcrService;
import com.transsion.sdk.ocr.utils.DebugModeObserver;

public final class TranssionOcrInternal {

    private static final String TAG = "TranssionOcr";

    private static final class Holder {

        /**
         * Created on the first get() call; JVM class initialization makes this thread-safe without
         * locks.
         */
        private static final TranssionOcrInternal INSTANCE = new TranssionOcrInternal();
    }

    public static TranssionOcrInternal get() {
        return Holder.INSTANCE;
    }

    private TranssionOcrInternal() {
    }


    /**
     * init
     *
     * @param context  application context
     * @param deviceId device ID, must not be empty
     * @return true if success
     */
    public boolean init(Context context, String deviceId) {
        // Both argument checks run before any initialization, so a false return leaves state
        // untouched.
        if (context == null) {
            return false;
        }
        // The debug observer is started before the service here, and stopped after it in deinit.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        //init the debug mode observer.
        DebugModeObserver.getInstance().init(context);
        //init OcrServiceImpl
        OcrServiceImpl.get().initSdk(context);
        return true;
    }

    /**
     * deinit
     */
    public void deinit() {
        //deinit OcrServiceImpl
        OcrServiceImpl.get().deinitSdk();
        //deinit the debug mode observer.
        DebugModeObserver.getInstance().deInit();
    }


    /**
     * get OcrService
     */
    public OcrService getOcrService() {
        return OcrServiceImpl.get();
    }

}
