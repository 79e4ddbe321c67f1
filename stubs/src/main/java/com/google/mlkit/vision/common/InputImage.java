/*
 * STAND-IN for ML Kit's InputImage (not served, and it can't run off a device): holds the bitmap
 * that the text recogniser stand-in reads.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Rotation is not supported by the stand-in: the bitmap is read as it is. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
