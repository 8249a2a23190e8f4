package com.alibaba.ariver.integration.ipc.server;

import android.app.ActivityManager;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's record of one started mini app (outside host program, not
 * fetched): its id, start token, start and scene params, the container activity class it was given and
 * values kept for it. It keeps no task list, so it knows of no running task.
 */
public class RVAppRecord {
    private final String mAppId;
    private final long mStartToken;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final Map<String, Object> mValues = new ConcurrentHashMap<>();
    private final CountDownLatch mStartClientLatch = new CountDownLatch(1);
    private Class<? extends android.app.Activity> mActivityClz;

    public RVAppRecord(String appId, long startToken, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartToken = startToken;
        mStartParams = startParams;
        mSceneParams = sceneParams;
    }

    public Class<? extends android.app.Activity> getActivityClz() { return mActivityClz; }
    public void setActivityClz(Class<? extends android.app.Activity> clazz) { mActivityClz = clazz; }
    public ActivityManager.RunningTaskInfo getRunningTaskInfo() { return null; }
    public void finishClient() {
        com.alibaba.ariver.integration.RVMain.removeAppRecord(this);
    }
    public String getAppId() { return mAppId; }
    public boolean isTaskRoot() { return false; }
    public long getStartToken() { return mStartToken; }
    public Bundle getSceneParams() { return mSceneParams; }
    public Bundle getStartParams() { return mStartParams; }
    public void putObjectValue(String key, Object value) { mValues.put(key, value); }
    public Object getObjectValue(String key) { return mValues.get(key); }
    public boolean containsKey(String key) { return mValues.containsKey(key); }
    public CountDownLatch getStartClientCountDownLatch() { return mStartClientLatch; }
}
