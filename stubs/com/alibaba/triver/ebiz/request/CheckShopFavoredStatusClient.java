package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Stand-in for a Triver e-commerce request client (outside host program, not fetched): asks whether a shop is followed; success carries the answer's flag.
 */
public class CheckShopFavoredStatusClient extends AsyncRequestClient<CheckShopFavoredStatusParam, Boolean, Boolean> {
    public CheckShopFavoredStatusClient(CheckShopFavoredStatusParam params, CommonListener<Boolean, Boolean> listener) {
        super(params, listener);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] bytes) {
        // The answer's "data.result" flag; a body without it reads as false.
        try {
            JSONObject data = JSON.parseObject(new String(bytes, "UTF-8")).getJSONObject("data");
            return data != null && data.getBooleanValue("result");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected Boolean configFailureResponse(byte[] bytes) {
        return null;
    }
}
