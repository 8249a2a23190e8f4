/* Stand-in for the map SDK (outside SDK, not fetched; a map renderer is not rebuilt): map control switches (kept, nothing is drawn). */
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls, scaleControls, compass, scaleByCenter, zoomInByCenter;
    boolean scroll = true, zoom = true, tilt = true, rotate = true;

    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }

    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }

    public void setCompassEnabled(boolean b) { compass = b; }

    public void setGestureScaleByMapCenter(boolean b) { scaleByCenter = b; }

    public void setZoomInByScreenCenter(boolean b) { zoomInByCenter = b; }

    public void setScrollGesturesEnabled(boolean b) { scroll = b; }

    public void setZoomGesturesEnabled(boolean b) { zoom = b; }

    public void setTiltGesturesEnabled(boolean b) { tilt = b; }

    public void setRotateGesturesEnabled(boolean b) { rotate = b; }
}
