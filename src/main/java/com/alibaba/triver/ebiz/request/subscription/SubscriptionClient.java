/*
 * Requests a mini-app message subscription for a scene and returns the whole response body as a
 * JSON object on both success and failure, unlike the goods clients, which keep only "data".
 * SubscriptionParams fixes the API name, version and login requirement, and sends just the app id
 * and scene.
 */
package com.alibaba.triver.ebiz.request.subscription;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionClient extends AsyncRequestClient<SubscriptionClient.SubscriptionParams, JSONObject, JSONObject> {
    public SubscriptionClient(SubscriptionParams msgParam, CommonListener<JSONObject, JSONObject> listener) {
        super(msgParam, listener);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] bytes) {
        try {
            // A null body makes new String throw, so it ends in the catch and yields null, just
            // like a malformed one.
            return JSONObject.parseObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            RVLogger.e("SubscriptionClient", "configSuccessResponse error", e);
            return null;
        }
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        try {
            // Failure bodies are parsed the same way, so the listener gets the failure payload as
            // JSON too.
            return JSONObject.parseObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            RVLogger.e("SubscriptionClient", "configFailureResponse error", e);
            return null;
        }
    }

    public static class SubscriptionParams extends RequestParams {
        private String scene;

        public SubscriptionParams(String appId, Bundle bundle, String scene) {
            super(appId, bundle);
            this.api = "mtop.taobao.miniapp.message.subscription";
            this.version = "1.0";
            this.scene = scene;
            this.needLogin = true;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("appId", getAppId());
            paramMap.put("scene", scene);
            return paramMap;
        }
    }
}
