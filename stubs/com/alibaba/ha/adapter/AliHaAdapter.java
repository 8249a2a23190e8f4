/* Stand-in for the crash/HA reporter (outside SDK, not fetched; no report server here): logs uncaught crashes, then lets the previous handler run. */
package com.alibaba.ha.adapter;

import android.util.Log;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();
    private boolean started;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void startWithPlugin(AliHaConfig config, Plugin plugin) {
        if (started || plugin != Plugin.crashreporter) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashReporter", "crash in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
