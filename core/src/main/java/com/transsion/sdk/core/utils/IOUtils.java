/*
 * Closes a Closeable when it is non-null. Any IOException from close is dropped, so it never
 * reaches the caller.
 */
package com.transsion.sdk.core.utils;

import java.io.Closeable;
import java.io.IOException;

public abstract class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
