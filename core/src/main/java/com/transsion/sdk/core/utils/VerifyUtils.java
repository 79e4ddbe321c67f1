/*
 * Throws IllegalArgumentException naming fieldName whenever ObjectUtils.isEmpty treats the value
 * as empty, including null.
 */
package com.transsion.sdk.core.utils;

import org.apache.commons.lang3.ObjectUtils;

public abstract class VerifyUtils {

    public static void notEmpty(Object value, String fieldName) {
        if (ObjectUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.format("Missing required parameter:%s",fieldName));
        }
    }
}
