package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for input tips: the places of a city that match what is typed so far, nearest the position first.
 */
public class InputTipsSearchReq extends RequestParams {
    public String key;
    public String city;
    public double latitude;
    public double longitude;

    public InputTipsSearchReq(String appId, Bundle startParams) {
        super(appId, startParams);
        this.api = "mtop.taobao.miniapp.poi.input.tips";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("city", city);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }
}
