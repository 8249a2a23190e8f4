/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): makes camera changes. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position, null, null); }

    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom, null); }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(null, null, bounds);
    }
}
