package com.alibaba.wireless.lstretailer.task;

/**
 * Refreshes the logged-in user's store account info each time the app comes back.
 */
public class LevelQueryTask {
    private static LevelQueryTask sInstance;

    private final LstAccountInfoQueryTask mAccountInfoQueryTask = new LstAccountInfoQueryTask();

    public static synchronized LevelQueryTask getInstance() {
        if (sInstance == null) {
            sInstance = new LevelQueryTask();
        }
        return sInstance;
    }

    public void queryLevel() {
        mAccountInfoQueryTask.queryLstAccountInfo();
    }
}
