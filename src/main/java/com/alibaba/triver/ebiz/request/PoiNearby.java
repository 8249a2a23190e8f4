/*
 * Decodes the nearby search answer for its CommonListener. The success body is parsed as UTF-8
 * JSON, and its "data" object is serialized again and bound to PoiNearbyRspData with fastjson.
 * Parsing errors are logged and give null, and the failure body is never read.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Asks for the places nearest a position; a success body's "data" becomes the answer, a failure body is dropped.
 */
public class PoiNearby extends AsyncRequestClient<PoiNearbyReq, PoiNearbyRspData, JSONObject> {
    public PoiNearby(PoiNearbyReq req, CommonListener<PoiNearbyRspData, JSONObject> listener) {
        super(req, listener);
    }

    @Override
    protected PoiNearbyRspData configSuccessResponse(byte[] bytes) {
        try {
            // Any body that does not parse throws into the catch.
            JSONObject data = JSON.parseObject(new String(bytes, "UTF-8")).getJSONObject("data");
            // No "data" object gives null; {"data":{"pois":[...]}} gives the places in the
            // answer's order.
            return data == null ? null : JSON.parseObject(data.toJSONString(), PoiNearbyRspData.class);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "PoiNearby", e);
            return null;
        }
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        // The failure payload is always null.
        return null;
    }
}
