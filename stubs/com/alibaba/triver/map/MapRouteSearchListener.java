package com.alibaba.triver.map;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MapRouteSearchListener {
    public MapRouteSearchListener() {
    }
    public MapRouteSearchListener(java.lang.Object p0, com.alibaba.triver.map.wrap.IRouteResultListener p1) {
    }
}
