/*
 * Closes a resource, ignoring null and swallowing any IOException the close throws. Other
 * exceptions still propagate.
 */
package com.youzan.mobile.zanim.socket;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static <T extends Closeable> void closeQuietly(@Nullable T resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (IOException ignored) {

        }
    }
}
