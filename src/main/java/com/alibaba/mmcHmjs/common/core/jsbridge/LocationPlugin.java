/*
 * WindVane plugin that answers getLocation with a single high-accuracy AMap fix. execute stores
 * the callback and checks that location services are on. If they are off, a dialog opens system
 * settings with request 8010, and onActivityResult resumes from there. Next, the fine-location
 * permission is requested; when it is granted, the client is built on first use and started.
 * onLocationChanged replies with coordinate and address JSON. Because the callback sits in a
 * single field, replies go to the most recent call.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.LocationUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;
import java.util.Map;

public class LocationPlugin extends BaseWvPlugin implements AMapLocationListener {

    private static final String METHOD_GET_LOCATION = "getLocation";

    /**
     * Created lazily on the first granted request and then reused. It is in once-location mode, so
     * each startLocation yields one fix; onDestroy stops and destroys it.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Overwritten by every execute; the permission, settings and location replies all use
     * whichever value is current.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        mWVCallBackContext = wvCallBackContext;
        Context context = getContext(mWVCallBackContext);
        // Without a context even getLocation returns false.
        if (context == null) {
            return false;
        }
        switch (action) {
            case METHOD_GET_LOCATION:
                if (checkGPSSettings(context)) {
                    location(context);
                }
                // Returns true even when the settings dialog was shown instead; the reply comes
                // later through onActivityResult and location.
                return true;
            default:
                return false;
        }
    }

    private void location(final Context context) {
        PermissionProposer.buildPermissionTask(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        startLocation(context);
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                // A denied permission ends the request with an error reply.
                mWVCallBackContext.error("定位失败,请在权限中开启定位权限,以正常使用定位等功能!");
            }
        }).execute();
    }

    private void startLocation(Context context) {
        if (mLocationClient == null) {
            initLocation(context);
        }
        // If the client could not be constructed it stays null, and no location is started or
        // replied.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix gets an error reply. Otherwise heading is filled from bearing, and area from
        // district.
        if (aMapLocation != null) {
            Map<String, Object> jsonMap = new HashMap<>();
            JSONObject root = new JSONObject();
            JSONObject coords = new JSONObject();
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            coords.put("longitude", longitude);
            coords.put("latitude", latitude);
            coords.put("altitude", aMapLocation.getAltitude());
            coords.put("accuracy", aMapLocation.getAccuracy());
            coords.put("heading", aMapLocation.getBearing());
            coords.put("speed", aMapLocation.getSpeed());
            root.put("coords", coords);

            Map<String, Object> address = new HashMap<>();
            address.put("country", aMapLocation.getCountry());
            address.put("province", aMapLocation.getProvince());
            address.put("city", aMapLocation.getCity());
            address.put("cityCode", aMapLocation.getCityCode());
            address.put("area", aMapLocation.getDistrict());
            address.put("road", getRoadWithoutProvinceAndCity(aMapLocation));
            address.put("addressLine", aMapLocation.getAddress());

            root.put("address", address);

            mWVCallBackContext.success(root.toJSONString());
            LstTracker.newCustomEvent("WVLocation")
                    .control("lst_app_trace_location_info")
                    .property("latitude", String.valueOf(latitude))
                    .property("longitude", String.valueOf(longitude))
                    .property("trigger", "jsbridge")
                    .property("detail", aMapLocation.getLocationDetail())
                    .send();
        } else {
            mWVCallBackContext.error("定位失败,请确定是否打开定位服务,并选择了高精度定位!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Removes the province+city+district string from the full address. With province A, city B,
     * district C and address "ABCRoad 5", the result is "Road 5". replaceAll treats the joined
     * string as a regex, and a null part is joined as the text null.
     */
    public static String getRoadWithoutProvinceAndCity(AMapLocation aMapLocation) {
        String province = aMapLocation.getProvince();
        String city = aMapLocation.getCity();
        String area = aMapLocation.getDistrict();
        return aMapLocation.getAddress().replaceAll(province + city + area, "");
    }

    private void initLocation(Context context) {
        // A construction exception is only sent to the tracker, leaving the client null.
        try {
            mLocationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            LstTracker.newCustomEvent("LocationPlugin")
                    .control("initLocation")
                    .property("error", Log.getStackTraceString(e))
                    .send();
        }
        if (mLocationClient != null) {
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true));
        }
    }

    private boolean checkGPSSettings(final Context context) {
        //检测定位是否打开,没有打开就跳转界面
        if (!LocationUtil.isGPSAvaliable(context)) {
            // The dialog cannot be cancelled, so only its button closes it. The button casts the
            // context to Activity and opens location settings with request code 8010, which
            // onActivityResult checks for.
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("定位服务没有打开,请在设置-应用-定位服务中开启定位,并选择高精度定位选项")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 8010);

                        }
                    })
                    .show();
            // Returning false skips the permission step for now; onActivityResult runs it once
            // services are on.
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8010 is the settings request from checkGPSSettings. If services are still off the page
        // gets an error; otherwise the permission step runs before locating.
        switch (requestCode) {
            case 8010:
                // The context comes from the stored callback; if it is null, no reply is sent.
                final Context context = getContext(mWVCallBackContext);
                if (context == null) {
                    return;
                }
                if (!LocationUtil.isGPSAvaliable(context)) {
                    mWVCallBackContext.error("定位失败,请在权限中开启定位权限,以正常使用定位等功能!");
                    return;
                }
                location(context);
                break;
        }
    }
}
