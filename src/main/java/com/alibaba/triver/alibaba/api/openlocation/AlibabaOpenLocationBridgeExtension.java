/*
 * Bridge API that opens the location activity, but only after getting a one-shot fix of the
 * current position. openLocation stores an Intent with the destination extras in mIntent. It then
 * runs checkPermission on the first call, or goes straight to getLocation once the static flag is
 * set. getLocation starts a single request on the shared client; a nonzero fix reaches jumpToMap,
 * which adds the position to mIntent and starts the activity. A disabled service, denied
 * permission or zero fix shows a toast, and no failure path opens the activity. Local broadcasts
 * mark the start and end of each request.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.basic.api.AMapLocationClientManager;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AlibabaOpenLocationBridgeExtension implements BridgeExtension {

    private static final String TAG = AlibabaOpenLocationBridgeExtension.class.getSimpleName();
    private Context mContext;
    private Intent mIntent;
    /**
     * Both location permissions are requested together through the permission proxy.
     */
    protected static String[] sRequirePermissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION };

    /**
     * Static, so once permission is granted in this process, later calls on any instance skip the
     * service check and the permission request.
     */
    private static boolean sPermissionChecked = false;

    private static LocationManager sLocationManager;

    @Override
    public void onInitialized() {
    }

    @ActionFilter
    @AutoCallback
    public void openLocation(@BindingApiContext ApiContext apiContext,
                             @BindingParam("name") final String name,
                             @BindingParam("longitude") String longitude,
                             @BindingParam("latitude") String latitude,
                             @BindingParam("address") String address,
                             @BindingParam("scale") String scale,
                             @BindingNode(App.class) App app) {
        // mContext and mIntent are overwritten by each call, and the location callback reads
        // mIntent only when it fires, so a second call before the fix arrives replaces the intent
        // that gets started.
        mContext = app.getAppContext().getContext();

        mIntent = new Intent(mContext, AlibabaOpenLocationActivity.class);
        mIntent.putExtra("longitude", longitude);
        mIntent.putExtra("latitude", latitude);
        mIntent.putExtra("scale", scale);
        mIntent.putExtra("name", name);
        mIntent.putExtra("address", address);

        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (mContext instanceof Application) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (sPermissionChecked) {
            getLocation(mContext, new LocationListener() {
                @Override
                public void onGetLocation(double lat, double lng) {
                    jumpToMap(mContext, lat, lng);
                }
            });
        } else {
            checkPermission(apiContext, mContext, new LocationListener() {
                @Override
                public void onGetLocation(double lat, double lng) {
                    jumpToMap(mContext, lat, lng);
                }
            });
        }
    }

    /**
     * Adds the fix as strings, which the activity reads as the route origin; does nothing if no
     * intent was prepared.
     */
    private void jumpToMap(Context context, double lat, double lng) {
        if (mIntent != null) {
            mIntent.putExtra("currentLatitude", String.valueOf(lat));
            mIntent.putExtra("currentLongitude", String.valueOf(lng));
            context.startActivity(mIntent);
        }
    }

    private void checkPermission(final ApiContext apiContext, final Context context, final LocationListener listener) {
        try {
            if (!sPermissionChecked) {
                // On API 28 and above, isLocationEnabled is found by reflection and invoked; a
                // disabled service shows a toast and returns before any permission request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (sLocationManager == null) {
                        sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    }
                    boolean result = (boolean) sLocationManager.getClass().getDeclaredMethod("isLocationEnabled").invoke(sLocationManager);
                    if (!result) {
                        onLocationFail("定位服务未打开");
                        return;
                    }
                }

                // Granted sets the static flag and goes on to the fix; denied shows the same toast
                // as a disabled service.
                RVProxy.get(IPermissionRequestProxy.class)
                        .requestPermission(apiContext.getActivity(), sRequirePermissions, new IPermissionRequestProxy.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                sPermissionChecked = true;
                                getLocation(context, listener);
                            }

                            @Override
                            public void onPermissionsDenied(String msg) {
                                onLocationFail("定位服务未打开");
                            }
                        });
            } else {
                getLocation(context, listener);
            }
        } catch (Exception exception) {
            // Any failure here, reflection errors included, is only logged; the listener is never
            // called, so no activity opens.
            RVLogger.e(TAG, "checkPermission e:", exception);
        }

    }

    /**
     * Uses the manager's shared client with a single-fix option, so the listener is expected to
     * fire once and unregisters itself on each outcome.
     */
    private void getLocation(final Context context, final LocationListener listener) {
        sendStartMsg(context);

        final AMapLocationClient client = AMapLocationClientManager.getInstance().getClient(context);
        client.setLocationOption(getOption());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        double lng = Double.valueOf(aMapLocation.getLongitude());
                        double lat = Double.valueOf(aMapLocation.getLatitude());
                        // A fix within 0.000001 degrees of 0,0 on both axes counts as a failure,
                        // e.g. lat 0.0000005 with lng -0.0000002 shows the toast and opens
                        // nothing.
                        if (lng > -0.000001 && lng < 0.000001 && lat > -0.000001 && lat < 0.000001) {
                            String errorInfo = "定位失败";
                            onLocationFail(errorInfo);
                            client.unRegisterLocationListener(this);
                        } else {
                            listener.onGetLocation(lat, lng);
                            client.unRegisterLocationListener(this);
                        }
                    } else {
                        // A null result or nonzero error code unregisters without a toast.
                        client.unRegisterLocationListener(this);
                    }
                    sendEndMsg(context);
                } finally {
                    // Runs even if the listener throws, so the shared client is stopped after each
                    // callback.
                    AMapLocationClientManager.getInstance().stopLocation();
                }
            }
        });
        client.startLocation();
    }

    private void onLocationFail(String errorInfo) {
        TriverToastUtils.showToast(mContext, errorInfo);
    }

    /**
     * The timeout comes from a remote-config controller. The first two setters are guarded so that
     * a NoSuchMethodError leaves their defaults in place. setLocationProtocol is a static setter
     * and is not part of this option object.
     */
    private static AMapLocationClientOption getOption() {
        int httpTimeout = TROrangeController.getLocationTimeout();
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        try {
            mOption.setLocationCacheEnable(true);
        } catch (NoSuchMethodError ignored) {
        }
        try {
            mOption.setHttpTimeOut(httpTimeout);
        } catch (NoSuchMethodError ignored) {
        }
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return mOption;
    }

    /**
     * Local broadcasts that code in the same process can listen for to track a request; the end
     * message is sent after success and failure alike.
     */
    private static void sendStartMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void sendEndMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onFinalized() {
        // Destroys the shared client held by the manager when the extension is torn down.
        AMapLocationClientManager.getInstance().destroy();
    }

    @Override
    public Permission permit() {
        return null;
    }

    public interface LocationListener {
        void onGetLocation(double lat, double lng);
    }
}
