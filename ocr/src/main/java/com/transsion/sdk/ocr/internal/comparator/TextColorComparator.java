package com.transsion.sdk.ocr.internal.comparator;

import android.graphics.Color;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts (colour, count) entries so that the most frequent colour comes first.
 */
public class TextColorComparator implements Comparator<Map.Entry<Color, Integer>> {

    @Override
    public int compare(Map.Entry<Color, Integer> o1, Map.Entry<Color, Integer> o2) {
        return Integer.compare(o2.getValue(), o1.getValue());
    }
}
