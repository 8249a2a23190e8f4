package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Marker {
    public static interface FixedPoint {
        default double getOriginX() { return 0; }
        default double getOriginY() { return 0; }
    }
}
