/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): ground picture settings. */
package com.amap.api.maps.model;

public class GroundOverlayOptions {
    float transparency;
    float zIndex;
    BitmapDescriptor image;
    LatLngBounds bounds;

    public GroundOverlayOptions transparency(float transparency) { this.transparency = transparency; return this; }

    public GroundOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }

    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }
}
