package com.taobao.apm.monitor;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory state and upload pacing for the memory tracker. The context comes from LstApm.init.
 */
public class LstApmConfig {
    /** At most one low-memory upload per this interval. */
    private static final long UPLOAD_MEMORY_INTERVAL_MS = 10 * 60 * 1000L;
    private static final LstApmConfig sInstance = new LstApmConfig();
    private volatile Context mContext;
    private volatile long mUploadMemoryTime;

    public static LstApmConfig get() {
        return sInstance;
    }

    void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The system's low-memory flag; false before LstApm.init.
     */
    public boolean isLowMemory() {
        Context context = mContext;
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    public boolean canUploadMemoryInfo() {
        return System.currentTimeMillis() - mUploadMemoryTime >= UPLOAD_MEMORY_INTERVAL_MS;
    }

    public void setUploadMemoryTime() {
        mUploadMemoryTime = System.currentTimeMillis();
    }
}
