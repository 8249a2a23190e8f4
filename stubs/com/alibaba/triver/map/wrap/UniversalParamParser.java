package com.alibaba.triver.map.wrap;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UniversalParamParser {
    public static boolean isZoomButtonEnable(java.util.Map p0) { return false; }
    public static com.amap.api.maps.model.LatLng getLatLng(java.util.Map p0) { return null; }
    public static float getZoom(java.util.Map p0) { return 0; }
}
