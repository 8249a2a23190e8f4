/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): a marker on the map: keeps its place, angle and animation; an animation ends at once at its target. */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private LatLng position;
    private float rotateAngle;
    private Animation animation;
    private Animation.AnimationListener animationListener;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        rotateAngle = options.rotateAngle;
    }

    public LatLng getPosition() { return position; }

    public float getRotateAngle() { return rotateAngle; }

    public void showInfoWindow() { infoWindowShown = true; }

    public void setPositionByPixels(int x, int y) { }

    public void setAnimation(Animation animation) { this.animation = animation; }

    public void setAnimationListener(Animation.AnimationListener listener) { animationListener = listener; }

    public void startAnimation() {
        if (animation == null) {
            return;
        }
        if (animation.targetPosition() != null) {
            position = animation.targetPosition();
        }
        if (animation.targetRotate() != null) {
            rotateAngle = animation.targetRotate();
        }
        if (animationListener != null) {
            animationListener.onAnimationStart();
            animationListener.onAnimationEnd();
        }
    }
}
