/*
 * Returns the App's "ori_url" start parameter to the mini-app as {"url": ...}. The value is an
 * empty string when the app, its start params or the key are missing, or when reading them fails.
 */
package com.alibaba.triver.basic.api;

import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public class OriginRouteUrlBridgeExtension implements BridgeExtension {

    private static final String ORI_URL_KEY = "ori_url";

    @ActionFilter
    public void originalRouteUrl(@BindingNode(App.class) App app, @BindingCallback BridgeCallback callback) {
        JSONObject result = new JSONObject();
        // With the empty default, a reply is sent on every path, even after the lookup throws.
        String url = "";
        try {
            if (app != null && app.getStartParams() != null) {
                url = app.getStartParams().getString(ORI_URL_KEY, "");
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        result.put("url", url);
        callback.sendJSONResponse(result);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
