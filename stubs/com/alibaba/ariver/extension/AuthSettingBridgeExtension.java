/*
 * Builds the getSetting answer: five permission keys, each true only when checkSelfPermission on
 * the app context returns PERMISSION_GRANTED, so a permission that was denied or never requested
 * reads false; permit gives null.
 */
package com.alibaba.ariver.extension;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the host's "mmc" getSetting JS API (not in the tree): answers {authSetting} with whether the
 * app holds the location, camera, record-audio, album and write-storage permissions.
 */
public class AuthSettingBridgeExtension implements BridgeExtension {
    @ActionFilter
    public JSONObject getSetting(@BindingApiContext ApiContext apiContext) {
        Context context = apiContext.getAppContext();
        JSONObject auth = new JSONObject();
        auth.put("location", granted(context, Manifest.permission.ACCESS_FINE_LOCATION));
        auth.put("camera", granted(context, Manifest.permission.CAMERA));
        auth.put("audioRecord", granted(context, Manifest.permission.RECORD_AUDIO));
        auth.put("album", granted(context, Manifest.permission.READ_EXTERNAL_STORAGE));
        auth.put("writeStorage", granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        JSONObject result = new JSONObject();
        result.put("authSetting", auth);
        return result;
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Permission permit() { return null; }
}
