/*
 * A WindVane JS bridge plugin that routes named actions from a web page to native handlers. It can
 * check whether a package is installed, start an update check, return system info, open a
 * permission guide, and report permission and environment settings. Each call to execute stores
 * the callback context and host activity in fields before dispatch, and every handler replies
 * through those fields. System info is cached per plugin instance for 60 seconds as a timestamped
 * entry. The battery level comes from a static receiver that is registered on first use and kept
 * until onDestroy unregisters it.
 */
package com.alibaba.mmcHmjs.common_business.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo.CommonUtils;
import com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo.SystemInfoService;
import com.alibaba.mmcHmjs.common_business.util.PermissionGuideUtil;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.tao.log.TLog;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BasePlugin extends WVBase  {

    private static final String METHOD_CHECK_APP_UPDATE = "checkAppUpdate";//检查客户端更新
    private static final String METHOD_GET_SYSTEM_INFO = "getSystemInfo";
    private static final String METHOD_IS_INSTALL = "isInstall";//检查是否安装某个app
    private static final String METHOD_GET_SETTING = "getSetting";
    public static final String TAG = "CommonAbility#systemInfo";

    private Activity mActivity;
    private static final String GET_SYSTEM_INFO = "getSystemInfo";
    private static final String KEY_CACHE_TIME = "time";
    /**
     * Keyed by action name. Each value holds "time" (epoch millis when stored) and "data" (the
     * system info JSON). getSystemInfo reads the entry and setSystemInfoCache writes it.
     */
    private Map<String, JSONObject> mCachedResult = new ConcurrentHashMap<>();
    /**
     * Overwritten on every execute call, so handlers always answer through the context of the call
     * being processed.
     */
    private WVCallBackContext mWVCallBackContext;
    private SystemInfoService mSystemInfoService;
    private static final String METHOD_SHOW_AUTH_GUIDE = "showAuthGuide";

    /**
     * Whitelist for showAuthGuide. Any authType not listed here, including null or empty, gets an
     * "invalid parameter!" error callback instead of a guide.
     */
    private static final Set<String> AUTH_GUIDE_AUTHTYPE = new HashSet<>();
    static {
        AUTH_GUIDE_AUTHTYPE.add("SELFSTARTING");
        AUTH_GUIDE_AUTHTYPE.add("ADDRESSBOOK");
        AUTH_GUIDE_AUTHTYPE.add("CAMERA");
        AUTH_GUIDE_AUTHTYPE.add("PHOTO");
        AUTH_GUIDE_AUTHTYPE.add("LBS");
        AUTH_GUIDE_AUTHTYPE.add("NOTIFICATION");
        AUTH_GUIDE_AUTHTYPE.add("MICROPHONE");
        AUTH_GUIDE_AUTHTYPE.add("SHINFO");
        AUTH_GUIDE_AUTHTYPE.add("SHORTCUT");
        AUTH_GUIDE_AUTHTYPE.add("BACKGROUNDER");
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        // Both fields must be set before the switch, because the handlers read them instead of
        // taking the context as a parameter.
        mWVCallBackContext = callbackContext;
        mActivity = getHost(mWVCallBackContext);

        switch (action) {
            case METHOD_IS_INSTALL:
                isInstall(params);
                return true;
            case METHOD_CHECK_APP_UPDATE:
                checkAppUpdate();
                return true;
            case METHOD_GET_SYSTEM_INFO:
                getSystemInfo(params);
                return true;
            case METHOD_SHOW_AUTH_GUIDE:
                showAuthGuide(params);
                return true;
            case METHOD_GET_SETTING:
                getSetting();
                return true;
            default:
                // Unmatched actions go to WVBase, and its return value tells WindVane whether the
                // action was handled.
                return super.execute(action, params, callbackContext);
        }
    }

    @Override
    public void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    private void unregisterBroadcastReceiver() {
        try {
            // The static flag prevents unregistering a receiver that is not registered, which
            // Android rejects with an exception. Any other failure is logged.
            if (sBatteryBroadcastRegistered) {
                AppInfo.INSTANCE.application().unregisterReceiver(sBroadcastReceiver);
                // Reset so that the next getCurrentBatteryPercentage call registers the receiver
                // again.
                sBatteryBroadcastRegistered = false;
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "unregisterBroadcastReceiver", "unregisterBroadcastReceiver...e=" + e);
        }
    }


    public void isInstall(String params) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        // If parsing yields null or the "android" key is absent, appName is null,
        // checkAppInstalled returns false and the caller gets an error callback.
        String appName = (jsonObject != null) ? jsonObject.getString("android") : null;
        // Both callbacks carry an empty object, so the caller learns the answer only from success
        // versus error.
        if (checkAppInstalled(getContext(mWVCallBackContext), appName)) {
            WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
        } else {
            WindvaneUtil.errorCallback(mWVCallBackContext, new JSONObject());
        }
    }

    private boolean checkAppInstalled(Context pContext, String pPackageName) {
        if (pContext == null || pPackageName == null || pPackageName.isEmpty()) {
            return false;
        }
        // Flag 0 asks for basic PackageInfo only. The loop then compares exact package names, so
        // the match is case sensitive.
        List<PackageInfo> pinfo = pContext.getPackageManager().getInstalledPackages(0);
        if (pinfo == null || pinfo.isEmpty()) {
            return false;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pPackageName.equals(pn)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 检查是否有客户端更新
     */
    public void checkAppUpdate() {
        // Success is reported right after the update is started, not when the check finishes.
        UpdateDataSource.getInstance().startUpdate(false, false);
        WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
    }

    public void getSetting() {
        JSONObject authSetting = new JSONObject();
        // Each permission is checked against the application context, so the answer does not
        // depend on which page or activity made the call.
        boolean location = checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, AppInfo.INSTANCE.application());
        boolean camera = checkPermissionGranted(Manifest.permission.CAMERA, AppInfo.INSTANCE.application());
        boolean microphone = checkPermissionGranted(Manifest.permission.RECORD_AUDIO, AppInfo.INSTANCE.application());
        boolean album = checkPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, AppInfo.INSTANCE.application());
        boolean writeStorage = checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppInfo.INSTANCE.application());

        authSetting.put("location", location);
        authSetting.put("camera", camera);
        authSetting.put("audioRecord", microphone);
        authSetting.put("album", album);
        authSetting.put("writeStorage", writeStorage);

        JSONObject envSetting = new JSONObject();
        envSetting.put("env", getEnv());
        envSetting.put("isRelease", isRelease());

        JSONObject res = new JSONObject();
        res.put("authSetting", authSetting);
        res.put("envSetting", envSetting);

        WindvaneUtil.successCallback(mWVCallBackContext, res);
    }

    public static String getEnv() {
        String env;
        // Example: index 1 gives "pre", index 2 gives "daily", and any other index, such as 0,
        // gives "online".
        int index = Env.Companion.getEnv().getIndex();
        if (index == 1) {
            env = "pre";
        } else if(index == 2){
            env = "daily";
        } else{
            env = "online";
        }
        return env;
    }

    public static boolean isRelease() {
        return !AppInfo.INSTANCE.isDebug();
    }

    private boolean checkPermissionGranted(String permission, Context context) {
        // Below API 23 permissions are granted at install time, so true is returned. For apps
        // targeting below 23 on newer devices, PermissionChecker also considers the app-op state,
        // which a plain checkSelfPermission would report as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return context.checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return true;
        }
    }


    /**
     * 快速获取 系统信息
     */
    public void getSystemInfo(String params) {
        JSONObject requestData = JSONUtil.parseSafe(params);
        // Defaults to true, and only an explicit "needCache" key changes it. False skips both the
        // cache read here and the cache write in getSystemInfoInnerCompat.
        boolean needCache = true;
        if (requestData != null && requestData.containsKey("needCache")) {
            needCache = requestData.getBooleanValue("needCache");
        }
        if (mSystemInfoService == null) {
            mSystemInfoService = new SystemInfoService();
        }
        if (needCache) {
            JSONObject json = mCachedResult.get(GET_SYSTEM_INFO);
            // reuse the cached result for up to 60 * 1000 ms
            long cacheTime = CommonUtils.getLong(json, KEY_CACHE_TIME);
            // Example: data cached at time 1000000 is reused for a call at 1059999 (difference
            // 59999 < 60000) but rebuilt at 1060000. The cacheTime > 0 test rejects entries that
            // have no stored time.
            if (json != null && cacheTime > 0 && (System.currentTimeMillis() - cacheTime) < (60 * 1000)) {
                JSONObject callbackCache = getCallbackCache(mActivity);
                WindvaneUtil.successCallback(mWVCallBackContext, callbackCache);
                TLog.logd(TAG, "getSystemInfo", "use cache");
                return;
            }
        }
        if (mSystemInfoService == null) {
            mSystemInfoService = new SystemInfoService();
        }
        // Any exception while building the info becomes an error callback with an empty payload
        // instead of reaching WindVane.
        try {
            getSystemInfoInnerCompat(needCache);
        } catch(Exception e) {
            TLog.loge(TAG, "getSystemInfo", e.getMessage());
            WindvaneUtil.errorCallback(mWVCallBackContext, new JSONObject());
        }
    }

    private void getSystemInfoInnerCompat(boolean needCache) {
        // Battery and title bar height are computed here. Language and font size are fixed values
        // passed on to SystemInfoService with them.
        SystemInfoService.ExtraSystemInfo systemInfoInfo = SystemInfoService.ExtraSystemInfo.create();
        systemInfoInfo.currentBattery = getCurrentBatteryPercentage();
        systemInfoInfo.titleBarHeight = getTitleBarRawHeight();
        systemInfoInfo.language = "cn";
        systemInfoInfo.fontSizeSetting = 16.0f;
        JSONObject result = mSystemInfoService.getSystemInfo(mActivity, systemInfoInfo);
        // A null result is not cached but is still passed to the success callback.
        if (needCache && result != null) {
            setSystemInfoCache(result);
        }
        WindvaneUtil.successCallback(mWVCallBackContext, result);
    }

    /**
     * 获取 msgbox area 距离 top 的距离
     */
    public int getTitleBarRawHeight() {
        // A fixed 48 is passed through Tools.dip2px. Nothing is measured from the actual view.
        return Tools.dip2px(48);
    }

    /**
     * Storing the timestamp with the data lets getSystemInfo judge its age. Each write replaces
     * the previous entry.
     */
    private void setSystemInfoCache(JSONObject data) {
        JSONObject json = new JSONObject();
        json.put(KEY_CACHE_TIME, System.currentTimeMillis());
        json.put("data", data);
        mCachedResult.put(GET_SYSTEM_INFO, json);
    }

    /**
     * Shared by all plugin instances. The percentage stays 0 until a battery intent has been read.
     */
    private static int sCachedBatteryPercentage = 0;
    private static boolean sBatteryBroadcastRegistered = false;

    private int getCurrentBatteryPercentage() {
        if (sBatteryBroadcastRegistered) {
            return sCachedBatteryPercentage;
        } else {
            try {
                Context context = AppInfo.INSTANCE.application();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the
                // last intent at once and the first call gets a value. Later changes arrive
                // through sBroadcastReceiver.
                Intent intent = context.registerReceiver(sBroadcastReceiver, intentFilter);
                sBatteryBroadcastRegistered = true;
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // Example: level 45 with scale 50 gives 45 * 100 / 50 = 90. Integer division
                    // truncates, so 1 of 3 gives 33.
                    sCachedBatteryPercentage = level * 100 / scale;
                    return sCachedBatteryPercentage;
                }
            } catch (Exception e) {
                TLog.loge(TAG, "getCurrentBatteryPercentage...e=" + e);
            }
        }
        return sCachedBatteryPercentage;
    }

    /**
     * Static so that any instance's onDestroy can unregister it. It only updates the shared
     * percentage that getCurrentBatteryPercentage returns.
     */
    private static final BroadcastReceiver sBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                sCachedBatteryPercentage = level * 100 / scale;
            }
        }
    };

    /**
     * Called only after getSystemInfo has found a fresh entry. The cached data is passed to
     * updateSetting with the current activity before it is returned.
     */
    private JSONObject getCallbackCache(Activity activity) {
        JSONObject json = mCachedResult.get(GET_SYSTEM_INFO);
        JSONObject data = json.getJSONObject("data");
        SystemInfoService systemInfoService = mSystemInfoService;
        if (systemInfoService != null && activity != null) {
            systemInfoService.updateSetting(activity, data);
        }
        return data;
    }

    private void showAuthGuide(String params) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        if (jsonObject == null) {
            JSONObject ret = new JSONObject();
            ret.put("errorMessage", "invalid parameter!");
            WindvaneUtil.errorCallback(mWVCallBackContext, ret);
            return;
        }
        final String authType = jsonObject.getString("authType");
        final JSONObject result = new JSONObject();
        // An empty authType and one missing from the whitelist give the same error message.
        if (!TextUtils.isEmpty(authType) && AUTH_GUIDE_AUTHTYPE.contains(authType)) {
            TLog.logd(TAG, "AriverPermission:OpenAuthExtension", "showAuthGuide authType = " + authType);
            // "shown" is whatever PermissionGuideUtil returns. mActivity may be null here if no
            // host activity was resolved.
            boolean isShown = PermissionGuideUtil.startPermissionGuide(authType, mActivity);
            TLog.logd(TAG, "AriverPermission:OpenAuthExtension", "showAuthGuide, isShown: " + isShown);
            result.put("shown", isShown);
            WindvaneUtil.successCallback(mWVCallBackContext, result);
        } else {
            JSONObject ret = new JSONObject();
            ret.put("errorMessage", "invalid parameter!");
            WindvaneUtil.errorCallback(mWVCallBackContext, ret);
        }
    }

    @Nullable
    private Activity getHost() {
        // mContext comes from WVBase. The instanceof test alone already excludes null.
        if (mContext != null && mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    @Nullable
    protected Activity getHost(WVCallBackContext callbackContext) {
        // Prefers the activity of the calling web view, then falls back to the plugin's own
        // context if that is an Activity.
        Activity activity = WindvaneUtil.getHost(getWebView(callbackContext));
        if (activity == null) {
            activity = getHost();
        }
        return activity;
    }

    @Nullable
    protected @CheckResult
    IWVWebView getWebView(WVCallBackContext callbackContext) {
        // Falls back to the plugin's mWebView when the call has no context or its context has no
        // web view.
        if (callbackContext == null) {
            return mWebView;
        }

        IWVWebView webView = callbackContext.getWebview();
        if (webView == null) {
            webView = mWebView;
        }

        return webView;
    }

    @Nullable
    protected Context getContext(WVCallBackContext callbackContext) {
        // Resolution order: host activity, then the web view's context, then the plugin's
        // mContext. The result may be null.
        Activity activity = getHost(callbackContext);
        if (activity == null) {
            IWVWebView webView = getWebView(callbackContext);
            if (webView == null) {
                return mContext;
            } else {
                return webView.getContext();
            }
        }
        return activity;
    }


}
