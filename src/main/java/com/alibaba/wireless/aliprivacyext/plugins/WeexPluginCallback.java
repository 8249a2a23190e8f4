/*
 * Passes the result map unchanged to the Weex success or error JSCallback, whichever matches the
 * outcome. When that callback is null, the outcome is not reported.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

/**
 * Hands a privacy call's result to the Weex page: success or error callback.
 */
class WeexPluginCallback implements PluginResultCallback {
    final WeexPrivacyModule module;
    /**
     * Receives the map given to onSuccess.
     */
    final JSCallback success;
    /**
     * Receives the map given to onError.
     */
    final JSCallback error;

    WeexPluginCallback(WeexPrivacyModule module, JSCallback success, JSCallback error) {
        this.module = module;
        this.success = success;
        this.error = error;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        if (success != null) {
            success.invoke(result);
        }
    }

    @Override
    public void onError(Map<String, Object> result) {
        if (error != null) {
            error.invoke(result);
        }
    }
}
