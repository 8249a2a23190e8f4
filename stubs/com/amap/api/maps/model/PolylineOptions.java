/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): line settings. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color;
    float width;
    boolean dotted;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }

    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions width(float width) { this.width = width; return this; }

    public PolylineOptions setDottedLine(boolean dotted) { this.dotted = dotted; return this; }
}
