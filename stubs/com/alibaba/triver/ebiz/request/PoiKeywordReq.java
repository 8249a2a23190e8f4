package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PoiKeywordReq {
    public java.lang.Object key;
    public java.lang.Object offset;
    public java.lang.Object page;
    public java.lang.Object city;
    public PoiKeywordReq() {
    }
    public PoiKeywordReq(java.lang.Object p0, java.lang.Object p1) {
    }
}
