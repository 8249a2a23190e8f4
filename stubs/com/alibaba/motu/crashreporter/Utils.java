/* Stand-in for the crash reporter's helpers (outside SDK, not fetched). */
package com.alibaba.motu.crashreporter;

import android.os.Looper;

public class Utils {
    public static boolean isMainThread(Thread thread) {
        return thread == Looper.getMainLooper().getThread();
    }
}
