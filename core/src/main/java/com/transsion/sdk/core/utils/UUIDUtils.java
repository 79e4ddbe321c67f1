/*
 * Makes random identifiers from java.util.UUID with the DASH separators removed.
 */
package com.transsion.sdk.core.utils;

import com.transsion.sdk.core.constants.SdkConstants;

import java.util.UUID;

public abstract class UUIDUtils {

    /**
     * A random UUID as 32 hex characters
     */
    public static String get32UUID() {
        // The standard 36-character UUID text has four dashes, so removing them leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace(SdkConstants.DASH, "");
    }
}
