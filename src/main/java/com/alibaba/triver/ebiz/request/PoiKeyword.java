package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Asks for a page of the places that match a keyword; a success body's "data" becomes the answer, a failure body is dropped.
 */
public class PoiKeyword extends AsyncRequestClient<PoiKeywordReq, PoiKeywordRspData, JSONObject> {
    public PoiKeyword(PoiKeywordReq req, CommonListener<PoiKeywordRspData, JSONObject> listener) {
        super(req, listener);
    }

    @Override
    protected PoiKeywordRspData configSuccessResponse(byte[] bytes) {
        try {
            JSONObject data = JSON.parseObject(new String(bytes, "UTF-8")).getJSONObject("data");
            return data == null ? null : JSON.parseObject(data.toJSONString(), PoiKeywordRspData.class);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "PoiKeyword", e);
            return null;
        }
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        return null;
    }
}
