/*
 * HttpCallBack for batch uploads where both outcomes only write a debug line through ApLog.
 */
package com.alibaba.wireless.aliprivacyext.track.core;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.http.HttpCallBack;
import com.alibaba.wireless.aliprivacyext.http.model.response.BaseHttpResponse;

/**
 * Logs how a batch upload ended; a failed batch is not sent again.
 */
class UploadCallback implements HttpCallBack {
    private static final String TAG = "TrackUploadImpl";

    final TrackUploadImpl uploader;

    UploadCallback(TrackUploadImpl uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onSuccess(BaseHttpResponse response) {
        ApLog.d(TAG, "upload success");
    }

    @Override
    public void onError(BaseHttpResponse response) {
        // String concatenation uses the response's toString, and prints null for a null response.
        ApLog.d(TAG, "upload failed: " + response);
    }
}
