package com.alibaba.triver.ebiz.request;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PoiIdSearch {
    public PoiIdSearch() {
    }
    public PoiIdSearch(com.alibaba.triver.ebiz.request.PoiIdSearchReq p0, java.lang.Object p1) {
    }
    public java.lang.Object executeAysnc() { return null; }
}
