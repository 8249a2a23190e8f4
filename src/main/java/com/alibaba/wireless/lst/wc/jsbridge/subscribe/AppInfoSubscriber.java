/*
 * Answers getAppInfo at once with AppUtil's version and package values plus a fixed platform; any
 * other method gets NO_METHOD.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;


import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;
import com.alibaba.wireless.util.AppUtil;

/**
 * "AppInfo": getAppInfo -> {appVersion, versionCode, packageName, platform}.
 */
public class AppInfoSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!"getAppInfo".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        JSONObject data = new JSONObject();
        data.put("appVersion", AppUtil.getVersionName());
        data.put("versionCode", AppUtil.getVersionCode());
        data.put("packageName", AppUtil.getPackageName());
        // The only fixed value; the other three are read from AppUtil on each call.
        data.put("platform", "android");
        return new JsBridgeResult().setData(data);
    }
}
