/*
 * Handles the server reply to a status reset. On success it clears the local recommend status and
 * then fetches the status again from the server; on failure it only logs.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.http.HttpCallBack;
import com.alibaba.wireless.aliprivacyext.http.model.response.BaseHttpResponse;

/**
 * 重置状态的回调
 */
final class ResetStatusCallback implements HttpCallBack {

    private static final String TAG = "RecommendModuleCore";

    @Override
    public void onSuccess(BaseHttpResponse response) {
        // Clearing comes first, so the fetch that follows starts from an empty local status before
        // FetchStatusCallback stores the server value.
        RecommendManager.clearLocalStatus();
        RecommendManager.fetchStatusFromServer();
    }

    @Override
    public void onError(BaseHttpResponse response) {
        ApLog.d(TAG, "updateRecommendStatusToServer:fail");
    }
}
