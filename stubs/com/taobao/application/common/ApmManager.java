/*
 * Stand-in for the Taobao APM host's listener registry (outside SDK, not fetched; a monitoring
 * host this app does not run): keeps the listeners; no launch or background events are produced.
 */
package com.taobao.application.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    private static final List<Apm.OnAppLaunchListener> sLaunchListeners = new CopyOnWriteArrayList<>();
    private static final List<Apm.OnApmEventListener> sEventListeners = new CopyOnWriteArrayList<>();

    public static void addAppLaunchListener(Apm.OnAppLaunchListener listener) {
        sLaunchListeners.add(listener);
    }

    public static void addApmEventListener(Apm.OnApmEventListener listener) {
        sEventListeners.add(listener);
    }
}
