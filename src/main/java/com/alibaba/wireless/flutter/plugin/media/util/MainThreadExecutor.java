package com.alibaba.wireless.flutter.plugin.media.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {
    /**
     * Bound to the main looper once, so posts from any thread run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Executes a task on the UI thread.
     */
    public static void execute(Runnable task) {
        // Returns at once; the task runs later in queue order.
        HANDLER.post(task);
    }
}
