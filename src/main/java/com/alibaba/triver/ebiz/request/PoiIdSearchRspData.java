package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.List;

/**
 * The "data" of the id search answer: the place with that id.
 */
public class PoiIdSearchRspData {
    public List<WlcPoiNearbyInfo> pois;
}
