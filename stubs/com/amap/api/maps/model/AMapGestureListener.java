/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): gesture listener type. */
package com.amap.api.maps.model;

public interface AMapGestureListener {
}
