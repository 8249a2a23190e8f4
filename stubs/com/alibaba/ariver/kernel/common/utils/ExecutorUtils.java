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
    public static java.lang.Object runOnMain(java.lang.Object p0, int p1) {
        new Handler(Looper.getMainLooper()).postDelayed((Runnable) p0, p1);
        return null;
    }

    public static boolean isMainThread() { return Looper.myLooper() == Looper.getMainLooper(); }

    public static void execute(ExecutorType p0, java.lang.Runnable p1) {
        RVProxy.get(RVExecutorService.class).getExecutor(p0).execute(p1);
    }

    public static java.lang.Object execute(ExecutorType p0, java.lang.Object p1) {
        execute(p0, (Runnable) p1);
        return null;
    }

    public static java.lang.Object runNotOnMain(ExecutorType p0, java.lang.Object p1) {
        if (isMainThread()) {
            execute(p0, (Runnable) p1);
        } else {
            ((Runnable) p1).run();
        }
        return null;
    }

    public static java.lang.Object runOnMain(java.lang.Object p0) {
        if (isMainThread()) {
            ((Runnable) p0).run();
        } else {
            new Handler(Looper.getMainLooper()).post((Runnable) p0);
        }
        return null;
    }
}
