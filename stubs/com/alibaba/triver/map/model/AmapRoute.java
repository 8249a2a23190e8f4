package com.alibaba.triver.map.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AmapRoute {
    public java.util.List<com.amap.api.services.core.LatLonPoint> getThroughPoints() { return null; }
    public float getWidth() { return 0; }
    public int getColor() { return 0; }
    public com.amap.api.maps.model.LatLng getStart() { return null; }
    public com.amap.api.maps.model.LatLng getEnd() { return null; }
    public int getMode() { return 0; }
    public int getType() { return 0; }
    public java.lang.String getCity() { return null; }
    public java.lang.String getDestinationCity() { return null; }
}
