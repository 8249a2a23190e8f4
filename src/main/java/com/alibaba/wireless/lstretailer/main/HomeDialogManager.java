/*
 * Decides per activity whether a home-page dialog may still appear. High-priority requests always
 * pass; others pass until showed() has marked that activity. Marks are keyed by identity hash code
 * and kept for the lifetime of the singleton, which is created lazily on the first get().
 */
package com.alibaba.wireless.lstretailer.main;

import android.app.Activity;

import java.util.HashMap;

public class HomeDialogManager {
    public static int PRIORITY_HIGH = 1000;
    public static int PRIORITY_NORMAL = 500;

    private HashMap<Integer, Boolean> mActivityShowedMap = new HashMap<>();

    private static HomeDialogManager sInstance;

    public static HomeDialogManager get() {
        if (sInstance == null) {
            sInstance = new HomeDialogManager();
        }

        return sInstance;
    }

    private HomeDialogManager() {
    }

    public boolean canShow(final Activity activity, final int priority) {
        if (priority == PRIORITY_HIGH) {
            return true;
        }

        return !Boolean.TRUE.equals(mActivityShowedMap.get(System.identityHashCode(activity)));
    }

    public void showed(final Activity activity) {
        mActivityShowedMap.put(System.identityHashCode(activity), true);
    }
}
