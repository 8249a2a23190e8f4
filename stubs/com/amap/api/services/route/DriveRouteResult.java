/* Stand-in for a map-SDK route search result (outside SDK, not fetched). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
    private final List<DrivePath> paths = new ArrayList<>();

    public List<DrivePath> getPaths() { return paths; }
}
