/*
 * Answers getClientInfo with the app info object from AppInfoPlugin, extended with the Android
 * release, device model and brand from Build. Other actions return false.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * "WVClient": getClientInfo -> the app's info plus {osVersion, model, brand}.
 */
public class WVClientPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getClientInfo".equals(action)) {
            return false;
        }
        // The device fields are put into the object that appInfo returns, so they replace any keys
        // of the same name.
        JSONObject result = AppInfoPlugin.appInfo();
        result.put("osVersion", Build.VERSION.RELEASE);
        result.put("model", Build.MODEL);
        result.put("brand", Build.BRAND);
        WindvaneUtil.successCallback(callback, result);
        return true;
    }
}
