/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): move a marker. */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) { this.target = target; }

    @Override
    public LatLng targetPosition() { return target; }
}
