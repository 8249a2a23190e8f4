/*
 * Shows one destination on an embedded map and can hand the route off to an installed navigation
 * app. onCreate reads the launch extras into fields through parseArgs, then initViews builds the
 * map. With usable coordinates, initViews centers the camera, adds a marker whose info window
 * shows the name and address, and turns on the my-location layer. Tapping the info window lists
 * whichever of the two package constants are installed; picking one builds a route URI from the
 * destination fields and the optional current position, then starts that app. Both initViews
 * branches create mMapView, and every lifecycle callback below is forwarded to it.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.alibaba.api.R;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlibabaOpenLocationActivity extends AppCompatActivity {
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String BAIDU_SCHEME = "baidumap://map/direction?";
    private static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap";
    private static final String AMAP_SCHEME = "amapuri://route/plan/?";

    private Bundle args;

    private TextureMapView mMapView;

    /**
     * -1 marks a coordinate that was not supplied or failed to parse; initViews falls back to a
     * bare map when either one still holds it.
     */
    private double mLat = -1;
    private double mLng = -1;
    /**
     * Zoom for the initial camera and for the jump to the current position; a parsable "scale"
     * extra replaces the default of 15.
     */
    private float currentZoomLevel = 15;

    private FrameLayout mMapContainer;

    private String mName;
    private String mAddress;
    /**
     * Current position kept as the raw strings the caller sent and parsed only when used; both
     * stay null unless both extras are present.
     */
    private String mOriginLat, mOriginLng;

    private View myLocationBtn;

    /**
     * Label of the host app, sent as the source parameter in both route URIs; stays null if the
     * label lookup throws.
     */
    private String mAppName;

    public static final String TAG = AlibabaOpenLocationActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_open_location_map_layout);
        parseArgs();

        initViews();
    }

    private void initViews() {
        mMapContainer = findViewById(R.id.open_location_map_layout);
        myLocationBtn = findViewById(R.id.triver_open_location_mylocation);

        initActionBar();

        // Without a usable destination a default map is shown with no marker, listeners, button
        // handler or location layer; mMapView is still created so the lifecycle forwards have a
        // view to call.
        if (this.args == null || args.isEmpty() || mLat == -1 || mLng == -1) {
            mMapView = new TextureMapView(this);
            mMapView.onCreate(null);
            mMapContainer.addView(mMapView);
        } else {
            AMapOptions aMapOptions = new AMapOptions();
            aMapOptions.zoomControlsEnabled(false);

            LatLng latLng = new LatLng(mLat, mLng);
            // The camera goes into the options, so the map opens already centered on the
            // destination at currentZoomLevel instead of moving there afterwards.
            aMapOptions.camera(new CameraPosition.Builder().target(latLng)
                    .zoom(currentZoomLevel).build());
            mMapView = new TextureMapView(this, aMapOptions);
            mMapView.onCreate(null);

            mMapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    showNaviDlg();
                }
            });
            // Returning true consumes marker taps, so the library's default tap handling is
            // skipped and only the info window click reacts.
            mMapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });

            mMapContainer.addView(mMapView);

            // Raised so the map view added just before does not cover the button.
            myLocationBtn.bringToFront();
            myLocationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move2MyLocation();
                }
            });

            // Marker and location layer are set up only in this branch, once the destination is
            // known.
            addCenterMarker(latLng);
            showLocation();
        }
    }

    public void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("位置");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button closes the activity; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pans to the position passed in currentLatitude/currentLongitude, not to a live fix; does
     * nothing when either is empty or does not parse, e.g. "abc" is logged and ignored.
     */
    private void move2MyLocation() {
        LatLng latLng = null;
        if (!TextUtils.isEmpty(mOriginLat) && !TextUtils.isEmpty(mOriginLng)) {
            try {
                latLng = new LatLng(Double.valueOf(mOriginLat),
                        Double.valueOf(mOriginLng));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            if (null != latLng) {
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(latLng).zoom(currentZoomLevel).build());
                mMapView.getMap().animateCamera(cu);
            }
        }
    }

    /**
     * Enables the library's my-location layer with a custom icon; 1000 is passed as the update
     * interval and the type value is used as given.
     */
    private void showLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle()
            .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.triver_open_location_current_location));

        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);

        AMap aMap = mMapView.getMap();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * The list is final so the click callback can map the tapped index back to the same Item order
     * that produced the titles.
     */
    private void showNaviDlg() {
        final List<Item> mapApplist = getMapAppList();
        String[] app_names = getAppNameList(mapApplist);

        // With neither package installed a toast is shown instead of an empty dialog.
        if (app_names.length < 1) {
            TriverToastUtils.showToast(this, "没有找到地图应用");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(app_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openMap(mapApplist.get(which).id);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String[] getAppNameList(List<Item> list) {
        String[] title_list = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            title_list[i] = list.get(i).title;
        }
        return title_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextureMapView needs the activity's lifecycle forwarded to it; onPause, onDestroy and
        // onSaveInstanceState below do the same.
        mMapView.onResume();
    }

    /**
     * The adapter is installed before the marker is added, so showInfoWindow renders the custom
     * name and address view at once; either text may be null when its extra was absent.
     */
    private void addCenterMarker(LatLng point) {
        mMapView.getMap().setInfoWindowAdapter(new MapInfoWindowAdapter(this, mName, mAddress));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.triver_open_location_marker)));
        // addMarker may return null, in which case no info window is opened.
        Marker marker = mMapView.getMap().addMarker(markerOptions);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Each parse failure is logged and leaves the field at its default, e.g. a "scale" of "big"
     * keeps zoom 15. Latitude is parsed before longitude, so a valid latitude with a bad longitude
     * sets mLat but leaves mLng at -1, which initViews still treats as missing.
     */
    private void parseArgs() {
        // Falls back to an empty Bundle so the lookups below never see null; initViews treats an
        // empty bundle as no destination.
        this.args = (getIntent() != null && getIntent().getExtras() != null) ?
                getIntent().getExtras() : new Bundle();

        if (args.containsKey("longitude") && args.containsKey("latitude")) {
            try {
                mLat = Double.parseDouble(args.getString("latitude"));
                mLng = Double.parseDouble(args.getString("longitude"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

        if (args.containsKey("scale")) {
            try {
                currentZoomLevel = Float.parseFloat(args.getString("scale"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

        if (args.containsKey("name")) {
            mName = args.getString("name");
        }

        if (args.containsKey("address")) {
            mAddress = args.getString("address");
        }
        // The origin is kept only when both extras exist; the bridge extension adds them after a
        // location fix.
        if (args.containsKey("currentLatitude") && args.containsKey("currentLongitude")) {
            mOriginLat = args.getString("currentLatitude");
            mOriginLng = args.getString("currentLongitude");
        }

        // getString can throw when the label is not a resource; the Throwable catch then leaves
        // mAppName null.
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mAppName = this.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Throwable throwable) {
            RVLogger.w(TAG, Log.getStackTraceString(throwable));
        }
    }

    /**
     * The check order fixes the dialog order: AMAP_MAP_PACKAGE first, then BAIDU_MAP_PACKAGE, each
     * added only when the package manager finds it.
     */
    private List<Item> getMapAppList() {
        List<Item> list = new ArrayList<>();
        if (getPackageInfo(this, AMAP_MAP_PACKAGE) != null) {
            Item item = new Item();
            item.id = AMAP_MAP_PACKAGE;
            item.title = "高德地图";
            list.add(item);
        }
        if (getPackageInfo(this, BAIDU_MAP_PACKAGE) != null) {
            Item item = new Item();
            item.id = BAIDU_MAP_PACKAGE;
            item.title = "百度地图";
            list.add(item);
        }
        return list;
    }

    /**
     * Dispatches on the package name stored in Item.id; any other id does nothing.
     */
    private void openMap(String packageId) {
        if (TextUtils.isEmpty(packageId)) {
            return;
        }

        switch (packageId) {
            case AMAP_MAP_PACKAGE:
                openAMap();
                break;
            case BAIDU_MAP_PACKAGE:
                openBaiduMap();
                break;
        }
    }

    /**
     * The origin always carries a name, so isValid holds and an origin parameter is always sent,
     * holding only the name when the current coordinates are null. The destination uses
     * String.valueOf on the doubles, so its coordinates are never empty.
     */
    private void openBaiduMap() {
        Intent intent = new Intent();
        intent.setData(baiduDirectionUri(new LocationWithName(mOriginLat, mOriginLng,"我的位置"),
                new LocationWithName(String.valueOf(mLat), String.valueOf(mLng), mName)));
        startActivity(intent);
    }

    /**
     * Returns null for an invalid destination. Example with origin 30.1/120.2 and destination
     * 30.0/120.0 named A: the scheme, then
     * origin=name:…|latlng:30.1,120.2&destination=name:A|latlng:30.0,120.0&coord_type=gcj02&src=
     * followed by the encoded app name.
     */
    private Uri baiduDirectionUri(LocationWithName currentPosition, LocationWithName position) {
        if (position == null || !position.isValid()) {
            return null;
        }
        String uriString = BAIDU_SCHEME;
        if (currentPosition.isValid()) {
            uriString += "origin=" + currentPosition.formatBaidu()
                    + "&destination=" + position.formatBaidu()
                    + "&coord_type=gcj02"
                    + "&src=" + Uri.encode(mAppName);
        } else {
            uriString += "destination=" + position.formatBaidu()
                    + "&coord_type=gcj02"
                    + "&src=" + Uri.encode(mAppName);
        }
        return Uri.parse(uriString);
    }

    /**
     * ACTION_VIEW is pinned to AMAP_MAP_PACKAGE; the source stays null, and is left out of the
     * URI, unless both current coordinates are non-empty.
     */
    private void openAMap() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(AMAP_MAP_PACKAGE);
        LocationWithName destination = new LocationWithName(String.valueOf(mLat), String.valueOf(mLng), mName);

        LocationWithName currentPosition = null;
           if (!TextUtils.isEmpty(mOriginLat) && !TextUtils.isEmpty(mOriginLng)) {
                currentPosition = new LocationWithName(mOriginLat, mOriginLng, "我的位置");
            }
        intent.setData(amapDirectionUri(currentPosition, destination));
        startActivity(intent);
    }

    /**
     * Example for destination 30.0/120.0 named A and no source: the scheme, then
     * sourceApplication=<encoded app name>&dname=A&dlat=30.0&dlon=120.0&dev=0&t=0. A source
     * inserts &sname=…&slat=…&slon=… right after sourceApplication.
     */
    private Uri amapDirectionUri(LocationWithName source, LocationWithName destination) {
        if (destination == null) {
            return null;
        }
        StringBuilder parameterBuilder = new StringBuilder();
        parameterBuilder.append(AMAP_SCHEME);
        parameterBuilder.append("sourceApplication=");
        parameterBuilder.append(Uri.encode(mAppName));
        if (source != null) {
            parameterBuilder.append("&").append(source.formatAMap(true));
        }
        parameterBuilder.append("&").append(destination.formatAMap(false)).append("&t=0");
        return Uri.parse(parameterBuilder.toString());
    }

    // Returns null when the package is not installed
    private PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return packageInfo;
    }

    /**
     * Pairs string coordinates with a display name and formats them for either route scheme;
     * coordinates are written only when both are non-empty.
     */
    private static class LocationWithName {
        private String longitude;
        private String latitude;
        private String name;

        public LocationWithName(String latitude, String longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }

        /**
         * Valid with both coordinates, or with a name alone.
         */
        private boolean isValid() {
            return (!TextUtils.isEmpty(this.latitude) && !TextUtils.isEmpty(this.longitude))
                    || !TextUtils.isEmpty(name);
        }

        /**
         * Joins name and coordinates with a pipe, e.g. name:A|latlng:30.0,120.0; an invalid
         * location gives an empty string.
         */
        private String formatBaidu() {
            if (this.isValid()) {
                StringBuilder parameterBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(this.name)) {
                    parameterBuilder.append("name:").append(Uri.encode(this.name));
                }
                if (!TextUtils.isEmpty(this.latitude) && !TextUtils.isEmpty(this.longitude)) {
                    parameterBuilder.append("|").append("latlng:")
                        .append(this.latitude).append(",").append(this.longitude);
                }
                return parameterBuilder.toString();
            } else {
                return "";
            }
        }

        /**
         * Prefix s marks the origin and d the destination, e.g. true with A at 30.0/120.0 gives
         * sname=A&slat=30.0&slon=120.0. The joining & is added only when a name came first, and
         * dev=0 only for a destination that has coordinates.
         */
        private String formatAMap(boolean isSource) {
            StringBuilder parameterBuilder = new StringBuilder();
            String prefix = isSource ? "s" : "d";
            if (!TextUtils.isEmpty(this.name)) {
                parameterBuilder.append(prefix).append("name=").append(Uri.encode(this.name));
            }

            if (!TextUtils.isEmpty(this.latitude) && !TextUtils.isEmpty(this.longitude)) {
                if (parameterBuilder.length() > 0) {
                    parameterBuilder.append("&");
                }
                parameterBuilder.append(prefix).append("lat=").append(this.latitude)
                        .append("&").append(prefix).append("lon=").append(this.longitude);
                if (!isSource) {
                    parameterBuilder.append("&dev=0");
                }
            }
            return parameterBuilder.toString();
        }
    }

    /**
     * Builds the whole info window from the name and address captured at construction, so every
     * marker shows the same texts.
     */
    public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
        private Context context;
        private String name;
        private String address;

        public MapInfoWindowAdapter(Context context, String name, String address) {
            this.context = context;
            this.name = name;
            this.address = address;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            View infoWindow = LayoutInflater.from(context).inflate(R.layout.triver_open_location_info_window_layout, null);
            TextView tv = (TextView)infoWindow.findViewById(R.id.open_location_name);
            tv.setText(name);
            tv = (TextView)infoWindow.findViewById(R.id.open_location_address);
            tv.setText(address);
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * One chooser entry: title is shown in the dialog and id is the package name handed to
     * openMap.
     */
    class Item implements Serializable {
        public String title;
        public String id;
    }
}
