/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): an icon picture. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;
    final String path;

    BitmapDescriptor(Bitmap bitmap, int resourceId, String path) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.path = path;
    }
}
