/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): a camera change. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final CameraPosition position;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, Float zoom, LatLngBounds bounds) {
        this.position = position;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
