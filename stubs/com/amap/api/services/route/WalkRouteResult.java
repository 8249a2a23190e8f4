/* Stand-in for a map-SDK route search result (outside SDK, not fetched). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult {
    private final List<WalkPath> paths = new ArrayList<>();

    public List<WalkPath> getPaths() { return paths; }
}
