package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.List;

/**
 * The "data" of the nearby search answer: the places nearest first.
 */
public class PoiNearbyRspData {
    public List<WlcPoiNearbyInfo> pois;
}
