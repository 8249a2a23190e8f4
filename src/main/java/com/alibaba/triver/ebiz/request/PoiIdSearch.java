/*
 * Decodes the answer of the id search for its CommonListener. The success body is parsed as UTF-8
 * JSON, and its "data" object is serialized again and bound to PoiIdSearchRspData with fastjson.
 * Any error while doing so is logged and gives null, and the failure body is not read.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Asks for the place with an id; a success body's "data" becomes the answer, a failure body is dropped.
 */
public class PoiIdSearch extends AsyncRequestClient<PoiIdSearchReq, PoiIdSearchRspData, JSONObject> {
    public PoiIdSearch(PoiIdSearchReq req, CommonListener<PoiIdSearchRspData, JSONObject> listener) {
        super(req, listener);
    }

    @Override
    protected PoiIdSearchRspData configSuccessResponse(byte[] bytes) {
        try {
            // If the body is not valid JSON, this throws into the catch below.
            JSONObject data = JSON.parseObject(new String(bytes, "UTF-8")).getJSONObject("data");
            // A missing "data" gives null; {"data":{"pois":[{...}]}} gives a one-entry pois list.
            return data == null ? null : JSON.parseObject(data.toJSONString(), PoiIdSearchRspData.class);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "PoiIdSearch", e);
            return null;
        }
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        // A null failure payload always, whatever the body holds.
        return null;
    }
}
