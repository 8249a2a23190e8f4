package com.alibaba.triver.basic.api;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * Holds the one location client that getCurrentLocation and openLocation share: made on first use,
 * stopped after a fix, released by destroy.
 */
public class AMapLocationClientManager {
    private static final AMapLocationClientManager sInstance = new AMapLocationClientManager();
    private AMapLocationClient mClient;

    public static AMapLocationClientManager getInstance() {
        return sInstance;
    }

    public synchronized AMapLocationClient getClient(Context context) {
        if (mClient == null) {
            mClient = new AMapLocationClient(context.getApplicationContext());
        }
        return mClient;
    }

    public synchronized void stopLocation() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    public synchronized void destroy() {
        if (mClient != null) {
            mClient.onDestroy();
            mClient = null;
        }
    }
}
