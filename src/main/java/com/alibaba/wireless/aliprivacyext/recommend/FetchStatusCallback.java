/*
 * Applies the recommend status returned by the server. It reads the boolean "result" from the
 * response data, converts it with RecommendManager.revertStatus, and stores the converted value as
 * the recommend status. Errors are ignored.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.utils.JsonHelper;
import com.alibaba.wireless.aliprivacyext.http.HttpCallBack;
import com.alibaba.wireless.aliprivacyext.http.model.response.BaseHttpResponse;

import org.json.JSONObject;

/**
 * 和服务端同步获取状态的回调
 */
final class FetchStatusCallback implements HttpCallBack {

    private static final String TAG = "RecommendModuleCore";

    @Override
    public void onSuccess(BaseHttpResponse response) {
        final String data = response.getData();
        final JSONObject jsonObject = JsonHelper.toJsonObject(data);
        // optBoolean yields false when "result" is missing or cannot be read as a boolean.
        final boolean close = jsonObject.optBoolean("result");
        ApLog.d(TAG, "getRecommendStatusFromServer:" + close);
        boolean serverStatus = RecommendManager.revertStatus(close);
        ApLog.d(TAG, "revert server status :" + serverStatus);
        boolean localStatus = RecommendManager.isRecommendOn("AliPrivacySDK");
        // A mismatch is only logged; the server value overwrites the local status whether or not
        // the two agree.
        if (serverStatus != localStatus) {
            ApLog.d(TAG, "server status " + serverStatus);
            ApLog.d(TAG, "local status " + localStatus);
            ApLog.d(TAG, "server status is not equal local status");
        }
        RecommendManager.setRecommendStatus(serverStatus, false, null);
    }

    /**
     * On error nothing is changed, so the local status stays as it was.
     */
    @Override
    public void onError(BaseHttpResponse response) {

    }
}
