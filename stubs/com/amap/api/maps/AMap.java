/*
 * Stand-in for the map SDK's map (outside SDK, not fetched; a map renderer is not rebuilt): keeps the
 * camera, the markers and overlays it is given and its listeners; draws nothing. Camera moves take
 * effect at once and are reported to the camera listener; "loaded" is reported once the view is laid out.
 */
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    int width;
    int height;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapTouchListener touchListener;
    private AMapGestureListener gestureListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean mapText = true;
    private int mapTextZIndex;

    public UiSettings getUiSettings() { return uiSettings; }

    public Projection getProjection() { return new Projection(this); }

    public CameraPosition getCameraPosition() { return camera; }

    public void setOnMapLoadedListener(OnMapLoadedListener l) { loadedListener = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }

    public void setOnMapTouchListener(OnMapTouchListener l) { touchListener = l; }

    public void setAMapGestureListener(AMapGestureListener l) { gestureListener = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    public void showMapText(boolean visible) { mapText = visible; }

    public void setMapTextZIndex(int zIndex) { mapTextZIndex = zIndex; }

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else if (update.zoom != null) {
            camera = new CameraPosition(camera.target, update.zoom);
        } else if (update.bounds != null) {
            camera = new CameraPosition(new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2), camera.zoom);
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * These overlay adders return nothing here, while the map SDK returns the created
     * GroundOverlay, TileOverlay, Polygon, Polyline or Circle.
     */
    public void addGroundOverlay(GroundOverlayOptions options) { overlays.add(options); }

    public void addTileOverlay(TileOverlayOptions options) { overlays.add(options); }

    public void addPolygon(PolygonOptions options) { overlays.add(options); }

    public void addPolyline(PolylineOptions options) { overlays.add(options); }

    public void addCircle(CircleOptions options) { overlays.add(options); }

    public void clear() {
        markers.clear();
        overlays.clear();
    }

    void onLaidOut(View view) {
        width = view.getWidth();
        height = view.getHeight();
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
