/*
 * Keeps one shared map of request parameters describing the device, app, network and user. Static
 * values are filled once when the class loads. getParams refreshes network type, user id and
 * device id on every call and then returns the same live map, so callers see, and can change, the
 * shared state.
 */
package com.alibaba.wireless.util;

import android.os.Build;

import java.util.HashMap;

import mtopsdk.mtop.global.SDKConfig;

public class GlobalParam {
    private static HashMap<String, String> params = new HashMap<String, String>();

    public final static String BUILD_MODEL = "model";
    public final static String BUILD_MANUFACTURER = "manufacturer";
    public final static String BUILD_PLANTFORM = "platform";
    public final static String BUILD_VERSION = "osVersion";
    public final static String APP_VERSION = "appVersion";
    public final static String NET_TYPE = "netType";
    public final static String USER_ID = "userId";
    public final static String DEVICE_ID = "deviceId";
    public final static String LOCATION_CITY = "city";

    static {
        params.put(BUILD_MODEL, Build.MODEL);
        params.put(BUILD_MANUFACTURER, Build.MANUFACTURER);
        params.put(BUILD_PLANTFORM, "android");
        params.put(BUILD_VERSION, Build.VERSION.SDK);
        // AppUtil must be able to supply the version name at the moment this class is first
        // loaded.
        params.put(APP_VERSION, AppUtil.getVersionName());
    }

    public static void putGlobalParam(String key, String value) {
        params.put(key, value);
    }

    public static HashMap<String, String> getParams() {
        params.put(NET_TYPE, NetWorkUtils.getNetWork());
        params.put(USER_ID, LoginStorage.getUserId());
        params.put(DEVICE_ID, SDKConfig.getInstance().getGlobalDeviceId());
        return params;
    }
}
