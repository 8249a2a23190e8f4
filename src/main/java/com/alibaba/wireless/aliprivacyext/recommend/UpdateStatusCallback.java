/*
 * Finishes a recommend status update sent to the server. On success it stores the value under the
 * key in the given preferences and reports success to the plugin callback. On error it reports
 * failure with the server message. The local preference changes only after the server confirms.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import android.content.SharedPreferences;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.http.HttpCallBack;
import com.alibaba.wireless.aliprivacyext.http.model.response.BaseHttpResponse;
import com.alibaba.wireless.aliprivacyext.plugins.PluginResultCallback;

/**
 * 将更新状态同步到服务端的回调
 */
final class UpdateStatusCallback implements HttpCallBack {

    private static final String TAG = "RecommendModuleCore";

    /**
     * The preferences, key and value are captured when the request is sent and are written only in
     * onSuccess.
     */
    final SharedPreferences preferences;
    final String key;
    final boolean value;
    final PluginResultCallback callback;

    UpdateStatusCallback(SharedPreferences preferences, String key, boolean value, PluginResultCallback callback) {
        this.preferences = preferences;
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseHttpResponse response) {
        ApLog.d(TAG, "updateRecommendStatusToServer:success");
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        this.preferences.edit()
                .putBoolean(key, value)
                .apply();
        RecommendManager.notifyUpdateSuccess(callback);
    }

    @Override
    public void onError(BaseHttpResponse response) {
        ApLog.d(TAG, "updateRecommendStatusToServer:fail");
        if (response != null) {
            ApLog.d(TAG, "response:" + response.toString());
        }
        // A null response falls back to the fixed message "调用失败" (call failed); otherwise the
        // server's retMsg is passed on.
        final String message = response != null ? response.getRetMsg() : "调用失败";
        RecommendManager.notifyUpdateFailed(callback, message);
    }
}
