package com.alibaba.triver.map;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MapEventListener {
    public java.lang.Object mLatitude;
    public java.lang.Object mLongitude;
    public MapEventListener() {
    }
    public MapEventListener(java.lang.Object p0) {
    }
}
