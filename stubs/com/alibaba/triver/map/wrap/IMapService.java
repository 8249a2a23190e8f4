package com.alibaba.triver.map.wrap;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IMapService {
    public static final java.lang.Object mLatitude = null;
    public static final java.lang.Object mLongitude = null;
    public static final java.lang.Object latitude = null;
    public static final java.lang.Object longitude = null;
    public static final int BUS = 0;
    public static final int DRIVE = 0;
    public static final int RIDE = 0;
    default void init(android.content.Context p0, com.alibaba.ariver.app.api.App p1, java.lang.Object p2) { }
    default java.util.Map<java.lang.String, java.lang.String> getParams() { return null; }
    default android.view.View getView() { return null; }
    default void onAttachedToWebView() { }
    default void moveTo(com.alibaba.triver.map.wrap.model.Point p0) { }
    default void zoomTo(float p0) { }
    default void clear() { }
    default void animateBounds(java.lang.Object p0, com.alibaba.triver.map.wrap.model.IncludePadding p1) { }
    default void showMapText(boolean p0) { }
    default void showLocation() { }
    default void addMarkers(java.lang.Object p0) { }
    default void setGroundOverlays(java.lang.Object p0) { }
    default void addTileOverlay(com.alibaba.triver.map.wrap.model.TileOverlay p0) { }
    default void addControls(java.lang.Object p0) { }
    default void addPolygons(java.lang.Object p0) { }
    default void addPolylines(java.lang.Object p0) { }
    default void addCircles(java.lang.Object p0) { }
    default void drawRoute(com.alibaba.triver.map.wrap.model.Route p0, com.alibaba.triver.map.wrap.IRouteResultListener p1) { }
    default void setCompass(boolean p0) { }
    default void setTrafficEnable(boolean p0) { }
    default void setGestureEnable(boolean p0) { }
    default void setScaleControl(boolean p0) { }
    default com.alibaba.triver.map.wrap.model.Point getCenterLocation() { return null; }
    default boolean translateMarker(com.alibaba.triver.map.wrap.model.MarkerTranslation p0) { return false; }
    default void update(java.lang.Object p0) { }
    default void onCreate(android.os.Bundle p0) { }
    default void onResume() { }
    default void onPause() { }
    default void onDestroy() { }
    default void onInfoWindowClick(com.amap.api.maps.model.Marker p0) { }
    default void onMapLoaded() { }
    default boolean onMarkerClick(com.amap.api.maps.model.Marker p0) { return false; }
    public static class MapInfoWindowAdapter {
        public MapInfoWindowAdapter() {
        }
        public MapInfoWindowAdapter(android.app.Activity p0) {
        }
    }
}
