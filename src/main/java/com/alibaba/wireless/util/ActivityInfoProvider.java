/*
 * Tracks the app's activities once registered as an Application lifecycle callback. It keeps a
 * stack of live activities in creation order, the last started and last resumed activity, and a
 * count of started minus stopped activities. When that count goes from 0 to 1, listeners are told
 * the app entered the foreground. When it returns to 0, they are told it entered the background.
 */
package com.alibaba.wireless.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.collect.CollectionUtils;
import com.taobao.tao.log.TLog;

import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityInfoProvider implements Application.ActivityLifecycleCallbacks {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ActivityInfoProvider sInstance;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop runs.
     */
    private CopyOnWriteArrayList<ForegroundListener> mForegroundListenerList;
    private Stack<Activity> mActivityStack;
    private Activity mResumedActivity;
    private Activity mTopActivity;
    /**
     * Started minus stopped activities, clamped so it never stays below zero.
     */
    private int mStartCount;

    private ActivityInfoProvider() {
        mActivityStack = new Stack<Activity>();
        mStartCount = 0;
        mForegroundListenerList = new CopyOnWriteArrayList<ForegroundListener>();
    }

    public static ActivityInfoProvider getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityInfoProvider();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pushed on create and removed on destroy, so the stack holds only live activities.
        mActivityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mTopActivity = activity;

        if (mStartCount < 0) {
            mStartCount = 0;
        }

        // Android starts the next activity before stopping the previous one, so moving between the
        // app's own screens keeps the count above zero and fires no event.
        if (mStartCount == 0) {
            TLog.logi("Framework", "ActivityInfo", "onAppEnterForeground, activity: " + activity.getComponentName());

            // The size is re-read on each pass, and null entries are skipped.
            for (int i = 0; i < CollectionUtils.sizeOf(mForegroundListenerList); ++i) {
                if (mForegroundListenerList.get(i) != null) {
                    mForegroundListenerList.get(i).onEnterForeground();
                }
            }
        }

        ++mStartCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the paused activity is still the recorded one, so a newer resume is not
        // erased.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes first, so the stop of the last visible activity is what takes the
        // count to zero and fires the background event.
        --mStartCount;
        if (mStartCount == 0) {
            TLog.logi("Framework", "ActivityInfo", "onAppEnterBackground, activity: " + activity.getComponentName());

            for (int i = 0; i < CollectionUtils.sizeOf(mForegroundListenerList); ++i) {
                if (mForegroundListenerList.get(i) != null) {
                    mForegroundListenerList.get(i).onEnterBackground();
                }
            }
        }
        // Clamps after the check, so a stray stop cannot leave a negative count.
        if (mStartCount < 0) {
            mStartCount = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTopActivity == activity) {
            mTopActivity = null;
        }

        // Removes by identity wherever the activity sits, not only from the top.
        mActivityStack.remove(activity);
    }

    /**
     * Prefers the last started activity and otherwise falls back to the newest live one created.
     */
    public Activity getTopActivityOrNull() {
        if (mTopActivity != null) {
            return mTopActivity;
        }

        if (mActivityStack != null && !mActivityStack.isEmpty()) {
            return mActivityStack.peek();
        }

        return null;
    }

    public Activity getResumedActivityOrNull() {
        return mResumedActivity;
    }

    /**
     * 判断当前是否有页面正在显示
     */
    public boolean isForegounnd() {
        return mStartCount > 0;
    }

    /**
     * Returns the internal stack itself, so callers share its contents with the lifecycle
     * callbacks.
     */
    public Stack<Activity> getActivityStack() {
        return mActivityStack;
    }

    public void addForegroundListener(ForegroundListener listener) {
        mForegroundListenerList.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        mForegroundListenerList.remove(listener);
    }

    public interface ForegroundListener {
        void onEnterForeground();

        void onEnterBackground();
    }
}
