/*
 * Reports the display width, height and density from the Weex instance's resources, plus the
 * status bar height read from the platform's status_bar_height dimen.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Weex "uiadapter": getScreenInfo -> {screenWidth, screenHeight, density, statusBarHeight} in px.
 */
public class LstUIAdapterModule extends WXModule {
    @JSMethod(uiThread = false)
    public JSONObject getScreenInfo() {
        Resources res = mWXSDKInstance.getContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // getIdentifier returns 0 when the resource is absent, and the status bar height is then
        // reported as 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        JSONObject result = new JSONObject();
        result.put("screenWidth", metrics.widthPixels);
        result.put("screenHeight", metrics.heightPixels);
        result.put("density", metrics.density);
        result.put("statusBarHeight", id > 0 ? res.getDimensionPixelSize(id) : 0);
        return result;
    }
}
