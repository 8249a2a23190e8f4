/*
 * Handles the response for collecting an item: a non-empty body is parsed and its "data" object
 * returned, and anything else or any exception gives null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class NewCollectGoodsClient extends AsyncRequestClient<NewCollectGoodsParam, JSONObject, Boolean> {
    public NewCollectGoodsClient(NewCollectGoodsParam msgParam, CommonListener<JSONObject, Boolean> listener) {
        super(msgParam, listener);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] bytes) {
        try {
            // Null and zero-length bodies are caught here, so the parser never sees them.
            if (bytes == null || bytes.length == 0) {
                return null;
            } else {
                JSONObject jsonObject = JSON.parseObject(new String(bytes));
                JSONObject data = jsonObject.getJSONObject("data");
                return data;
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "NewCollectGoodsClient", e);
            return null;
        }
    }

    @Override
    protected Boolean configFailureResponse(byte[] bytes) {
        return null;
    }
}
