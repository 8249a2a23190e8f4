/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): several marker animations together. */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) { }

    public void addAnimation(Animation animation) { animations.add(animation); }

    @Override
    public LatLng targetPosition() {
        LatLng p = null;
        for (Animation a : animations) {
            p = a.targetPosition() != null ? a.targetPosition() : p;
        }
        return p;
    }

    @Override
    public Float targetRotate() {
        Float r = null;
        for (Animation a : animations) {
            r = a.targetRotate() != null ? a.targetRotate() : r;
        }
        return r;
    }
}
