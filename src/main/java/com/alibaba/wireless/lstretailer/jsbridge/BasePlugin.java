/*
 * Bridges web pages in a WindVane container to native features: closing the host page, opening a
 * new web window, reporting system info, permission state and environment, starting an app update
 * check, testing whether a package is installed, and showing a permission guide. Each call enters
 * through execute, which first stores the callback context and the resolved host Activity in
 * fields that every handler reads, so handlers must only run after execute has set them. System
 * info is cached per instance for one minute, and battery level comes from a process-wide receiver
 * that stays registered until onDestroy. Results go back through WindvaneUtil success or error
 * callbacks.
 */
package com.alibaba.wireless.lstretailer.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo.CommonUtils;
import com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo.SystemInfoService;
import com.alibaba.wireless.lstretailer.util.PermissionGuideUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.log.TLog;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通用能力，windvane 更新，打开 webview
 */
public class BasePlugin extends WVBase {

    private static final String METHOD_OPEN_WIN = "openWindow";

    private static final String METHOD_BACK = "nativeBack";

    private static final String METHOD_CHECK_APP_UPDATE = "checkAppUpdate";

    private static final String METHOD_GET_SYSTEM_INFO = "getSystemInfo";

    private static final String METHOD_IS_INSTALL = "isInstall";

    private static final String GET_SYSTEM_INFO = "getSystemInfo";

    private static final String METHOD_SHOW_AUTH_GUIDE = "showAuthGuide";
    private static final String METHOD_GET_SETTING = "getSetting";
    private static final String METHOD_CHECK_LOCATION_PERMISSION = "checkLocationPermission";

    public static final String TAG = "CommonAbility#systemInfo";

    /**
     * Created lazily on the first getSystemInfo call and reused afterwards.
     */
    private SystemInfoService mSystemInfoService;

    /**
     * Holds at most one entry, under the getSystemInfo key, shaped as {"time": epoch millis,
     * "data": system info}.
     */
    private Map<String, JSONObject> mCachedResult = new ConcurrentHashMap<>();

    private static final String KEY_CACHE_TIME = "time";

    /**
     * Overwritten on every execute call; handlers answer through whichever callback arrived last.
     */
    private WVCallBackContext mWVCallBackContext;

    private Activity mActivity;

    /**
     * Allowed authType values for showAuthGuide; any other value, or an empty one, is rejected
     * with an error callback before the guide is started.
     */
    private static final Set<String> AUTH_GUIDE_AUTHTYPE = new HashSet<>();

    static {
        //自启动权限
        AUTH_GUIDE_AUTHTYPE.add("SELFSTARTING");
        //电话簿权限
        AUTH_GUIDE_AUTHTYPE.add("ADDRESSBOOK");
        //相机权限
        AUTH_GUIDE_AUTHTYPE.add("CAMERA");
        //相册权限
        AUTH_GUIDE_AUTHTYPE.add("PHOTO");
        //定位权限
        AUTH_GUIDE_AUTHTYPE.add("LBS");
        //通知权限
        AUTH_GUIDE_AUTHTYPE.add("NOTIFICATION");
        //录音权限
        AUTH_GUIDE_AUTHTYPE.add("MICROPHONE");
        //捷径权限
        AUTH_GUIDE_AUTHTYPE.add("SHINFO");
        //快捷方式权限
        AUTH_GUIDE_AUTHTYPE.add("SHORTCUT");
        //锁屏清理项
        AUTH_GUIDE_AUTHTYPE.add("BACKGROUNDER");
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // These two fields must be set before the switch because every handler reads them instead
        // of taking arguments.
        mWVCallBackContext = callbackContext;
        mActivity = getHost(callbackContext);

        switch (action) {
            case METHOD_BACK:
                // Without a host Activity nothing is closed, yet the action still counts as
                // handled.
                if (mActivity != null) {
                    mActivity.finish();
                }
                return true;
            case METHOD_OPEN_WIN:
                if (openWin(params, callbackContext)) {
                    callbackContext.success();
                } else {
                    callbackContext.error();
                }
                return true;
            case METHOD_GET_SYSTEM_INFO:
                getSystemInfo(params);
                return true;
            case METHOD_CHECK_APP_UPDATE:
                checkAppUpdate();
                return true;
            case METHOD_IS_INSTALL:
                isInstall(params);
                return true;

            case METHOD_SHOW_AUTH_GUIDE:
                showAuthGuide(params);
                return true;
            case METHOD_GET_SETTING:
                getSetting();
                return true;
            case METHOD_CHECK_LOCATION_PERMISSION:
                // The reply is always a success callback whose "result" is "allow" or "deny"; the
                // web side never gets an error for this action.
                JSONObject json = new JSONObject();
                if (mActivity == null) {
                    json.put("result", "deny");
                    WindvaneUtil.success(callbackContext, json);
                    return true;
                }

                boolean r1 = checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, mActivity);
                boolean r2 = checkPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, mActivity);
                // Both fine and coarse location must be granted for "allow"; for example fine
                // granted but coarse denied gives "deny".
                if (r1 && r2) {
                    json.put("result", "allow");
                    WindvaneUtil.success(callbackContext, json);
                } else {
                    json.put("result", "deny");
                    WindvaneUtil.success(callbackContext, json);
                }
                return true;

