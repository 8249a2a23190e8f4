/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): screen point <-> coordinate, a flat projection around the camera target (256 px per world width at zoom 0). */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, map.camera.zoom));
    }

    public LatLng fromScreenLocation(Point p) {
        double d = degreesPerPixel();
        return new LatLng(map.camera.target.latitude - (p.y - map.height / 2.0) * d,
                map.camera.target.longitude + (p.x - map.width / 2.0) * d);
    }

    public Point toScreenLocation(LatLng latLng) {
        double d = degreesPerPixel();
        return new Point((int) Math.round(map.width / 2.0 + (latLng.longitude - map.camera.target.longitude) / d),
                (int) Math.round(map.height / 2.0 - (latLng.latitude - map.camera.target.latitude) / d));
    }
}
