/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): map view settings. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    boolean zoomControlsEnabled = true;
    CameraPosition camera;

    public AMapOptions zoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; return this; }

    public AMapOptions camera(CameraPosition camera) { this.camera = camera; return this; }
}
