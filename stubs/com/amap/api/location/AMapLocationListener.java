/* Stand-in for the map-SDK location listener (outside SDK, not fetched). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
