package com.transsion.sdk.ocr.api;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface OcrService {

    /**
     * set Image
     */
    boolean setImage(@NonNull Bitmap bitmap);

    /**
     * get Image
     */
    Bitmap getImage();

    /**
     * set lang for ocr
     */
    void setLanguage(String language);

    /**
     * set high accuracy
     */
    @Deprecated
    void setHighAccuracy(boolean enable);

    /**
     * add callback
     */
    void addCallback(Callback callback);

    /**
     * remove callback
     */
    void removeCallback(Callback callback);

    /**
     * remove All Callbacks
     */
    void removeAllCallbacks();

    /**
     * All three methods must be implemented; Callback2 offers empty defaults.
     */
    interface Callback {

        /**
         * Called when the method is called
         */
        void onStart();

        /**
         * json
         *
         * @param json ocr result as json
         */
        void onResult(String json);

        /**
         * ocr error
         */
        void onError(int code, String error);
    }

    /**
     * No-op adapter, so a caller can override only the callbacks it needs and ignore the rest.
     */
    class Callback2 implements Callback {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String json) {

        }

        @Override
        public void onError(int code, String error) {

        }
    }


}
