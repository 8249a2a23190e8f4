/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): tile layer settings. */
package com.amap.api.maps.model;

public class TileOverlayOptions {
    UrlTileProvider provider;
    float zIndex;
    boolean diskCache;
    int diskCacheSize;
    boolean memoryCache;
    int memCacheSize;

    public TileOverlayOptions tileProvider(UrlTileProvider provider) { this.provider = provider; return this; }

    public TileOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) { diskCache = enabled; return this; }

    public TileOverlayOptions diskCacheSize(int size) { diskCacheSize = size; return this; }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) { memoryCache = enabled; return this; }

    public TileOverlayOptions memCacheSize(int size) { memCacheSize = size; return this; }
}
