/*
 * Static bridge from the core back to the SDK. Each notify and post method forwards to the object
 * returned by ICore2Sdk.Instance.get(), so that object must be available before any of them runs.
 * registerMonitor installs a ServiceMonitorListener, which sends process status through
 * statisticListener and messages through sendInvoke.
 */
package com.uc.sdk_glue.extension;

import com.uc.proc.ServiceMonitor;
import com.uc.webview.internal.interfaces.ICore2Sdk;
import com.uc.webview.internal.interfaces.IStatisticListener;

@SuppressWarnings("unused")
public abstract class Core2SdkProxy {
    public static void registerMonitor() {
        ServiceMonitor.setListener(new ServiceMonitorListener());
    }

    public static void postTask(String tag, Runnable runnable) {
        ICore2Sdk.Instance.get().postTask(tag, runnable);
    }

    public static void notifyActivityStatus(int oldStatus) {
        ICore2Sdk.Instance.get().onActivityStatus(oldStatus);
    }

    public static void notifyPageView(String url) {
        ICore2Sdk.Instance.get().onPageView(0, url);
    }

    public static void notifyInitStatus(int status, boolean done) {
        ICore2Sdk.Instance.get().onInitStatus(status, done);
    }

    /**
     * Volatile, so a listener set on one thread is seen by ServiceMonitorListener on another.
     * While it is null, status events are dropped.
     */
    static volatile IStatisticListener statisticListener;
    public static void sendInvoke(String message) {
        Object[] params = new Object[] { message };
        // The message travels as the only element of the params array, sent with case id 1.
        ICore2Sdk.Instance.get().invoke(1, params);
    }

    public static void setStatisticListener(IStatisticListener listener) {
        Core2SdkProxy.statisticListener = listener;
    }
}
