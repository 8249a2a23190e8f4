/*
 * Each d, w and e call goes first to the proxy given to setProxy, if one is set, then to
 * android.util.Log, with a null tag or message written as "null"; printPerformanceLog skips the
 * proxy.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

/** HAND-WRITTEN stand-in for the Ariver kernel's logger (outside host program, not fetched): writes to android.util.Log and hands each line to the log proxy it is given. */
public class RVLogger {
    public interface Proxy {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable t);

        void w(String tag, String msg, Throwable t);

        void debug(String tag, String msg);
    }

    private static final String PREFIX = "AriverKernel:";
    private static Proxy sProxy;

    public static void setProxy(Proxy proxy) {
        sProxy = proxy;
    }

    public static String makeLogTag(String tag) {
        return PREFIX + tag;
    }

    public static void d(String msg) {
        d("Ariver", msg);
    }

    public static void d(String tag, String msg) {
        if (sProxy != null) {
            sProxy.d(tag, msg);
        }
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void w(String msg) {
        w("Ariver", msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sProxy != null) {
            sProxy.w(tag, msg, t);
        }
        Log.w(String.valueOf(tag), String.valueOf(msg), t);
    }

    public static void w(String tag, Throwable t) {
        w(tag, "", t);
    }

    public static void e(String msg) {
        e("Ariver", msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sProxy != null) {
            sProxy.e(tag, msg, t);
        }
        Log.e(String.valueOf(tag), String.valueOf(msg), t);
    }

    public static void printPerformanceLog(String type, String msg) {
        Log.d("AriverPerf", type + ": " + msg);
    }
}
