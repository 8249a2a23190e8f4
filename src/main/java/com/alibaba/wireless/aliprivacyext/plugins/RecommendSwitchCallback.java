/*
 * Relays RecommendManager's switch update result to the WindVane page, then logs the end event
 * with the elapsed time.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.Map;

class RecommendSwitchCallback implements PluginResultCallback {
    final ApWindVanePlugin plugin;
    final WVCallBackContext callContext;
    /**
     * Start time in ms from setRecommendStatus; it is subtracted from the current time to give rt.
     */
    final long startTime;

    RecommendSwitchCallback(ApWindVanePlugin plugin, WVCallBackContext context, long startTime) {
        this.plugin = plugin;
        this.callContext = context;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        // Without a callback context, neither a reply nor the end event is sent.
        if (callContext == null) {
            return;
        }
        callContext.success(plugin.buildWVResultFromMap(result));
        // A missing message becomes the text "null" through String.valueOf.
        Object message = result.get("message");
        plugin.modifyRecommendSwitchEnd(String.valueOf(0), String.valueOf(message), System.currentTimeMillis() - startTime);
    }


    @Override
    public void onError(Map<String, Object> result) {
        if (callContext == null) {
            return;
        }
        callContext.error(plugin.buildWVResultFromMap(result));
        Object message = result.get("message");
        plugin.modifyRecommendSwitchEnd(String.valueOf(-1), String.valueOf(message), System.currentTimeMillis() - startTime);
    }
}
