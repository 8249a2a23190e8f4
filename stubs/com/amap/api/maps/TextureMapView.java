/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): the map view: an empty view holding an AMap; tells the map when it is laid out. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
        if (options != null && options.camera != null) {
            map.camera = options.camera;
        }
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            map.onLaidOut(this);
        }
    }

    public void onCreate(Bundle state) { }

    public void onResume() { }

    public void onPause() { }

    public void onDestroy() { }

    public void onSaveInstanceState(Bundle state) { }
}
