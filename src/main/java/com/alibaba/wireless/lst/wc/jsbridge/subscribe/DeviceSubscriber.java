/*
 * Reads brand, model and OS release from Build and the screen size from the web view's display
 * metrics. It then merges in the app device handler's entries and answers synchronously.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.handler.IDeviceHandler;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "Device": getDeviceInfo -> {brand, model, osVersion, screenWidth, screenHeight, density} plus
 * what the app's device handler adds.
 */
public class DeviceSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!"getDeviceInfo".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        DisplayMetrics metrics = webView.getResources().getDisplayMetrics();
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("osVersion", Build.VERSION.RELEASE);
        // These are pixels, and density is the scale factor; for example a width of 1080 at
        // density 3.0 is 360 dp.
        data.put("screenWidth", metrics.widthPixels);
        data.put("screenHeight", metrics.heightPixels);
        data.put("density", metrics.density);
        IDeviceHandler handler = WebContainer.get().getDeviceHandler();
        if (handler != null) {
            // Merged after the built-in keys, so a handler key with the same name replaces the
            // built-in value.
            data.putAll(handler.getDeviceInfo(webView.getContext()));
        }
        return new JsBridgeResult().setData(data);
    }
}
