package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the signed-in buyer's delivery addresses, at most maxCount of them, for the given business type.
 */
public class DeliverAddrListReq extends RequestParams {
    public long maxCount;
    public int business;

    public DeliverAddrListReq(String appId, Bundle startParams) {
        super(appId, startParams);
        this.api = "mtop.taobao.miniapp.deliver.address.list";
        this.version = "1.0";
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxCount", maxCount);
        map.put("business", business);
        return map;
    }
}
