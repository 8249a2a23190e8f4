/*
 * Wraps the request object in a NetRequest and sends it asynchronously. The NetResult that arrives
 * becomes a BaseHttpResponse: its JSON data as text, with its error code and description as
 * retCode and retMsg. isApiSuccess decides whether onSuccess or onError receives it.
 */
package com.alibaba.wireless.aliprivacyext.http;

import android.content.Context;

import com.alibaba.wireless.aliprivacyext.http.model.response.BaseHttpResponse;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

/**
 * Sends a request object (API_NAME / VERSION fields and parameters) through NetService.
 */
public class MTopHelper {

    public static void callMTopAsync(Context context, Object request, final HttpCallBack callBack) {
        ServiceManager.get(NetService.class).asynConnect(new NetRequest(request, null), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                // Without a callback the answer is dropped.
                if (callBack == null) {
                    return;
                }
                // A missing result leaves no code or message to report, so onError gets null.
                if (result == null) {
                    callBack.onError(null);
                    return;
                }
                BaseHttpResponse response = new BaseHttpResponse(
                        result.getJsonData() == null ? null : result.getJsonData().toString(),
                        result.getErrCode(), result.getErrDescription());
                // A failed API call still carries its code and message in the response passed to
                // onError.
                if (result.isApiSuccess()) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(response);
                }
            }

            // Progress is not reported to the caller.
            @Override
            public void onProgress(String key, int a, int b) {
            }
        });
    }
}
