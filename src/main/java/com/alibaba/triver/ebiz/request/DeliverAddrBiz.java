/*
 * Turns the raw answer of the address list request into what its CommonListener receives. The
 * success body is decoded as UTF-8 JSON, its "data" object is serialized again and bound to
 * DeliverAddrListRspData with fastjson, and any parsing error is logged and gives null instead of
 * throwing.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Sends the address list request; a success body's "data" becomes the address list, a failure body is dropped.
 */
public class DeliverAddrBiz extends AsyncRequestClient<DeliverAddrListReq, DeliverAddrListRspData, JSONObject> {
    public DeliverAddrBiz(DeliverAddrListReq req, CommonListener<DeliverAddrListRspData, JSONObject> listener) {
        super(req, listener);
    }

    @Override
    protected DeliverAddrListRspData configSuccessResponse(byte[] bytes) {
        try {
            // A body that does not parse throws and lands in the catch below.
            JSONObject data = JSON.parseObject(new String(bytes, "UTF-8")).getJSONObject("data");
            // A body with no "data" object gives null; otherwise, for example,
            // {"data":{"result":[{...}]}} fills result with one DeliverAddrInfo.
            return data == null ? null : JSON.parseObject(data.toJSONString(), DeliverAddrListRspData.class);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "DeliverAddrBiz", e);
            return null;
        }
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        // The failure body is never read, so the listener's failure payload is always null.
        return null;
    }
}
