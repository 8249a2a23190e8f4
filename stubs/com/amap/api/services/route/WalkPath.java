/* Stand-in for a map-SDK route (outside SDK, not fetched). */
package com.amap.api.services.route;

public class WalkPath {
    float distance;
    int duration;

    public float getDistance() { return distance; }

    public int getDuration() { return duration; }
}
