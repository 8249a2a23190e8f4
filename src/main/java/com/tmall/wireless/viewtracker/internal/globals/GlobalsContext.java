package com.tmall.wireless.viewtracker.internal.globals;

import android.app.Application;

/**
 * Process-wide state of the view tracker.
 */
public class GlobalsContext {
    public static volatile boolean logOpen = false;
    public static volatile boolean exposureOpen = false;
    public static Application mApplication;
}
