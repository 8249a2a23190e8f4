/*
 * Serves a mini-app's request for its current location through the AMap location client, and lets
 * the user pick a place through a location picker. getCurrentLocation picks a Context and may
 * answer from a static result cache. Otherwise it wraps the callback so that successful replies
 * refresh that cache, then calls checkPermission until a grant has been recorded, and getLocation
 * after that. getLocation's one-shot listener passes the fix to dealLocationData. That method
 * builds the JSON reply, adding address fields, a street string or a nearby POI search by
 * requestType, and on failure may fall back to the system location. The permission flag, the
 * LocationManager and the cache are static, so every instance in the process shares them.
 */
package com.alibaba.triver.basic.api;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.picker.location.ChooseLocationPicker;
import com.alibaba.triver.basic.utils.SystemLocationUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 定位使用的BridgeExtension
 *
 */
public class LocationBridgeExtension implements BridgeExtension {

    private static final String TAG = "LocationBridge";
    /**
     * Both permissions are requested together in one prompt in checkPermission.
     */
    protected static String[] sRequirePermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",      //network
            "android.permission.ACCESS_FINE_LOCATION"};       //gps, p hone
    /**
     * Set only when the permission request is granted. Once it is true, later calls skip both the
     * location-switch check and the permission prompt for the rest of the process.
     */
    private static boolean sPermissionChecked = false;
    private static LocationManager sLocationManager;
    /**
     * Wall-clock milliseconds at which lastCacheObject was stored; 0 until the first stored reply.
     */
    private static long lastCacheTime = 0;
    /**
     * Last reply stored by trySaveCache, held by reference and replayed unchanged on a cache hit.
     */
    private static JSONObject lastCacheObject = null;
    /**
     * requestType of the call that produced lastCacheObject. A cached reply is reused only for
     * requests at this level or lower; for example, a cache built at type 2 serves types 0 to 2
     * but not 3.
     */
    private static int lastCacheRequestType = 0;
    /**
     * Values put under "error" in JSON replies: 11 when the location switch is off or permission
     * is denied, 13 for every other failure.
     */
    private static int ERROR_CODE_PERMISSION_NOT_ALLOWED = 11;
    private static int ERROR_CODE_LOCATION_ERROR = 13;

    /**
     * 用于判断缓存生命周期是否在有效期内, true-生命周期在有效期内 , false -已过期
     * @param cacheTimeout 从业务层传过来的超时时间, 用于判断缓存是否有效
     * @return ture 生命周期在有效期内
     */
    private boolean checkCheckValid(long cacheTimeout) {
        // True when a cached reply exists and is no older than cacheTimeout seconds. For example,
        // cacheTimeout 30 gives a 30000 ms window, so a result cached 25000 ms ago hits and one
        // cached 31000 ms ago does not. With cacheTimeout 0 or below, it hits only while the clock
        // has not moved past lastCacheTime.
        boolean success = false;
        // The do/while(false) lets each check break out to the single log-and-return below.
        do {
            if (lastCacheObject == null) {
                RVLogger.e(TAG, "cache null");
                break;
            }
            long currentTime = System.currentTimeMillis();
            // 注意：业务传的 cacheTimeout 单位 S, lastCacheTime 单位 ms , 这里转换一下
            long timeDif = currentTime - lastCacheTime;
            final long scaleParam = 1000L;
            long timeDiff = cacheTimeout * scaleParam;
            if (timeDif <= timeDiff) {
                success = true;
                break;
            }
        } while (false);
        if (success) {
            RVLogger.e(TAG, "cache hit");
        } else {
            RVLogger.e(TAG, "cache timeout");
        }
        return success;
    }

    /**
     * 按照“如果定位无错误，定位失败时则不保存为缓存”的原则，用于判断缓存是否需要更新
     */
    private void trySaveCache(JSONObject resultInfo) {
        // Replies that carry "error" or "errorMessage" are not stored, so a failed location never
        // replaces a good cached one. The system-location fallback reply has neither key, so it is
        // stored.
        if (resultInfo == null) {
            return;
        }
        boolean isErrorCase = resultInfo.containsKey("error") || resultInfo.containsKey("errorMessage");
        if (isErrorCase) {
            RVLogger.e(TAG, "error msg , will not save cache");
            return;
        }
        // The object sent to the caller is stored by reference. The wrapping callback relies on
        // this and compares identity to learn whether the save happened.
        lastCacheObject = resultInfo;
        lastCacheTime = System.currentTimeMillis();
        RVLogger.e(TAG, "location cache update time : " + lastCacheTime);
    }

    /**
     * start bridge
     * @param callback callback
     * @param cacheTimeout  cache last location, if last location not expired, give last result.
     *                      default 30, in seconds.
     *                      if value > 0, lastLocationCacheEnable is true, else lastLocationCacheEnable is false
     * @param requestType client request location type.
     *                    0:longitude, latitude, accuracy
     *                    1:requestType=0 + country, province, city, district, cityAdcode, districtAdcode, countryCode
     *                    2:requestType=1 + streetNumber
     *                    3:requestType=2 + pois
     * @param timeout http request timeout
     * @param bizType reserved
     * @param api apiContext
     */
    @ActionFilter
    public void getCurrentLocation(@BindingApiContext ApiContext api, // apiContext参数
                                   @BindingParam(value = "cacheTimeout", intDefault = 30) int cacheTimeout, // 整型参数
                                   @BindingParam(value = "requestType", intDefault = 0) int requestType, // 整型参数
                                   @BindingParam(value = "timeout", intDefault = 10) int timeout, // 整型参数
                                   @BindingParam(value = "bizType")String bizType,
                                   @BindingNode(Page.class)Page page,
                                   @BindingCallback BridgeCallback callback    // callback参数
    ) {
        try {
            // The parameters are packed into one JSON object that travels through checkPermission
            // and getLocation to getOption and dealLocationData.
            JSONObject param = new JSONObject();
            param.put("cacheTimeout", cacheTimeout);
            param.put("requestType", requestType);
            param.put("timeout", timeout);
            param.put("bizType", bizType);

            Context context = null;
            // Prefers the page's Activity, then the top Activity from the environment service,
            // then the application context. This Context drives the location client, the
            // broadcasts and the system services.
            if (page.getPageContext() != null && page.getPageContext().getActivity() != null) {
                context = page.getPageContext().getActivity();
            } else {
                context = (Context) RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
            }
            if (context == null) {
                context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            }

            // Caching sits behind a remote switch. When the switch is off, every call goes to the
            // location client and the cache is neither read nor written here.
            boolean enableLocationCache = TROrangeController.enableLocationCacheControl();
            // A hit answers at once, with no permission check, no location broadcasts and no
            // location client.
            if (enableLocationCache && requestType <= lastCacheRequestType && checkCheckValid(cacheTimeout)) {
                callback.sendJSONResponse(lastCacheObject);
                return;
            }
            BridgeCallback finalCallback = callback;
            if (enableLocationCache) {
                // The wrapper forwards each JSON reply to the caller first, then tries to cache
                // it. lastCacheRequestType moves only when trySaveCache actually stored this very
                // object. Replies sent through sendBridgeResponse are never cached.
                finalCallback = new BridgeCallback() {
                    @Override
                    public void sendJSONResponse(JSONObject jsonObject, boolean commit) {
                        callback.sendJSONResponse(jsonObject, commit);
                        trySaveCache(jsonObject);
                        if (lastCacheObject == jsonObject) {
                            lastCacheRequestType = requestType;
                        }
                    }

                    @Override
                    public void sendJSONResponse(JSONObject jsonObject) {
                        callback.sendJSONResponse(jsonObject);
                        trySaveCache(jsonObject);
                        if (lastCacheObject == jsonObject) {
                            lastCacheRequestType = requestType;
                        }
                    }

                    @Override
                    public void sendBridgeResponse(BridgeResponse bridgeResponse) {
                        callback.sendBridgeResponse(bridgeResponse);
                    }
                };
            }

            // After a grant in this process, the call goes straight to locating.
            if (sPermissionChecked) {
                getLocation(context, param, finalCallback);
            } else {
                checkPermission(api, context, param, finalCallback);
            }
        } catch (Exception e) {
            // Any exception here, for example from a null page, becomes an error 13 reply on the
            // original unwrapped callback.
            RVLogger.e(TAG, "getCurrentLocation exception:", e);
            JSONObject result = new JSONObject();
            result.put("error", ERROR_CODE_LOCATION_ERROR);
            result.put("errorMessage", "getCurrentLocation exception");
            callback.sendJSONResponse(result);
        }
    }

    private void checkPermission(final ApiContext api, final Context context, final JSONObject param, final BridgeCallback finalCallback) {
        try {
            if (!sPermissionChecked) {
                // Android P 特殊判断定位开关
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The LocationManager is fetched once and kept in the static field for later
                    // calls.
                    if (sLocationManager == null) {
                        sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    }
                    // isLocationEnabled is reached by reflection on the manager's runtime class.
                    // getDeclaredMethod only sees methods declared on that exact class, and any
                    // lookup or invoke failure ends in the catch below as error 13.
                    final Method method = sLocationManager.getClass().getDeclaredMethod("isLocationEnabled");
                    final boolean locationKey = (boolean) method.invoke(sLocationManager);
                    // With the system location switch off, the reply is error 11 and no permission
                    // prompt is shown.
                    if (!locationKey) {
                        JSONObject result = new JSONObject();
                        result.put("error", ERROR_CODE_PERMISSION_NOT_ALLOWED);
                        result.put("errorMessage", "定位服务未打开");
                        finalCallback.sendJSONResponse(result);
                        return;
                    }
                }

                final IPermissionRequestProxy permissionRequestProxy = RVProxy.get(IPermissionRequestProxy.class);
                // The prompt is shown on the ApiContext's Activity, not on the resolved context. A
                // grant sets the process-wide flag before locating. A denial answers error 11 and
                // leaves the flag false, so the next call prompts again.
                permissionRequestProxy.requestPermission(api.getActivity(), sRequirePermissions, new IPermissionRequestProxy.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        sPermissionChecked = true;
                        getLocation(context, param, finalCallback);
                    }

                    @Override
                    public void onPermissionsDenied(String deniedPermission) {
                        RVLogger.d(TAG, "no permission");
                        JSONObject result = new JSONObject();
                        result.put("error", ERROR_CODE_PERMISSION_NOT_ALLOWED);
                        result.put("errorMessage", "没有定位权限");
                        finalCallback.sendJSONResponse(result);
                    }
                });
            } else {
                getLocation(context, param, finalCallback);
            }
        } catch (Exception e) {
            // Failures from reflection or the permission proxy reach the caller as error 13
            // through the wrapped callback, so the cache logic still sees them.
            RVLogger.e(TAG, "checkPermission e:", e);
            JSONObject result = new JSONObject();
            result.put("error", ERROR_CODE_LOCATION_ERROR);
            result.put("errorMessage", "checkPermission exception");
            finalCallback.sendJSONResponse(result);
        }
    }

    /**
     * send start msg
     * @param context context
     */
    private static void sendStartMsg(Context context) {
        // In-process broadcast marking the start of a location request, sent by getLocation before
        // the client starts.
        Intent intent = new Intent();
        intent.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * send end msg
     * @param context context
     */
    private static void sendEndMsg(Context context) {
        // Matching end broadcast. dealLocationData sends it on each of its success,
        // zero-coordinate and failure branches.
        Intent intent = new Intent();
        intent.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 初始化AMapLocationClientOption对象
     * @param param 请求参数
     * @return AMapLocationClientOption
     */
    private static AMapLocationClientOption getOption(JSONObject param) {
        // getCurrentLocation always puts both keys, so these unboxing reads find values.
        int cacheTimeout = param.getInteger("cacheTimeout");

        int timeout = param.getInteger("timeout");

        AMapLocationClientOption mOption = new AMapLocationClientOption();

        // Any positive cacheTimeout also turns on the AMap SDK's own location cache.
        // NoSuchMethodError is swallowed so SDK builds that lack this setter still work.
        if (cacheTimeout > 0) {
            try {
                mOption.setLocationCacheEnable(true);
            } catch (NoSuchMethodError e) {
                //do nothing
            }
        }

        //超时时间最少为10s
        if (timeout < 10000) {
            // Any value below 10000 is raised to 10000. The bridge default of 10 therefore becomes
            // 10000, while 15000 passes through unchanged.
            timeout = 10000;
        }
        // Swallowed in the same way as the cache setter above.
        try {
            mOption.setHttpTimeOut(timeout);
        } catch (NoSuchMethodError e) {
            //do nothing
        }
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Network-first rather than GPS-first, with address lookup, in one-shot mode: the client
        // reports one fix, and getLocation's listener then stops it.
        mOption.setGpsFirst(false);
        //获取地址信息
        mOption.setNeedAddress(Boolean.TRUE);
        mOption.setOnceLocation(true);

        //注意这里的AMapLocationProtocol是AMapLocationClientOption的内部枚举类。
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);

        return mOption;
    }

    /**
     * deal location data
     */
    private static void dealLocationData(AMapLocation location, final Context context, JSONObject param,
                                         final BridgeCallback finalCallback) {

        // Stays 0 (coordinates only) if the key is missing or cannot be read as an int.
        int requestType = 0;

        try {
            requestType = param.getInteger("requestType");
        } catch (Exception ignored) {
        }

        // Final so the asynchronous POI search and system-location callbacks below can add fields
        // to it before sending.
        final JSONObject result = new JSONObject();

        // Only an AMap error code of 0 counts as a successful fix.
        if (location != null && location.getErrorCode() == 0) {
            double longitude = Double.valueOf(location.getLongitude());
            double latitude = Double.valueOf(location.getLatitude());
            // Both coordinates within ±0.000001 of zero count as no real fix and are answered with
            // error 13. For example, (0.0000005, -0.0000002) fails, while (0.0000005, 30.1)
            // succeeds.
            if (longitude > -0.000001
                    && longitude < 0.000001
                    && latitude > -0.000001
                    && latitude < 0.000001) {
                sendEndMsg(context);
                result.put("errorMessage", "getLocation: longitude and latitude is zero.");
                result.put("error", ERROR_CODE_LOCATION_ERROR);
                finalCallback.sendJSONResponse(result);
            } else {
                sendEndMsg(context);

                result.put("longitude", location.getLongitude());
                result.put("latitude", location.getLatitude());
                // Accuracy is sent as a string, while longitude and latitude stay numbers.
                result.put("accuracy", Float.toString(location.getAccuracy()));

                // Each level adds to the ones below it, so requestType 2 yields coordinates, the
                // address fields and streetNumber.
                if (requestType > 0) {
                    if (requestType >= 1) {
                        result.put("country", location.getCountry());
                        result.put("province", location.getProvince());
                        result.put("city", location.getCity());
                        result.put("district", location.getDistrict());
                        result.put("districtAdcode", location.getAdCode());
                        result.put("countryCode", location.getCountry());
                        try {
                            // cityAdcode is the district adcode with its last two digits zeroed:
                            // 330106 gives 330106 - 6 = 330100. A null or non-numeric adcode
                            // throws, is logged, and the key is left out.
                            int cityAdCode = Integer.valueOf(location.getAdCode()) -
                                    Integer.valueOf(location.getAdCode()) % 100;
                            result.put("cityAdcode", String.valueOf(cityAdCode));
                        } catch (Exception e) {
                            RVLogger.e(TAG, "cityAdCode exception:", e);
                        }
                    }

                    if (requestType >= 2) {
                        // Street and number are joined into one brace-wrapped string, for example
                        // {Main Road,12}.
                        result.put("streetNumber", "{" + location.getStreet() + "," + location.getStreetNum() + "}");
                    }

                    if (requestType >= 3) {
                        // Search with no keyword or type, limited to the fix's city code, 20
                        // results per page, bounded to a radius of 10000 around the fix.
                        PoiSearch.Query query = new PoiSearch.Query("", "", location.getCityCode());
                        query.setPageSize(20);
                        PoiSearch poiSearch = new PoiSearch(context, query);
                        poiSearch.setBound(new PoiSearch.SearchBound(
                                new LatLonPoint(latitude, longitude), 10000));
                        poiSearch.setQuery(query);
                        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                            @Override
                            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                                // Only resultCode 1000 with a non-null result adds "pois". Any
                                // other outcome still sends the reply, just without that key.
                                if (resultCode == 1000 && null != poiResult) {
                                    ArrayList<PoiItem> poiItems = poiResult.getPois();
                                    JSONArray pois = new JSONArray();
                                    if (poiItems != null && poiItems.size() != 0) {
                                        for (PoiItem item : poiItems) {
                                            JSONObject poi = new JSONObject();
                                            // Each POI becomes a one-entry object whose key is its
                                            // title and whose value is its snippet.
                                            poi.put(item.getTitle(), item.getSnippet());
                                            pois.add(poi);
                                        }
                                    }
                                    result.put("pois", pois);
                                }
                                finalCallback.sendJSONResponse(result);
                            }

                            @Override
                            public void onPoiItemSearched(PoiItem poiItem, int i) {
                            }
                        });
                        // For requestType 3 and above, the reply is sent only from the search
                        // callback above, not synchronously.
                        poiSearch.searchPOIAsyn();
                    }
                }

                // Below 3 there is no search, so the reply goes out here; this also covers
                // negative values.
                if (requestType < 3) {
                    finalCallback.sendJSONResponse(result);
                }
            }
        } else {
            // Failure path. The message tells a null result apart from an AMap error code, and
            // error 13 is set before any fallback runs.
            final AMapLocation finalLocation = location;
            sendEndMsg(context);
            if (finalLocation == null) {
                result.put("errorMessage", "location == null");
            } else {
                result.put("errorMessage", "fail to location, errCode=[" + finalLocation.getErrorCode() + "]");
            }
            result.put("error", ERROR_CODE_LOCATION_ERROR);
            // Behind a remote switch, the system location is tried next. A system fix is sent as a
            // new object without error keys. Each failure callback adds a "systemLocation" reason
            // to the error reply and sends that instead.
            if (TROrangeController.enableUseSystemLocation()) {
                // 尝试用 android system level location
                SystemLocationUtils.getSystemLocation(context, new SystemLocationUtils.SystemLocationListener() {
                    @Override
                    public void onLocation(Location location, boolean fromLastLocation) {
                        if (location == null) {
                            result.put("systemLocation", "failed");
                            finalCallback.sendJSONResponse(result);
                        } else {
                            JSONObject systemJson = new JSONObject();
                            systemJson.put("longitude", location.getLongitude());
                            systemJson.put("latitude", location.getLatitude());
                            systemJson.put("systemLocation", "ok");
                            systemJson.put("systemLocationProvider", location.getProvider());
                            systemJson.put("fromLastLocation", fromLastLocation);
                            systemJson.put("accuracy", Float.toString(location.getAccuracy()));
                            finalCallback.sendJSONResponse(systemJson);
                        }
                    }

                    @Override
                    public void onFailedCauseOfPermission() {
                        result.put("systemLocation", "permission check failed");
                        finalCallback.sendJSONResponse(result);
                    }

                    @Override
                    public void onFailedCauseOfLocationSwitchDisable() {
                        result.put("systemLocation", "user disable location switch in system settings");
                        finalCallback.sendJSONResponse(result);
                    }

                    @Override
                    public void onError(String msg) {
                        result.put("systemLocation", msg);
                        finalCallback.sendJSONResponse(result);
                    }
                });
            } else {
                finalCallback.sendJSONResponse(result);
            }
        }
    }

    /**
     * @param context context
     * @param param param
     * @param finalCallback callback
     */
    private static void getLocation(final Context context, final JSONObject param, final BridgeCallback finalCallback) {

        // The start broadcast goes out before the client is set up and started.
        sendStartMsg(context);
        // The client comes from AMapLocationClientManager and gets a fresh option built from this
        // request's param on every call.
        final AMapLocationClient client = AMapLocationClientManager.getInstance().getClient(context);
        client.setLocationOption(getOption(param));
        // The listener handles one fix. After dealLocationData, the finally block stops the client
        // even if handling throws, and removes this listener only when the remote switch allows
        // it.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                try {
                    AMapLocation finalLocation = location;
                    JSONObject requestParam = param;
                    BridgeCallback bridgeCallback = finalCallback;
                    dealLocationData(finalLocation, context, requestParam, bridgeCallback);
                } finally {
                    client.stopLocation();
                    if(TROrangeController.enableRemoveLocationListener()){
                        client.unRegisterLocationListener(this);
                    }
                }
            }
        };

        // The listener is attached before startLocation so the first fix has a receiver.
        client.setLocationListener(mLocationListener);

        client.startLocation();

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // Releases the client held by AMapLocationClientManager when the extension is torn down.
        AMapLocationClientManager.getInstance().destroy();
    }

    @Override
    public Permission permit() {
        return null;
    }


    /**
     * 选择位置
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void beehiveGetPOI(@BindingNode(App.class)App app, @BindingCallback BridgeCallback callback) {
        // Runs on the UI thread, per the annotation. The App, its AppContext and its Context are
        // each required, and a missing one answers error 5.
        if (app == null) {
            sendNotFoundContextError(callback);
            return;
        }
        AppContext appContext = app.getAppContext();
        if (appContext == null) {
            sendNotFoundContextError(callback);
            return;
        }
        Context context = appContext.getContext();
        if (context == null) {
            sendNotFoundContextError(callback);
            return;
        }
        // The picker reports either a cancel, mapped to error 11, or the chosen place's JSON,
        // which is passed through unchanged.
        ChooseLocationPicker locationPicker = new ChooseLocationPicker(context);
        locationPicker.setResultListener(new ChooseLocationPicker.OnChooseLocationResultListener() {
            @Override
            public void onUserCancel() {
                sendUserCancel(callback);
            }

            @Override
            public void onResult(JSONObject poi) {
                callback.sendJSONResponse(poi);
            }
        });
        locationPicker.startChooseLocation();
    }

    private void sendNotFoundContextError(BridgeCallback callback) {
        if (callback != null) {
            // Tolerates a null callback, unlike sendUserCancel.
            BridgeResponse response = BridgeResponse.newError(5, "system context not found !");
            callback.sendBridgeResponse(response);
        }
    }

    private void sendUserCancel(BridgeCallback callback) {
        BridgeResponse response = BridgeResponse.newError(11, "用户取消操作");
        callback.sendBridgeResponse(response);
    }

}
