/*
 * Null-safe emptiness checks for maps, in which null counts as empty.
 */
package com.transsion.sdk.core.utils;

import java.util.Map;

public abstract class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
