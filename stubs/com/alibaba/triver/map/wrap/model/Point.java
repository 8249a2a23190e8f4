package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface Point {
    default double getLongitude() { return 0; }
    default double getLatitude() { return 0; }
    default java.lang.Object toLatLng() { return null; }
    default void setLatitude(double p0) { }
    default void setLongitude(double p0) { }
}
