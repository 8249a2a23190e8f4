package com.alibaba.lst.wireless.core;

import android.app.Application;

/**
 * Holds the running Application for code that has no Context at hand.
 */
public class ApplicationProvider {

    private static volatile Application sApplication;

    public static void set(Application application) {
        sApplication = application;
    }

    public static Application get() {
        return sApplication;
    }
}
