/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): a coordinate. */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
