package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the places of a city that match a keyword, one page at a time (offset places a page, pages from 1).
 */
public class PoiKeywordReq extends RequestParams {
    public String key;
    public long offset;
    public int page;
    public String city;

    public PoiKeywordReq(String appId, Bundle startParams) {
        super(appId, startParams);
        this.api = "mtop.taobao.miniapp.poi.keyword";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("offset", offset);
        map.put("page", page);
        map.put("city", city);
        return map;
    }
}
