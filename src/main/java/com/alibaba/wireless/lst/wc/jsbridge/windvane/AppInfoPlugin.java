/*
 * Reports fixed facts about the installed app to the page. The map is built by a static helper
 * that needs no callback or plugin instance.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.util.AppUtil;

/**
 * "TBAppInfo": getAppInfo -> {appName, appVersion, versionCode, packageName, platform}.
 */
public class AppInfoPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getAppInfo".equals(action)) {
            return false;
        }
        WindvaneUtil.successCallback(callback, appInfo());
        return true;
    }

    static JSONObject appInfo() {
        JSONObject result = new JSONObject();
        // The label is loaded from the application info through the package manager, so it is the
        // app's display name, converted to a String.
        result.put("appName", AppUtil.getApplication().getApplicationInfo()
                                     .loadLabel(AppUtil.getApplication().getPackageManager()).toString());
        result.put("appVersion", AppUtil.getVersionName());
        result.put("versionCode", AppUtil.getVersionCode());
        result.put("packageName", AppUtil.getPackageName());
        // A constant on this side, whatever the device.
        result.put("platform", "android");
        return result;
    }
}
