package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PoiNearbyReq {
    public java.lang.Object count;
    public java.lang.Object longitude;
    public java.lang.Object latitude;
    public java.lang.Object extensions;
    public PoiNearbyReq() {
    }
    public PoiNearbyReq(java.lang.Object p0, java.lang.Object p1) {
    }
}
