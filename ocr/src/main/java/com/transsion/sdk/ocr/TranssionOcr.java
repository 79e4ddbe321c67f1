package com.transsion.sdk.ocr;

import android.content.Context;

import com.transsion.sdk.ocr.api.OcrService;
import com.transsion.sdk.ocr.internal.TranssionOcrInternal;

/**
 * Static entry point; every call forwards to the single TranssionOcrInternal instance.
 */
public final class TranssionOcr {

    /**
     * init
     *
     * @param context  application context
     * @param deviceId device ID, must not be empty
     * @return is success
     */
    public static boolean init(Context context, String deviceId) {
        // Only the application context is passed on, and context must not be null because it is
        // dereferenced here.
        return TranssionOcrInternal.get()
                .init(context.getApplicationContext(), deviceId);
    }

    /**
     * deinit
     */
    public static void deinit() {
        TranssionOcrInternal.get().deinit();
    }


    /**
     * get OcrService
     */
    public static OcrService getOcrService() {
        return TranssionOcrInternal.get().getOcrService();
    }


}
