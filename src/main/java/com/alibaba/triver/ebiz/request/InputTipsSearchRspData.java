package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.List;

/**
 * The "data" of the input tips answer: the places that match what is typed.
 */
public class InputTipsSearchRspData {
    public List<WlcPoiNearbyInfo> tips;
}
