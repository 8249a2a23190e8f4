/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): turn a marker. */
package com.amap.api.maps.model.animation;

public class RotateAnimation extends Animation {
    private final float to;

    public RotateAnimation(float from, float to) { this.to = to; }

    @Override
    public Float targetRotate() { return to; }
}
