/* Stand-in for a map-SDK transit route search result (outside SDK, not fetched). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult {
    private final List<BusPath> paths = new ArrayList<>();

    public List<BusPath> getPaths() { return paths; }
}
