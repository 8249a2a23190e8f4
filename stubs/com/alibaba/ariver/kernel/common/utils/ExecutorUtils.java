package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;

/** Stand-in for the Ariver mini-app kernel's executor helpers (outside host program, not fetched): work for the main
 *  thread is posted to the main looper (run at once when already on it), other work goes to the executor of its kind
 *  that the registered RVExecutorService proxy gives. */
public class ExecutorUtils {
    public static java.lang.Object runOnMain(java.lang.Object task, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed((Runnable) task, delayMillis);
        return null;
    }

    public static boolean isMainThread() { return Looper.myLooper() == Looper.getMainLooper(); }

    public static void execute(ExecutorType type, java.lang.Runnable task) {
        RVProxy.get(RVExecutorService.class).getExecutor(type).execute(task);
    }

    public static java.lang.Object execute(ExecutorType type, java.lang.Object task) {
        execute(type, (Runnable) task);
        return null;
    }

    public static java.lang.Object runNotOnMain(ExecutorType type, java.lang.Object task) {
        if (isMainThread()) {
            execute(type, (Runnable) task);
        } else {
            ((Runnable) task).run();
        }
        return null;
    }

    public static java.lang.Object runOnMain(java.lang.Object task) {
        if (isMainThread()) {
            ((Runnable) task).run();
        } else {
            new Handler(Looper.getMainLooper()).post((Runnable) task);
        }
        return null;
    }
}
