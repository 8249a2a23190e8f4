package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Stand-in for a Triver e-commerce request client (outside host program, not fetched): unfollows a shop; success carries the answer's body.
 */
public class UnFavorShopClient extends AsyncRequestClient<UnFavorShopParam, String, String> {
    public UnFavorShopClient(UnFavorShopParam params, CommonListener<String, String> listener) {
        super(params, listener);
    }

    @Override
    protected String configSuccessResponse(byte[] bytes) {
        // The answer's body as text.
        try {
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected String configFailureResponse(byte[] bytes) {
        return null;
    }
}
