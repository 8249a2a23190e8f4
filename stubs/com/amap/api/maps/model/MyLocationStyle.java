/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): my-location layer settings. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    BitmapDescriptor icon;
    long interval;
    int type;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
}
