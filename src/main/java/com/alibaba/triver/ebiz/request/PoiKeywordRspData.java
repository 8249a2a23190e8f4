package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.List;

/**
 * The "data" of the keyword search answer: one page of the matching places.
 */
public class PoiKeywordRspData {
    public List<WlcPoiNearbyInfo> pois;
}
