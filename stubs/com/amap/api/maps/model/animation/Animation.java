/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): marker animation base: where and to what angle it ends. */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public abstract class Animation {
    long duration;

    public void setDuration(long duration) { this.duration = duration; }

    public LatLng targetPosition() { return null; }

    public Float targetRotate() { return null; }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