            default:
                // Unknown actions fall back to the WVBase handling, and false is returned only
                // when that also declines them.
                if (super.execute(action, params, callbackContext)) {
                    return true;
                }
                return false;
        }
    }

    @Override
    public void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    private void unregisterBroadcastReceiver() {
        try {
            // Resetting the static flag makes the next battery read register the receiver again
            // instead of returning a stale cached value.
            if (sBatteryBroadcastRegistered) {
                AppUtil.getApplication().unregisterReceiver(sBroadcastReceiver);
                sBatteryBroadcastRegistered = false;
            }
        } catch(Throwable e) {
            TLog.loge(TAG, "unregisterBroadcastReceiver", "unregisterBroadcastReceiver...e=" + e);
        }
    }

    public void isInstall(String params) {
        // The package name is read from the "android" key; missing or unparseable params leave it
        // null, which counts as not installed.
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        String pkgName = null;
        if (jsonObject != null) {
            pkgName = jsonObject.getString("android");
        }
        boolean installed = checkAppInstalled(getContext(mWVCallBackContext), pkgName);
        // Installed and not installed both answer with an empty object, told apart only by success
        // versus error callback.
        if (installed) {
            WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
        } else {
            WindvaneUtil.errorCallback(mWVCallBackContext, new JSONObject());
        }
    }

    private boolean checkAppInstalled(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // exists; any exception is read as not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    public void checkAppUpdate() {
        // The success callback is sent right after starting the update, not after the update
        // finishes.
        UpdateDataSource.getInstance().startUpdate(false, false);
        WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
    }

    public void getSetting() {
        JSONObject jsonObject = new JSONObject();

        // Permissions here are checked against the application context, so no host Activity is
        // needed, unlike checkLocationPermission.
        boolean locationPermission = checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                AppUtil.getApplication());
        boolean cameraPermission = checkPermissionGranted(Manifest.permission.CAMERA, AppUtil.getApplication());
        boolean audioRecordPermission = checkPermissionGranted(Manifest.permission.RECORD_AUDIO,
                AppUtil.getApplication());
        boolean albumPermission = checkPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE,
                AppUtil.getApplication());
        boolean writeStoragePermission = checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                AppUtil.getApplication());
        jsonObject.put("location", locationPermission);
        jsonObject.put("camera", cameraPermission);
        jsonObject.put("audioRecord", audioRecordPermission);
        jsonObject.put("album", albumPermission);
        jsonObject.put("writeStorage", writeStoragePermission);

        JSONObject envObject = new JSONObject();
        envObject.put("env", getEnv());
        envObject.put("isRelease", isRelease());

        // Result shape: {"authSetting": {location, camera, audioRecord, album, writeStorage},
        // "envSetting": {env, isRelease}}.
        JSONObject result = new JSONObject();
        result.put("authSetting", jsonObject);
        result.put("envSetting", envObject);
        WindvaneUtil.successCallback(mWVCallBackContext, result);
    }

    public static String getEnv() {
        int env = Env.Companion.getEnv().getIndex();
        // Maps the environment index to a name: 1 gives "pre", 2 gives "daily", and any other
        // index, such as 0, gives "online".
        return env == 1 ? "pre" : env == 2 ? "daily" : "online";
    }

    public static boolean isRelease() {
        return !Global.isDebug();
    }

    private boolean checkPermissionGranted(String permission, Context context) {

        // Before Android 6.0 permissions are granted at install time, so every permission is
        // reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Apps targeting 6.0 or later use the runtime check directly; older targets use the
        // androidx PermissionChecker, which also takes app-op state into account.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void getSystemInfo(String params) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        // Caching is on unless params contain "needCache": false, which skips both reading and
        // writing the cache.
        boolean needCache = true;
        if (jsonObject != null && jsonObject.containsKey("needCache")) {
            needCache = jsonObject.getBooleanValue("needCache");
        }

        if (mSystemInfoService == null) {
            mSystemInfoService = new SystemInfoService();
        }

        if (needCache) {
            JSONObject cached = mCachedResult.get(GET_SYSTEM_INFO);
            long cacheTime = CommonUtils.getLong(cached, KEY_CACHE_TIME);
            // A cache hit needs a stored entry with a positive timestamp younger than 60 * 1000
            // ms; an entry stored 59 s ago is reused, one stored 61 s ago is rebuilt.
            if (cached != null && cacheTime > 0 && System.currentTimeMillis() - cacheTime < 60 * 1000) {
                JSONObject callbackCache = getCallbackCache(mActivity);
                WindvaneUtil.successCallback(mWVCallBackContext, callbackCache);
                TLog.logd(TAG, "getSystemInfo", "use cache");
                return;
            }
        }

        if (mSystemInfoService == null) {
            mSystemInfoService = new SystemInfoService();
        }
        try {
            getSystemInfoInnerCompat(needCache);
        } catch (Exception e) {
            TLog.loge(TAG, "getSystemInfo", e.getMessage());
            WindvaneUtil.errorCallback(mWVCallBackContext, new JSONObject());
        }
    }

    private void getSystemInfoInnerCompat(boolean needCache) {
        // Fills in values the service does not gather itself: battery percentage, a fixed 48 dp
        // title bar height converted to pixels, language "cn" and font size 16.
        SystemInfoService.ExtraSystemInfo extraSystemInfo = SystemInfoService.ExtraSystemInfo.create();
        extraSystemInfo.currentBattery = getCurrentBatteryPercentage();
        extraSystemInfo.titleBarHeight = getTitleBarRawHeight();
        // 暂时默认返回cn
        extraSystemInfo.language = "cn";
        extraSystemInfo.fontSizeSetting = 16.0F;

        JSONObject jsonObject = mSystemInfoService.getSystemInfo(mActivity, extraSystemInfo);
        // Only non-null results are cached, and only when caching was requested for this call.
        if (needCache && jsonObject != null) {
            setSystemInfoCache(jsonObject);
        }
        WindvaneUtil.successCallback(mWVCallBackContext, jsonObject);
    }

    public int getTitleBarRawHeight() {
        // 48 dp converted to pixels; on a density 3.0 screen this is about 144 px.
        return Tools.dip2px(48.0F);
    }

    private void setSystemInfoCache(JSONObject jsonObject) {
        JSONObject jb = new JSONObject();
        // The timestamp stored here is what getSystemInfo compares against to enforce the
        // one-minute lifetime.
        jb.put(KEY_CACHE_TIME, System.currentTimeMillis());
        jb.put("data", jsonObject);
        mCachedResult.put(GET_SYSTEM_INFO, jb);
    }

    /**
     * Shared by all instances and updated by the receiver; stays 0 until the first battery reading
     * arrives.
     */
    private static int sCachedBatteryPercentage;

    private static boolean sBatteryBroadcastRegistered = false;

    private static final BroadcastReceiver sBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);

                // Integer percentage of level over scale; for example level 45 with scale 50 gives
                // 90, and level 1 with scale 3 truncates to 33.
                sCachedBatteryPercentage = level * 100 / scale;
            }
        }
    };

    private int getCurrentBatteryPercentage() {
        // Once registered, the receiver keeps the cached value current, so later calls skip
        // registering again.
        if (sBatteryBroadcastRegistered) {
            return sCachedBatteryPercentage;
        }

        try {
            Context application = AppUtil.getApplication();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Battery change is a sticky broadcast, so registering returns the latest battery
            // Intent at once and the level is available without waiting for onReceive.
            Intent stickIntent = application.registerReceiver(sBroadcastReceiver, filter);
            // The flag is set before reading the Intent, so a failure below still leaves the
            // receiver counted as registered and later calls use the cached value.
            sBatteryBroadcastRegistered = true;

            if (Intent.ACTION_BATTERY_CHANGED.equals(stickIntent.getAction())) {
                // Do the same as the onReceive.
                int level = stickIntent.getIntExtra("level", 0);
                int scale = stickIntent.getIntExtra("scale", 100);

                sCachedBatteryPercentage = level * 100 / scale;
                return sCachedBatteryPercentage;
            }
        } catch (Exception e) {
            TLog.loge(TAG, "getCurrentBatteryPercentage...e=" + e);
        }

        // Reached when registration fails or the returned Intent has another action; falls back to
        // the last cached percentage, 0 if none was ever read.
        return sCachedBatteryPercentage;
    }

    private JSONObject getCallbackCache(Activity activity) {
        // Called only after getSystemInfo has confirmed the cache entry exists; the cached data
        // object itself is returned and may be altered by updateSetting.
        JSONObject jsonObject = mCachedResult.get(GET_SYSTEM_INFO).getJSONObject("data");
        // Refreshes settings-type fields in the cached data for the current Activity, so a cache
        // hit still reflects the current host.
        if (mSystemInfoService != null && activity != null) {
            mSystemInfoService.updateSetting(activity, jsonObject);
        }
        return jsonObject;
    }

    private void showAuthGuide(String params) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        if (jsonObject == null) {
            JSONObject errorMsg = new JSONObject();
            errorMsg.put("errorMessage", "invalid parameter!");
            WindvaneUtil.errorCallback(mWVCallBackContext, errorMsg);
            return;
        }
        // authDesc is optional and passed to the guide unchanged, even when null.
        String authType = jsonObject.getString("authType");
        String authDesc = jsonObject.getString("authDesc");

        JSONObject jb = new JSONObject();
        if (TextUtils.isEmpty(authType) || !AUTH_GUIDE_AUTHTYPE.contains(authType)) {
            JSONObject errorMsg = new JSONObject();
            errorMsg.put("errorMessage", "invalid parameter!");
            WindvaneUtil.errorCallback(mWVCallBackContext, errorMsg);
            return;
        }

        TLog.logd(TAG,"AriverPermission:OpenAuthExtension", "showAuthGuide authType = " + authType);
        // "shown" in the reply reports whether the permission guide was actually started for this
        // authType.
        boolean isShown = PermissionGuideUtil.startPermissionGuide(authType, authDesc, mActivity);
        TLog.logd(TAG,"AriverPermission:OpenAuthExtension", "showAuthGuide, isShown: " + isShown);
        jb.put("shown", isShown);
        WindvaneUtil.successCallback(mWVCallBackContext, jb);
    }

    private Activity getHost() {
        // Falls back to the plugin's own context when it is an Activity, otherwise null.
        return mContext != null && mContext instanceof Activity ? (Activity) mContext : null;
    }

    protected Activity getHost(WVCallBackContext callback) {
        // The web view's host Activity wins; the plugin context is used only when that lookup
        // yields null.
        Activity result = WindvaneUtil.getHost(getWebView(callback));
        if (result == null) {
            result = getHost();
        }

        return result;
    }

    protected IWVWebView getWebView(WVCallBackContext callback) {
        IWVWebView webView;
        if (null == callback) {
            webView = mWebView;
        } else {
            // A callback without its own web view falls back to the web view the plugin was
            // attached to.
            webView = callback.getWebview();
            if (null == webView) {
                webView = mWebView;
            }
        }

        return webView;
    }

    protected Context getContext(WVCallBackContext callback) {
        // Resolution order: host Activity, then the web view's context, then the plugin's stored
        // context.
        Activity activity = getHost(callback);
        if (activity == null) {
            IWVWebView webView = getWebView(callback);
            if (webView == null) {
                return mContext;
            } else {
                return webView.getContext();
            }
        } else {
            return activity;
        }
    }


    private boolean openWin(String param, WVCallBackContext callback) {
        JSONObject args = JSONUtil.parseSafe(param);
        IBaseHandler baseHandler = getBaseHandler(callback);

        // Returns false when params cannot be parsed or no handler is available; the url is passed
        // on even if missing, so it may be null.
        if (args != null && baseHandler != null) {
            String url = args.getString("url");
            baseHandler.open(getContext(callback), getWebView(callback), url, null, -1);
            return true;
        } else {
            return false;
        }
    }

    private IBaseHandler getBaseHandler(WVCallBackContext callback) {
        IBaseHandler baseHandler;
        Context activity = getContext(callback);
        // A host that implements IBaseHandler handles opening itself; otherwise the web
        // container's shared handler is used.
        if (activity != null && activity instanceof IBaseHandler) {
            baseHandler = (IBaseHandler) activity;
        } else {
            baseHandler = WebContainer.get().getBaseHandler();
        }

        return baseHandler;
    }

}
