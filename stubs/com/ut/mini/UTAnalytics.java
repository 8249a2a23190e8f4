/* Stand-in for UT tracking entry (outside SDK, not fetched): holds the default tracker (field name read by reflection) and the app info. */
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private UTTracker mDefaultTracker = new UTTracker();
    private final UTSceneTracker mSceneTracker = new UTSceneTracker();
    private Application mApplication;
    private IUTApplication mUTApplication;
    private boolean mAutoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = application;
        mUTApplication = utApplication;
    }

    public void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public UTSceneTracker getUTSceneTracker() {
        return mSceneTracker;
    }
}
