/*
 * Fetches app info in one blocking call through the registered INetworkProxy. It turns the reply
 * into a CommonResponse holding either the list of TriverAppModel or an error code and message.
 * AppInfoRequestParams carries the caller's AppRequestParams into the request and adds the
 * requests list and original URL to the sent map.
 */
package com.alibaba.triver.appinfo.channel;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

import java.util.List;
import java.util.Map;

/**
 * 默认通道：通过 mtop miniapp.fusion.appinfo.get 同步请求应用信息
 */
public class AppInfoDefaultRequestClient implements IAppInfoRequestClient {
    private static final String TAG = "AppInfoCenter";

    @Override
    public CommonResponse<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams appRequestParams) {
        CommonResponse<List<TriverAppModel>, JSONObject> result = new CommonResponse<>();
        // The call waits for the response. A null reply, a failed one or one without a body all
        // take the early return below, with success left as the new CommonResponse has it.
        ResponseDO response = RVProxy.get(INetworkProxy.class).execute(new AppInfoRequestParams(appRequestParams));
        if (response == null || !response.success || response.data == null) {
            result.errorCode = response == null ? "MTOP_RESPONSE_NULL" : response.errorCode;
            result.errorMsg = response == null ? null : response.errorMsg;
            return result;
        }
        try {
            // The body is decoded as UTF-8 JSON, and the apps are read from data.apps. A body
            // lacking data or apps yields APP_INFO_EMPTY, and any exception in parsing yields the
            // parse error code with the exception message.
            JSONObject data = JSON.parseObject(new String(response.data, "UTF-8")).getJSONObject("data");
            JSONArray apps = data == null ? null : data.getJSONArray("apps");
            if (apps != null) {
                result.successData = apps.toJavaList(TriverAppModel.class);
                result.success = true;
            } else {
                result.errorCode = "APP_INFO_EMPTY";
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "parse appInfo error", e);
            result.errorCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            result.errorMsg = e.getMessage();
        }
        return result;
    }

    private static class AppInfoRequestParams extends RequestParams {
        private final AppRequestParams mRequest;

        AppInfoRequestParams(AppRequestParams request) {
            // When the request has no mainRequest, null is passed on instead of mainRequest.first.
            super(request.mainRequest == null ? null : request.mainRequest.first, request.startParams);
            mRequest = request;
            api = "mtop.taobao.miniapp.fusion.appinfo.get";
            version = "1.0";
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = super.toMap();
            map.put("requests", mRequest.getRequests());
            // url is put only when oriUrl is set, so the sent map then has no url key at all
            // rather than a null value.
            if (mRequest.oriUrl != null) {
                map.put("url", mRequest.oriUrl);
            }
            return map;
        }
    }
}
