/*
 * Turns each result map into a WindVane result with the plugin's buildWVResultFromMap and sends it
 * as success or error. With no call context the result is dropped.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.Map;

/**
 * Hands a privacy call's result to the page through WindVane.
 */
class WVPluginCallback implements PluginResultCallback {
    /**
     * Used to convert result maps into the form WindVane expects.
     */
    final ApWindVanePlugin plugin;
    final WVCallBackContext callContext;

    WVPluginCallback(ApWindVanePlugin plugin, WVCallBackContext callContext) {
        this.plugin = plugin;
        this.callContext = callContext;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        // A null context means there is no page to answer, so nothing is sent.
        if (callContext != null) {
            callContext.success(plugin.buildWVResultFromMap(result));
        }
    }

    @Override
    public void onError(Map<String, Object> result) {
        if (callContext != null) {
            callContext.error(plugin.buildWVResultFromMap(result));
        }
    }
}
