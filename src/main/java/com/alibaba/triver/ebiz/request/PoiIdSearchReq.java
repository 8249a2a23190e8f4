package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the place with an id (as an input tip names it).
 */
public class PoiIdSearchReq extends RequestParams {
    public String id;

    public PoiIdSearchReq(String appId, Bundle startParams) {
        super(appId, startParams);
        this.api = "mtop.taobao.miniapp.poi.id.search";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
