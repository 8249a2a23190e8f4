/* Stand-in for a map-SDK place search result (outside SDK, not fetched). */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois = new ArrayList<>();

    public ArrayList<PoiItem> getPois() { return pois; }
}
