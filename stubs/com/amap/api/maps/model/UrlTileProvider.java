/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): tiles named by URL. */
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    final int tileWidth;
    final int tileHeight;

    public UrlTileProvider(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
