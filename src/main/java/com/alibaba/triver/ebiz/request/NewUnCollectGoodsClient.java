/*
 * Reduces a response body to its "data" object for the listener and discards failure bodies; its
 * code matches the collect client apart from its types and log tag.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class NewUnCollectGoodsClient extends AsyncRequestClient<NewUnCollectGoodsParam, JSONObject, Boolean> {

    public NewUnCollectGoodsClient(NewUnCollectGoodsParam msgParam, CommonListener<JSONObject, Boolean> listener) {
        super(msgParam, listener);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] bytes) {
        try {
            if (bytes == null || bytes.length == 0) {
                return null;
            } else {
                // new String(bytes) uses the platform default charset, unlike the subscription
                // client, which decodes as UTF-8 explicitly.
                JSONObject jsonObject = JSON.parseObject(new String(bytes));
                JSONObject data = jsonObject.getJSONObject("data");
                return data;
            }
        } catch (Exception e) {
            // The class name is the log tag, so errors from each client can be told apart.
            RVLogger.e("AriverTriver", "NewUnCollectGoodsClient", e);
            return null;
        }
    }

    @Override
    protected Boolean configFailureResponse(byte[] bytes) {
        return null;
    }
}
