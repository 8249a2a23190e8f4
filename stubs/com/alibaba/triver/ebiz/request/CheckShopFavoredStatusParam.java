package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Triver e-commerce request's parameters (outside host program, not fetched): the ids the
 * caller gives go into the request data of its API, which the MTOP server replacement answers for the signed-in buyer.
 */
public class CheckShopFavoredStatusParam extends RequestParams {
    private final String mId;

    public CheckShopFavoredStatusParam(String appId, Bundle startParams, String id) {
        super(appId, startParams);
        api = "mtop.taobao.miniapp.shop.favor.check";
        version = "1.0";
        needLogin = true;
        mId = id;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("sellerId", mId);
        return map;
    }
}
