/* Stand-in for a map-SDK transit route (outside SDK, not fetched). */
package com.amap.api.services.route;

public class BusPath {
    float busDistance;
    int duration;

    public float getBusDistance() { return busDistance; }

    public int getDuration() { return duration; }
}
