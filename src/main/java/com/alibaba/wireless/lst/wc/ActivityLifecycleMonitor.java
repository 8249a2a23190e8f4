package com.alibaba.wireless.lst.wc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens in order, so a page can close some of those under it.
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleMonitor sInstance;
    private final List<Activity> mStack = new ArrayList<>();

    public static synchronized ActivityLifecycleMonitor get() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleMonitor();
            if (AppUtil.getApplication() != null) {
                AppUtil.getApplication().registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    /**
     * Closes len screens starting index screens below the top (index -1: the one right under the
     * top; len -1: all the way down), except screens of class keep.
     */
    public synchronized void clearActivityStack(int index, int len, Class<?> keep) {
        int from = mStack.size() - 1 - (index < 0 ? 1 : index);
        int count = len < 0 ? from + 1 : len;
        List<Activity> close = new ArrayList<>();
        for (int i = from; i >= 0 && count > 0; i--, count--) {
            Activity activity = mStack.get(i);
            if (keep == null || !keep.isInstance(activity)) {
                close.add(activity);
            }
        }
        for (Activity activity : close) {
            activity.finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mStack.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
