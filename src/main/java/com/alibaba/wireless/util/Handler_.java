/*
 * Lazily creates one Handler bound to the main looper; getInstance is synchronized so concurrent
 * first calls cannot create two.
 */
package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread Handler.
 */
public class Handler_ extends Handler {

    private static Handler_ sInstance;

    private Handler_() {
        super(Looper.getMainLooper());
    }

    public static synchronized Handler_ getInstance() {
        if (sInstance == null) {
            sInstance = new Handler_();
        }
        return sInstance;
    }
}
