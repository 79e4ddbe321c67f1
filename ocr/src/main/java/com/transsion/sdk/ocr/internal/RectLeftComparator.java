package com.transsion.sdk.ocr.internal;

import android.graphics.Rect;

import java.util.Comparator;

public class RectLeftComparator implements Comparator<OcrResultInternalModel> {

    @Override
    public int compare(OcrResultInternalModel o1, OcrResultInternalModel o2) {
        Rect rect1 = o1.getRect();
        Rect rect2 = o2.getRect();
        // Sorts by ascending left edge; a null rect is placed first.
        if (rect1 == null || rect2 == null) {
            return rect1 == rect2 ? 0 : rect1 == null ? -1 : 1;
        }
        return Integer.compare(rect1.left, rect2.left);
    }
}
