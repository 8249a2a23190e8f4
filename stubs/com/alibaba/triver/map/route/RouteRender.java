package com.alibaba.triver.map.route;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RouteRender {
    public static java.lang.Object render(com.amap.api.maps.TextureMapView p0, com.amap.api.services.route.WalkPath p1, com.amap.api.maps.model.LatLng p2, com.amap.api.maps.model.LatLng p3, float p4, int p5) { return null; }
    public static java.lang.Object render(com.amap.api.maps.TextureMapView p0, com.amap.api.services.route.BusPath p1, com.amap.api.maps.model.LatLng p2, com.amap.api.maps.model.LatLng p3, float p4, int p5) { return null; }
    public static java.lang.Object render(com.amap.api.maps.TextureMapView p0, com.amap.api.services.route.DrivePath p1, com.amap.api.maps.model.LatLng p2, com.amap.api.maps.model.LatLng p3, float p4, int p5) { return null; }
    public static java.lang.Object render(com.amap.api.maps.TextureMapView p0, com.amap.api.services.route.RidePath p1, com.amap.api.maps.model.LatLng p2, com.amap.api.maps.model.LatLng p3, float p4, int p5) { return null; }
}
