package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the places nearest a position, at most count of them; extensions asks for their street addresses too.
 */
public class PoiNearbyReq extends RequestParams {
    public long count;
    public double longitude;
    public double latitude;
    public boolean extensions;

    public PoiNearbyReq(String appId, Bundle startParams) {
        super(appId, startParams);
        this.api = "mtop.taobao.miniapp.poi.nearby";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("count", count);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("extensions", extensions);
        return map;
    }
}
