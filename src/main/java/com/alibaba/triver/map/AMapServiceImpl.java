/*
 * Wraps an AMap TextureMapView behind IMapService and turns the wrapper's model objects (markers,
 * controls, shapes, tiles, routes) into AMap SDK calls on that view. init must run first because
 * every other method reaches the SDK through the view it builds. onAttachedToWebView then wires
 * click, load, touch, gesture and camera callbacks. Markers and controls are both drawn as SDK
 * markers once their icons load through ResourceUtils, and two maps keyed by SDK Marker turn
 * clicks and translations back into the caller's ids. Route drawing keeps its style and endpoints
 * in fields, starts an asynchronous RouteSearch, and lets the matching onRouteSearched overload
 * render the first path and report to the listener. onDestroy clears both id maps and drops the
 * view, so map calls must not follow it.
 */
package com.alibaba.triver.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.map.model.AmapRoute;
import com.alibaba.triver.map.route.RouteRender;
import com.alibaba.triver.map.util.MapUtils;
import com.alibaba.triver.map.wrap.IMapService;
import com.alibaba.triver.map.wrap.IRouteResultListener;
import com.alibaba.triver.map.wrap.MapServiceProxy;
import com.alibaba.triver.map.wrap.MiniAppMapColorParser;
import com.alibaba.triver.map.wrap.UniversalParamParser;
import com.alibaba.triver.map.wrap.model.Callout;
import com.alibaba.triver.map.wrap.model.Circle;
import com.alibaba.triver.map.wrap.model.Control;
import com.alibaba.triver.map.wrap.model.GroundOverlay;
import com.alibaba.triver.map.wrap.model.IncludePadding;
import com.alibaba.triver.map.wrap.model.MarkerTranslation;
import com.alibaba.triver.map.wrap.model.Point;
import com.alibaba.triver.map.wrap.model.Polygon;
import com.alibaba.triver.map.wrap.model.Polyline;
import com.alibaba.triver.map.wrap.model.Position;
import com.alibaba.triver.map.wrap.model.Route;
import com.alibaba.triver.map.wrap.model.TileOverlay;
import com.alibaba.triver.map.wrap.utils.ResourceUtils;
import com.alibaba.triver.map.wrap.utils.UIUtils;
import com.alibaba.triver.triver.map.impl.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the map in onAttachedToWebView as the handler for map load, marker clicks and
 * info-window clicks; those three callbacks forward to MapServiceProxy using the ids held in
 * markerIdMap and controlIdMap.
 */
