package com.transsion.sdk.ocr.internal.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts (language, count) entries so that the most frequent language comes first.
 */
public class TextLanguageComparator implements Comparator<Map.Entry<String, Integer>> {

    @Override
    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
        return Integer.compare(o2.getValue(), o1.getValue());
    }
}
