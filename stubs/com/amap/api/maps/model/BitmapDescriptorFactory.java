/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): makes icon pictures. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(null, resourceId, null); }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap, 0, null); }

    public static BitmapDescriptor fromPath(String path) { return new BitmapDescriptor(null, 0, path); }
}