public class AMapServiceImpl implements IMapService, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
    AMap.OnInfoWindowClickListener {

    private static final String TAG = "AMapServiceImpl";
    private App        mApp;
    private Activity   mActivity;
    private Map<String, String> mParams;
    private MapEventListener    mapEventListener;
    /**
     * Zoom reused by moveTo so a pan keeps the last zoom set from the creation params or through
     * zoomTo; it stays 16 when no center was given at creation.
     */
    private float currentZoomLevel = 16;
    private boolean  isFirstTime = true;

    /**
     * Filled only in the icon-load callback and only for non-empty ids; getMarkerById scans it
     * linearly, so if two markers share an id, whichever entry iteration reaches first wins.
     */
    private Map<Marker, String> markerIdMap = new HashMap<>();
    /**
     * Consulted by onMarkerClick only when the clicked marker has no entry in markerIdMap.
     */
    private Map<Marker, String> controlIdMap = new HashMap<>();

    private TextureMapView mMapView;
    /**
     * Route style, endpoints and waypoints are written by drawRoute and read later by the
     * onRouteSearched callbacks; a second drawRoute before the first result arrives overwrites
     * them, so the earlier result is drawn with the newer values.
     */
    private float routeWidth;
    private int routeColor;
    private LatLng routeStart;
    private LatLng routeEnd;
    /**
     * Used only by startDriveQuery as the drive waypoints.
     */
    private List<LatLonPoint> throughPoints = new ArrayList<>();

    @Override
    public void init(Context context, App app,  Map<String, String> params) {
        // The context must be an Activity or the cast throws ClassCastException; mParams is
        // assigned before generateMapView because that method reads it, and the same map object is
        // kept, so update later writes into it.
        this.mActivity = (Activity) context;
        this.mApp = app;
        this.mParams = params;
        this.mMapView = generateMapView(context);
    }

    /**
     * With null or empty params the view uses SDK defaults. Otherwise zoom buttons come from the
     * params, and a camera is set only when the parsed center is not (0,0). Example: center
     * 30.27,120.15 with zoom 14 starts there at 14 and sets currentZoomLevel to 14; a center of
     * 0,0 leaves the SDK default camera and keeps zoom 16.
     */
    private TextureMapView generateMapView(Context context) {
        TextureMapView mapView;

        if (mParams == null || mParams.isEmpty()) {
            mapView = new TextureMapView(context);
        } else {
            AMapOptions options = new AMapOptions();
            options.zoomControlsEnabled(UniversalParamParser.isZoomButtonEnable(mParams));

            com.amap.api.maps.model.LatLng aLatLng
                = new com.amap.api.maps.model.LatLng(UniversalParamParser.getLatLng(mParams).mLatitude, UniversalParamParser.getLatLng(mParams).mLongitude);
            // (0,0) stands for "no center given", so a center exactly at latitude 0 and longitude
            // 0 cannot be requested.
            if (0 != aLatLng.latitude || 0 != aLatLng.longitude) {
                currentZoomLevel = UniversalParamParser.getZoom(mParams);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(aLatLng).zoom(currentZoomLevel).build();
                options.camera(cameraPosition);
            }

            mapView = new TextureMapView(context, options);
        }

        return mapView;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public void onAttachedToWebView() {
        // Needs init to have run, since mMapView is dereferenced at once; one MapEventListener
        // instance receives touch, gesture and camera-change events together.
        this.mMapView.getMap().setOnMapLoadedListener(this);
        this.mMapView.getMap().setOnMarkerClickListener(this);
        this.mMapView.getMap().setOnInfoWindowClickListener(this);

        mapEventListener = new MapEventListener(this);
        this.mMapView.getMap().setOnMapTouchListener(mapEventListener);
        this.mMapView.getMap().setAMapGestureListener(mapEventListener);
        this.mMapView.getMap().setOnCameraChangeListener(mapEventListener);

        // Applied again here from the params; scale bar and compass start off and can be turned on
        // later through setScaleControl and setCompass.
        this.mMapView.getMap().getUiSettings().setZoomControlsEnabled(mParams != null && !mParams.isEmpty()
            && UniversalParamParser.isZoomButtonEnable(mParams));
        this.mMapView.getMap().getUiSettings().setScaleControlsEnabled(false);
        this.mMapView.getMap().getUiSettings().setCompassEnabled(false);

        // Pinch zoom and zoom-in stay anchored on the view center, not the touch point.
        this.mMapView.getMap().getUiSettings().setGestureScaleByMapCenter(true);
        this.mMapView.getMap().getUiSettings().setZoomInByScreenCenter(true);
        this.isFirstTime = false;
    }

    @Override
    public void moveTo(Point point) {
        // Same (0,0) rule as at creation: a point with both coordinates zero is ignored and the
        // camera stays where it is.
        if (0 == point.getLongitude() && 0 == point.getLatitude()) {
            return;
        }
        moveTo(new com.amap.api.maps.model.LatLng(point.toLatLng().mLatitude, point.toLatLng().mLongitude));
    }

    private void moveTo(com.amap.api.maps.model.LatLng latLng) {
        if (latLng == null) {
            return;
        }

        // Animates to the target but keeps currentZoomLevel rather than the map's present zoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
            new CameraPosition.Builder().target(latLng).zoom(currentZoomLevel).build());
        this.mMapView.getMap().animateCamera(cameraUpdate);
    }

    @Override
    public void zoomTo(float zoom) {
        // Stored before moving so later moveTo calls keep this zoom; moveCamera jumps with no
        // animation, unlike moveTo.
        currentZoomLevel = zoom;
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
        this.mMapView.getMap().moveCamera(cameraUpdate);
    }

    @Override
    public void clear() {
        this.mMapView.getMap().clear();
    }

    @Override
    public void animateBounds(List<Point> points, IncludePadding padding) {
        // Null or empty input leaves the camera unchanged; otherwise the bounds cover every point
        // and the camera animates to fit them.
        if (points == null || points.isEmpty()) {
            return;
        }
        com.amap.api.maps.AMap map = this.mMapView.getMap();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Point point : points) {
            builder.include(new com.amap.api.maps.model.LatLng(point.getLatitude(), point.getLongitude()));
        }
        if (padding == null) {
            // A null padding is replaced by a fresh IncludePadding with its default fields; values
            // are passed in left, right, top, bottom order.
            padding = new IncludePadding();
        }

        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding.left, padding.right,
            padding.top, padding.bottom), null);
    }

    @Override
    public void showMapText(boolean isVisible) {
        this.mMapView.getMap().showMapText(isVisible);
    }

    @Override
    public void showLocation() {
        // Uses the bundled location icon with a 1000 ms update interval; the numeric location type
        // is passed to the SDK unchanged.
        MyLocationStyle myLocationStyle = new MyLocationStyle().myLocationIcon(
            BitmapDescriptorFactory.fromResource(R.drawable.triver_ic_map_location_point));
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);

        AMap aMap = this.mMapView.getMap();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void addMarkers(List<com.alibaba.triver.map.wrap.model.Marker> markers) {
        if (markers==null || markers.isEmpty()) {
            return;
        }

        // The custom info-window adapter is installed again on every call. Each marker's options
        // are prepared here and completed inside the icon callback.
        try {
            final com.amap.api.maps.AMap aMap = this.mMapView.getMap();
            // 使用自定义的 marker infoWindow
            aMap.setInfoWindowAdapter(new MapInfoWindowAdapter(mActivity));

            for(final com.alibaba.triver.map.wrap.model.Marker m : markers) {

                final String markerId = m.getId();
                com.alibaba.triver.map.wrap.model.Marker.FixedPoint fxPd = m.getFixedPoint();
                final MarkerOptions options = new MarkerOptions()
                    .alpha(m.getAlpha())
                    .anchor(m.getAnchorX(), m.getAnchorY())
                    .rotateAngle((float) m.getRotate())
                    .title(m.getTitle());
                // Markers with a fixed point get no geographic position here, because renderMarker
                // places them by pixels after adding them.
                if (null == fxPd) {
                    options.position(new LatLng(m.getLatitude(), m.getLongitude()));
                }

                String iconPath = m.getIconPath();
                ResourceUtils.loadImage(mApp, iconPath, new ResourceUtils.ImageCallback() {
                    @Override
                    public void onFinish(Bitmap result) {
                        try {
                            // The icon is scaled to the marker's width and height in dp when these
                            // are above zero, else kept at the bitmap's own size. An exception
                            // thrown here is swallowed, so that marker is skipped without any
                            // report.
                            Marker marker = renderMarker(m, result, options, aMap);
                            // A marker with an empty id is drawn but cannot be found by
                            // translateMarker, and its clicks fall through to controlIdMap.
                            if (!TextUtils.isEmpty(markerId)) {
                                markerIdMap.put(marker, markerId);
                            }
                        } catch (Throwable t) {

                        }
                    }
                });
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 渲染 marker
     */
    private Marker renderMarker(com.alibaba.triver.map.wrap.model.Marker m, Bitmap result, MarkerOptions options, com.amap.api.maps.AMap aMap) {
        // 设置 icon
        options.icon(BitmapDescriptorFactory
            .fromBitmap(Bitmap.createScaledBitmap(result, 
                m.getWidth() > 0.0d ? UIUtils.dp2px(mActivity, m.getWidth()) : result.getWidth(),
                m.getHeight() > 0.0d ? UIUtils.dp2px(mActivity, m.getHeight()) : result.getHeight(),
                false)));

        // 气泡
        Callout callout = m.getCallout();
        // A callout replaces the marker's title with its own and adds the description and
        // info-window offset.
        if (null != callout) {
            options.setInfoWindowOffset(callout.getOffsetX(), callout.getOffsetY())
                .snippet(callout.getDesc())
                .title(callout.getTitle());
        }

        Marker marker = aMap.addMarker(options);
        // The info window opens at once for any marker that has a callout.
        if (callout != null) {
            marker.showInfoWindow();
        }

        // 渲染固定点
        com.alibaba.triver.map.wrap.model.Marker.FixedPoint fixedPoint = m.getFixedPoint();
        // The fixed point's origin is converted from dp to pixels and pins the marker to that
        // screen position rather than a coordinate.
        if (null != fixedPoint) {
            marker.setPositionByPixels(UIUtils.dp2px(mActivity, fixedPoint.getOriginX()), UIUtils.dp2px(mActivity, fixedPoint.getOriginY()));
        }

        return marker;
    }

    @Override
    public void setGroundOverlays(List<GroundOverlay> groundOverlays) {
        // Each overlay is stretched over the bounds of its includePoints. Alpha becomes SDK
        // transparency as 1 - alpha, so alpha 0.8 gives transparency 0.2. The image reference is
        // turned into a local file path first.
        for (GroundOverlay gro : groundOverlays) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point bountPoint : gro.includePoints) {
                builder.include(new LatLng(bountPoint.getLatitude(), bountPoint.getLongitude()));
            }
            LatLngBounds latLngBounds = builder.build();

            this.mMapView.getMap().addGroundOverlay(new GroundOverlayOptions()
                .transparency(1 - gro.alpha)
                .zIndex(gro.zIndex)
                .image(BitmapDescriptorFactory.fromPath(FileUtils.apUrlToFilePath(gro.image)))
                .positionFromBounds(latLngBounds)
            );
        }
    }

    @Override
    public void addTileOverlay(final TileOverlay tileOverlay) {
        if (tileOverlay == null) {
            return;
        }
        AMap aMap = this.mMapView.getMap();
        // Sets the z-index of map labels to 2, relative to the tile layer's zIndex.
        aMap.setMapTextZIndex(2);
        aMap.addTileOverlay(new TileOverlayOptions()
            .tileProvider(new UrlTileProvider(tileOverlay.tileWidth, tileOverlay.tileHeight) {
                @Override
                public URL getTileUrl(int x, int y, int z) {
                    try {
                        // The template is formatted with z, x, y, z in that order, so the
                        // placeholders in the template select which values appear. Example:
                        // "%d/%d/%d" with z=3, x=5, y=2 gives "3/5/2". A bad template or URL
                        // returns null, so that tile gets no URL.
                        return new URL(String.format(tileOverlay.getMergeUrl(), z, x, y, z));
                    } catch (Throwable e) {
                        return null;
                    }
                }
            })
            .zIndex(tileOverlay.zIndex)
            .diskCacheEnabled(true)
            .diskCacheSize(100 * 1000)
            .memoryCacheEnabled(true)
            .memCacheSize(100 * 1000)
        );
    }

    @Override
    public void addControls(List<Control> controls) {
        // Controls are drawn as draggable SDK markers placed by screen pixels, not by coordinates.
        if(controls==null||controls.isEmpty()) {
            return;
        }

        try{
            final AMap aMap = this.mMapView.getMap();
            for(final Control c : controls) {
                final String cId = c.getId();
                final MarkerOptions options = new MarkerOptions();
                final Position position = c.getPosition();
                String iconPath = c.getIconPath();

                ResourceUtils.loadImage(mApp, iconPath, new ResourceUtils.ImageCallback() {
                    @Override
                    public void onFinish(Bitmap result) {
                        try {
                            Marker marker = renderControl(position, options, result, aMap);
                            // Controls with an empty id are drawn but never reported by
                            // onMarkerClick.
                            if (!TextUtils.isEmpty(cId)) {
                                controlIdMap.put(marker, cId);
                            }
                        } catch (Throwable t) {

                        }
                    }
                });
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 渲染 control
     */
    private Marker renderControl(Position position, MarkerOptions options, Bitmap result, AMap aMap) {
        // Size defaults to the bitmap's own size, and a positive position width or height in dp
        // replaces it. The pixel spot is the dp offset added to the map view's own left and top.
        // With a null position the control keeps its bitmap size and sits at pixel (0,0).
        double left = 0.0f;
        double top = 0.0f;
        int width = result.getWidth();
        int height = result.getHeight();
        if (position != null) {
            if (position.getWidth() > 0) {
                width = UIUtils.dp2px(mActivity, position.getWidth());
            }
            if (position.getHeight() > 0) {
                height = UIUtils.dp2px(mActivity, position.getHeight());
            }
            left = mMapView.getLeft() + UIUtils.dp2px(mActivity, position.getLeft());
            top = mMapView.getTop() + UIUtils.dp2px(mActivity, position.getTop());
        }
        // Controls can be dragged.
        options.draggable(true);
        options.icon(BitmapDescriptorFactory
            .fromBitmap(Bitmap
                .createScaledBitmap(result,
                    width,
                    height,
                    false)));
        Marker marker = aMap.addMarker(options);
        marker.setPositionByPixels((int) left, (int) top);


        return marker;
    }

    @Override
    public void addPolygons(List<Polygon> polygons) {
        // Any exception ends the whole loop silently, so polygons after a failing one are not
        // added. Stroke and fill colors go through MiniAppMapColorParser, and stroke width is
        // given in dp.
        try {
            if(polygons == null || polygons.isEmpty()) {
                return;
            }

            for(Polygon polygon : polygons) {
                PolygonOptions polygonOptions = new PolygonOptions();
                for(Point p : polygon.getPoints()) {
                    polygonOptions.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }
                polygonOptions.strokeColor(MiniAppMapColorParser.parse(polygon.getColor()))
                    .fillColor(MiniAppMapColorParser.parse(polygon.getFillColor()))
                    .strokeWidth(UIUtils.dp2px(mActivity, polygon.getWidth()));

                this.mMapView.getMap().addPolygon(polygonOptions);
            }

        } catch (Throwable e) {

        }
    }

    @Override
    public void addPolylines(List<Polyline> polylines) {
        if(polylines==null||polylines.isEmpty()) {
            return;
        }

        AMap aMap = this.mMapView.getMap();
        // Each polyline gets its parsed color, a width converted from dp, and the dotted flag.
        for(Polyline polyline : polylines) {
            PolylineOptions polylineOptions = new PolylineOptions();
            List<Point> pointList = polyline.getPoints();
            for(Point p : pointList) {
                polylineOptions.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
            polylineOptions
                .color(MiniAppMapColorParser.parse(polyline.getColor()))
                .width(UIUtils.dp2px(mActivity, polyline.getWidth()))
                .setDottedLine(polyline.isDottedLine());
            aMap.addPolyline(polylineOptions);
        }
    }

    @Override
    public void addCircles(List<Circle> circles) {
        if(circles==null || circles.isEmpty()) {
            return;
        }

        AMap aMap = this.mMapView.getMap();
        for(Circle c : circles) {
            // The radius is passed unchanged, while the stroke width is converted from dp.
            CircleOptions options = new CircleOptions()
                .center(new LatLng(c.getCenter().mLatitude, c.getCenter().mLongitude))
                .strokeColor(MiniAppMapColorParser.parse(c.getColor()))
                .fillColor(MiniAppMapColorParser.parse(c.getFillColor()))
                .radius(c.getRadius())
                .strokeWidth(UIUtils.dp2px(mActivity,c.getStrokeWidth()));

            aMap.addCircle(options);
        }
    }

    @Override
    public void drawRoute(Route route, IRouteResultListener listener) {
        try {
            // If conversion yields null the method returns without calling the listener. The style
            // fields are stored before the search starts because the result callbacks read them.
            AmapRoute amapRoute = MapUtils.toAmapRoute(route);
            if (amapRoute == null) {
                return;
            }
            this.throughPoints = amapRoute.getThroughPoints();
            this.routeWidth = amapRoute.getWidth();
            this.routeColor = amapRoute.getColor();
            this.routeStart = amapRoute.getStart();
            this.routeEnd = amapRoute.getEnd();

            RouteSearch routeSearch = new RouteSearch(mActivity);
            // The search listener receives this instance and the caller's listener, so results
            // flow back to the onRouteSearched overloads here.
            routeSearch.setRouteSearchListener(new MapRouteSearchListener(this, listener));

            LatLng start = amapRoute.getStart();
            LatLng end = amapRoute.getEnd();
            com.amap.api.services.route.RouteSearch.FromAndTo input = new com.amap.api.services.route.RouteSearch.FromAndTo(
                new LatLonPoint(start.latitude, start.longitude), new LatLonPoint(end.latitude, end.longitude));

            int mode = amapRoute.getMode();
            // BUS uses the mode and both cities, DRIVE uses the mode plus throughPoints, and RIDE
            // uses only the endpoints. Any other type falls back to a walking search.
            switch (amapRoute.getType()) {
                case BUS: {
                    startBusQuery( routeSearch,  input,  mode,  amapRoute.getCity(), amapRoute.getDestinationCity());
                    break;
                }
                case DRIVE: {
                    startDriveQuery(routeSearch,  input,  mode);
                    break;
                }
                case RIDE: {
                    startRideQuery(routeSearch,  input);
                    break;
                }
                default: {
                    startWalkQuery(routeSearch,  input);
                    break;
                }
            }
        } catch (Throwable r) {
            // Any exception during setup, such as a null start or end, is reported as a failure
            // with zero distance, duration and path count.
            if (listener != null) {
                listener.onRouteResult(false, 0.0f, 0, 0);
            }
        }
    }

    private void startBusQuery(RouteSearch routeSearch, com.amap.api.services.route.RouteSearch.FromAndTo input, int mode, String city, String cityDestination) {
        // The final argument 0 is passed to the SDK unchanged. The destination city is set only
        // when it is non-empty.
        com.amap.api.services.route.RouteSearch.BusRouteQuery busQuery =
            new com.amap.api.services.route.RouteSearch.BusRouteQuery(input, mode, city, 0);
        if (!TextUtils.isEmpty(cityDestination)) {
            busQuery.setCityd(cityDestination);
        }
        routeSearch.calculateBusRouteAsyn(busQuery);
    }

    private void startDriveQuery(RouteSearch routeSearch, com.amap.api.services.route.RouteSearch.FromAndTo input, int mode) {
        com.amap.api.services.route.RouteSearch.DriveRouteQuery driveQuery =
            new com.amap.api.services.route.RouteSearch.DriveRouteQuery(input, mode, throughPoints, null, "");
        // 异步路径规划驾车模式查询
        routeSearch.calculateDriveRouteAsyn(driveQuery);
    }

    private void startRideQuery(RouteSearch routeSearch, com.amap.api.services.route.RouteSearch.FromAndTo input) {
        com.amap.api.services.route.RouteSearch.RideRouteQuery rideQuery = new com.amap.api.services.route.RouteSearch.RideRouteQuery(input);
        routeSearch.calculateRideRouteAsyn(rideQuery);
    }

    private void startWalkQuery(RouteSearch routeSearch, com.amap.api.services.route.RouteSearch.FromAndTo input) {
        com.amap.api.services.route.RouteSearch.WalkRouteQuery walkQuery = new com.amap.api.services.route.RouteSearch.WalkRouteQuery(input);
        routeSearch.calculateWalkRouteAsyn(walkQuery);
    }

    @Override
    public void setCompass(boolean isEnable) {
        // Does nothing once onDestroy has cleared the view.
        if(null != mMapView){
            if(isEnable){
                mMapView.getMap().getUiSettings().setCompassEnabled(true);
            } else{
                mMapView.getMap().getUiSettings().setCompassEnabled(false);
            }
        }
    }

    @Override
    public void setTrafficEnable(boolean isEnable){
        mMapView.getMap().setTrafficEnabled(isEnable);
    }

    @Override
    public void setGestureEnable(boolean isEnable){
        if(null != mMapView){
            // All four gestures (scroll, zoom, tilt, rotate) are switched together; there is no
            // per-gesture control.
            if(isEnable){
                mMapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
                mMapView.getMap().getUiSettings().setZoomGesturesEnabled(true);
                mMapView.getMap().getUiSettings().setTiltGesturesEnabled(true);
                mMapView.getMap().getUiSettings().setRotateGesturesEnabled(true);
            } else{
                mMapView.getMap().getUiSettings().setScrollGesturesEnabled(false);
                mMapView.getMap().getUiSettings().setZoomGesturesEnabled(false);
                mMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);
                mMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
            }
        }
    }

    @Override
    public void setScaleControl(boolean isEnable) {
        if(null != mMapView){
            if(isEnable){
                mMapView.getMap().getUiSettings().setScaleControlsEnabled(true);
            } else{
                mMapView.getMap().getUiSettings().setScaleControlsEnabled(false);
            }
        }
    }

    @Override
    public Point getCenterLocation() {
        com.alibaba.triver.map.wrap.model.Point point = null;
        // The center pixel is the view's left/top plus half its size. Example: left 0, top 200,
        // width 1080, height 800 gives (540, 600), which the projection turns into a coordinate.
        // Before layout the width or height is 0, and null is returned.
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        if (width > 0 && height > 0) {
            int left = mMapView.getLeft();
            int top = mMapView.getTop();
            int x = left + width / 2;
            int y = top + height / 2;

            android.graphics.Point pixelPoint = new android.graphics.Point(x, y);
            com.amap.api.maps.model.LatLng latLng
                = mMapView.getMap().getProjection().fromScreenLocation(pixelPoint);

            point = new com.alibaba.triver.map.wrap.model.Point();
            point.setLatitude(latLng.latitude);
            point.setLongitude(latLng.longitude);
        }
        return  point;
    }

    @Override
    public boolean translateMarker(MarkerTranslation translation) {
        try {
            // Returns false for an unknown id or for any exception thrown while building the
            // animation.
            Marker marker = getMarkerById(translation.getMarkerId());
            if (marker == null) {
                return false;
            }

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setDuration(translation.getDuration());
            LatLng dest = new LatLng(translation.getDestination().getLatitude(), translation.getDestination().getLongitude());
            animationSet.addAnimation(new TranslateAnimation(dest));
            float startRotate = marker.getRotateAngle();
            // Auto-rotate computes a heading from the marker's current spot toward the
            // destination. Otherwise a non-zero rotate value is used as the target angle, and 0
            // adds no rotation.
            if (translation.isAutoRotate()) {
                float destRotate = calculateRiderRotate(marker.getPosition(), dest);
                animationSet.addAnimation(new RotateAnimation(startRotate, destRotate));
            } else if (translation.getRotate() != 0.0f) {
                float destRotate = translation.getRotate();
                animationSet.addAnimation(new RotateAnimation(startRotate, destRotate));
            }
            marker.setAnimation(animationSet);
            marker.startAnimation();
            marker.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // The proxy is notified when the animation ends; the marker's id is not passed
                    // along.
                    MapServiceProxy mapServiceProxy = MapServiceProxy.getInstance();
                    if (mapServiceProxy != null) {
                        mapServiceProxy.onMarkerTranslationEnd();
                    }
                }
            });
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public void update(Map<String,String> params) {
        // Merges into the stored params only when both maps exist; nothing is redrawn here, and
        // onMapLoaded and getParams see the merged values.
        if( mParams != null && params != null ) {
            mParams.putAll(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The null check keeps lifecycle calls harmless after onDestroy has dropped the view.
        if(mMapView != null){
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if(mMapView != null){
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mMapView != null){
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the id maps releases the SDK markers; the view is nulled so the null-guarded
        // methods turn into no-ops.
        if(markerIdMap != null) {
            markerIdMap.clear();
        }
        if(controlIdMap != null) {
            controlIdMap.clear();
        }
        if(mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    private float calculateRiderRotate(LatLng cur, LatLng dest) {
        Projection projection = mMapView.getMap().getProjection();
        android.graphics.Point curPoint = projection.toScreenLocation(cur);
        android.graphics.Point destPoint = projection.toScreenLocation(dest);
        // The deltas go from destination to current position in screen pixels, and atan2(dy, -dx)
        // measures the angle counterclockwise from screen-right. Examples: destination 100 px
        // right gives 0, 100 px up gives 90, 100 px left gives 180. Destination 100 px down gives
        // -90, which the +360 and %360 step turns into 270.
        float distanceX = curPoint.x - destPoint.x;
        float distanceY = curPoint.y - destPoint.y;
        float rotate = (float) Math.toDegrees(Math.atan2(distanceY, -distanceX));
        return (rotate+360) % 360;
    }

    private Marker getMarkerById(String markerId) {
        // The id must be non-null whenever the map has entries, since equals is called on it.
        for (Marker m : markerIdMap.keySet()) {
            if (markerId.equals(markerIdMap.get(m))) {
                return m;
            }
        }
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // For controls or markers without an id, null is passed on as the id.
        String markerId = markerIdMap.get(marker);
        MapServiceProxy.getInstance().onInfoWindowClick(markerId);
    }

    @Override
    public void onMapLoaded() {
        MapServiceProxy mapServiceProxy = MapServiceProxy.getInstance();
        if (mapServiceProxy != null) {
            // Sends the current params, converted to a fastjson object, once the map has loaded.
            mapServiceProxy.update((JSONObject) JSON.toJSON(mParams));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String markerId = markerIdMap.get(marker);
        MapServiceProxy mapServiceProxy = MapServiceProxy.getInstance();
        // A marker id takes priority; otherwise the control id is reported, and it may be null.
        // Returning false leaves the click unconsumed for the SDK's default handling.
        if (!TextUtils.isEmpty(markerId)) {
            mapServiceProxy.onMarkerClick(markerId);
        } else {
            mapServiceProxy.onControlClick(controlIdMap.get(marker));
        }
        return false;
    }

    public TextureMapView getMapView() {
        return mMapView;
    }

    LatLng point2LatLng(android.graphics.Point point) {
        // Converts a screen pixel to a coordinate using the map's current projection.
        return mMapView.getMap().getProjection().fromScreenLocation(point);
    }

    /**
     * 步行
     */
    void onRouteSearched(WalkRouteResult walkRouteResult, int errorCode, IRouteResultListener listener) {
        // 1000 表示成功
        if (errorCode != 1000) {
            // On any error code the listener gets a failure with zeros.
            if (listener != null) {
                listener.onRouteResult(false, 0.0f, 0, 0);
            }
            return;
        }

        // A success code with no paths returns without notifying the listener.
        if (walkRouteResult == null || walkRouteResult.getPaths() == null || walkRouteResult.getPaths()
            .isEmpty()) {
            return;
        }

        // Only the first path is drawn, using the style fields saved by drawRoute; the reported
        // count is the total number of paths.
        WalkPath walkPath = walkRouteResult.getPaths().get(0);
        RouteRender.render(mMapView, walkPath, routeStart, routeEnd,
            routeWidth, routeColor);
        if (listener != null) {
            listener.onRouteResult(true, walkPath.getDistance(), walkPath.getDuration(), walkRouteResult.getPaths().size());
        }
    }

    /**
     * 公交
     */
    void onRouteSearched(BusRouteResult busRouteResult, int errorCode, IRouteResultListener listener) {
        if (errorCode != 1000) {
            if (listener != null) {
                listener.onRouteResult(false, 0.0f, 0, 0);
            }
            return;
        }

        if (busRouteResult == null || busRouteResult.getPaths() == null || busRouteResult.getPaths().isEmpty()) {
            return;
        }

        // Reports the first path's bus distance together with its duration.
        BusPath busPath = busRouteResult.getPaths().get(0);
        RouteRender.render(mMapView, busPath, routeStart, routeEnd,
            routeWidth, routeColor);

        if (listener != null) {
            listener.onRouteResult(true, busPath.getBusDistance(), busPath.getDuration(), busRouteResult.getPaths().size());
        }
    }

    /**
     * 驾车
     */
    void onRouteSearched(DriveRouteResult driveRouteResult, int errorCode, IRouteResultListener listener) {
        // An error code, a null result or an empty path list is reported as a failure; only the
        // first path is used.
        if (errorCode == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null
            && driveRouteResult.getPaths().size() > 0) {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            // A null first path returns without notifying the listener.
            if(drivePath == null) {
                return;
            }
            RouteRender.render(mMapView, drivePath, routeStart, routeEnd,
                routeWidth, routeColor);

            if (listener != null) {
                listener.onRouteResult(true, drivePath.getDistance(), drivePath.getDuration(), driveRouteResult.getPaths().size());
            }
        } else {
            if (listener != null) {
                listener.onRouteResult(false, 0.0f, 0, 0);
            }
        }
    }

    /**
     * 骑行
     */
    void onRouteSearched(RideRouteResult rideRouteResult, int errorCode, IRouteResultListener listener) {
        // Same handling as the drive case, using the first ride path's distance and duration.
        if (errorCode == 1000 && rideRouteResult != null && rideRouteResult.getPaths() != null
            && rideRouteResult.getPaths().size() > 0) {
            RidePath ridePath = rideRouteResult.getPaths().get(0);
            if(ridePath == null) {
                return;
            }
            RouteRender.render(mMapView, ridePath, routeStart, routeEnd,
                routeWidth, routeColor);

            if (listener != null) {
                listener.onRouteResult(true, ridePath.getDistance(), ridePath.getDuration(), rideRouteResult.getPaths().size());
            }
        } else {
            if (listener != null) {
                listener.onRouteResult(false, 0.0f, 0, 0);
            }
        }
    }
}
