/*
 * Lazily created singleton whose construction turns off automatic page tracking in UTAnalytics.
 */
package com.alibaba.wireless.lst.page.search;

import android.app.Application;

import com.ut.mini.UTAnalytics;

public class SearchModule extends Application {

    private static SearchModule sInstance;

    /**
     * Not synchronized, so concurrent first calls could each create an instance and run init.
     */
    public static SearchModule get() {
        if (sInstance == null) {
            sInstance = new SearchModule();
        }
        return sInstance;
    }

    /**
     * Private, so get() is the only way to obtain an instance, and init runs once per created
     * instance.
     */
    private SearchModule() {
        init();
    }

    public void init() {
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

}
