/*
 * Supplies a device id, preferring the id already held in the global SDK config and otherwise
 * fetching one through the Mtop SDK's device-id service. A caller may start that fetch early with
 * preloadGetDeviceId. getDeviceID then waits up to three seconds on the stored request, copies any
 * result into the Mtop config and caches it in the single shared instance.
 */
package com.alibaba.wireless.util.device;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;

public class DeviceIDManager {

    private static DeviceIDManager sInstance;

    private String myDeviceId;
    /**
     * Pending preloaded request. Each preload replaces it, and it is cleared once it finishes
     * empty, or fails after completing.
     */
    private Future<String> future;

    public void preloadGetDeviceId(final Context context, final String appKey) {
        future = mtopsdk.mtop.deviceid.DeviceIDManager.getInstance().getDeviceID(context, appKey);
    }


    public synchronized static DeviceIDManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceIDManager();
        }
        return sInstance;
    }

    private DeviceIDManager() {
    }

    /**
     * Returns null when the fetch fails or times out. A timed-out preloaded request stays stored,
     * so the next call waits on it again.
     */
    public synchronized String getDeviceID(Context context) {

        String deviceId = SDKConfig.getInstance().getGlobalDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            try {
                if (!TextUtils.isEmpty(myDeviceId)) {
                    return myDeviceId;
                }

                Context tc = context;
                if (tc == null) {
                    tc = AppUtil.getApplication();
                }
                String ak = AppUtil.getAppKey();
                // A preloaded request is reused until a value gets cached or it completes without one.
                if (future != null) {
                    deviceId = future.get(3000, TimeUnit.MILLISECONDS);
                    if (TextUtils.isEmpty(deviceId)) {
                        future = null;
                    }
                } else {
                    // A request started here is held only locally and is not kept for later calls.
                    Future<String> future = mtopsdk.mtop.deviceid.DeviceIDManager.getInstance().getDeviceID(tc, ak);
                    deviceId = future.get(3000, TimeUnit.MILLISECONDS);
                }
                Mtop.instance(AppUtil.getApplication()).getMtopConfig().deviceId = deviceId;
                this.myDeviceId = deviceId;

            } catch (Exception ex) {
                deviceId = null;
                if (future != null && future.isDone()) {
                    future = null;
                }
                Log.e("DeviceIdManager", ex.getMessage(), ex);
            }
        }
        return deviceId;
    }

    public synchronized String getLocalDeviceID(Context context) {
        return getDeviceID(context);
    }

}
