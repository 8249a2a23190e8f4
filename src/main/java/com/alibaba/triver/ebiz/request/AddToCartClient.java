/*
 * Turns an add-to-cart response body into its "data" JSON object for the listener, while failure
 * bodies give no value; the params and listener are simply handed to the base class.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class AddToCartClient extends AsyncRequestClient<AddToCartParams, JSONObject, String> {
    public AddToCartClient(AddToCartParams msgParam, CommonListener<JSONObject, String> listener) {
        super(msgParam, listener);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] bytes) {
        try {
            // An empty or null body gives null; otherwise the text is decoded with the platform
            // default charset and only the "data" member is kept, which is null when that key is
            // absent.
            if (bytes == null || bytes.length == 0) {
                return null;
            } else {
                JSONObject jsonObject = JSON.parseObject(new String(bytes));
                JSONObject data = jsonObject.getJSONObject("data");
                return data;
            }
        } catch (Exception e) {
            // A parse error is logged and becomes null, just like an empty body.
            RVLogger.e("AriverTriver", "AddToCartClient", e);
            return null;
        }
    }

    @Override
    protected String configFailureResponse(byte[] bytes) {
        return null;
    }
}
