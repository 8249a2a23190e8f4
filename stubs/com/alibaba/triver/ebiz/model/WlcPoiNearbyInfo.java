package com.alibaba.triver.ebiz.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WlcPoiNearbyInfo {
    public java.lang.String getId() { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.String getCityname() { return null; }
}
