// Stand-in for Telescope's IO helper (outside SDK, not fetched).
package com.ali.telescope.util;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
