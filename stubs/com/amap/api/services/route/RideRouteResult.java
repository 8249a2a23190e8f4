/* Stand-in for a map-SDK route search result (outside SDK, not fetched). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult {
    private final List<RidePath> paths = new ArrayList<>();

    public List<RidePath> getPaths() { return paths; }
}
