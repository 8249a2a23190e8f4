/*
 * Answers getSystemInfo bridge calls with a JSON description of the device, app and current page.
 * A per-app config switch picks the path: the new one hands the app and requested options to
 * SystemInfoManager and bypasses caching; the old one fills a SystemInfoService.ExtraSystemInfo
 * from start params, the view spec provider, environment and ability proxies and the battery
 * level, then lets SystemInfoService build the result. Old-path results may be cached for one
 * minute in mCachedResult, which a local configuration-change broadcast empties. The battery
 * percentage lives in static fields kept current by a static receiver registered on first read and
 * unregistered when an instance is finalized.
 */
package com.alibaba.ariver.commonability.device.jsapi.system;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.ViewUtils;
import com.alibaba.ariver.commonability.core.TraceManager;
import com.alibaba.ariver.commonability.core.service.SystemInfoService;
import com.alibaba.ariver.commonability.core.util.CommonUtils;
import com.alibaba.ariver.commonability.core.util.ConfigService;
import com.alibaba.ariver.commonability.device.jsapi.system.field.SystemInfoManager;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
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
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemInfoBridgeExtension implements BridgeExtension {
    public static final String TAG = "CommonAbility#systemInfo";
    private static final String GET_SYSTEM_INFO = "getSystemInfo";
    private static final String KEY_CACHE_TIME = "time";

    /**
     * Last computed battery percentage, shared by all instances; 0 until the first successful
     * read.
     */
    private static int sCachedBatteryPercentage = 0;

    private SystemInfoService mSystemInfoService;
    /**
     * Holds at most one entry, under GET_SYSTEM_INFO: a wrapper with the store time and the result
     * under "data". A concurrent map, since the configuration receiver clears it from a different
     * thread than the bridge calls.
     */
    private Map<String, JSONObject> mCachedResult = new ConcurrentHashMap<>();

    private final BroadcastReceiver mConfigurationChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any configuration change drops the cached result, so the next call rebuilds it
            // instead of reusing stale values.
            if (!mCachedResult.isEmpty()) {
                mCachedResult.clear();
            }
        }
    };

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getSystemInfo(@BindingApiContext ApiContext apiContext,
                              @BindingNode(App.class) App app,
                              @BindingCallback BridgeCallback bridgeCallback,
                              @BindingParam(value = "needCache", booleanDefault = true) boolean needCache,
                              @BindingParam(value = "options") String[] options) {
        // Trace section name built from whether this is the first call on this instance and
        // whether the app is on its first page, e.g. a first call on the first page with the new
        // path gives "getSystemInfo#firstindex0#new".
        String firstEvent = "getSystemInfo#";
        if (mSystemInfoService == null) {
            firstEvent += "first";
        } else {
            firstEvent += "false";
        }
        if (app.isFirstPage()) {
            firstEvent += "index0";
        } else {
            firstEvent += "index1";
        }
        // Created lazily on the first call and kept for later calls; the first-call check above
        // must run before this.
        if(mSystemInfoService == null){
            mSystemInfoService = new SystemInfoService();
        }
        // The new path ignores needCache and never reads or writes mCachedResult.
        if (switchNewImpl(app.getAppId())) {
            firstEvent += "#new";
            TraceManager.get().beginSection(firstEvent);
            bridgeCallback.sendJSONResponse(SystemInfoManager.getInstance().getValues(app, options));
            TraceManager.get().endSection(firstEvent, 3);
            return;
        }
        if (needCache) {
            JSONObject wrapper = mCachedResult.get(GET_SYSTEM_INFO);
            long time = CommonUtils.getLong(wrapper, KEY_CACHE_TIME);
            // Reuses a cached result younger than 60 000 ms: stored at t, a read at t + 59 999 is
            // served from cache, one at t + 60 000 is rebuilt.
            if (wrapper != null && time > 0) {
                long deltaTime = System.currentTimeMillis() - time;
                if (deltaTime < 60 * 1000) {
                    JSONObject cached = getCallbackCache(apiContext.getActivity());
                    // The entry may vanish between the check and this read; a null result falls
                    // through to a fresh build.
                    if (cached != null) {
                        bridgeCallback.sendJSONResponse(cached);
                        RVLogger.d(TAG, "use cache");
                        return;
                    }
                }
            }
        }
        if(mSystemInfoService == null){
            mSystemInfoService = new SystemInfoService();
        }
        try {
            firstEvent += "#old";
            TraceManager.get().beginSection(firstEvent);
            // May answer asynchronously on the UI executor; this catch covers only failures thrown
            // before the work is handed off, or on the inline path.
            getSystemInfoInnerCompat(apiContext, app, needCache, bridgeCallback);
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
            // On failure the caller still gets one response, with no data.
            bridgeCallback.sendJSONResponse(null);
        }
    }

    /**
     * Builds the result for one page on the UI-thread path; returns null if the service was never
     * created, and needs a non-null page since its start params are read directly.
     */
    private JSONObject getSystemInfoInner(ApiContext apiContext, Page page) {
        if (mSystemInfoService == null) {
            return null;
        }
        SystemInfoService.ExtraSystemInfo extraSystemInfo = SystemInfoService.ExtraSystemInfo.create();
        RVConfigService configService = RVProxy.get(RVConfigService.class);

        // Tab bar and fullscreen flags are read from the page start params only when config
        // ta_getDefaultHeight is YES, its default; without a config service this block is skipped.
        if (TextUtils.equals(configService != null ? configService.getConfig("ta_getDefaultHeight", "YES") : null,
            "YES")) {
            Bundle startParams = page.getStartParams();
            String enableTabBar = startParams.getString("enableTabBar");
            String fragmentType = startParams.getString("fragmentType");

            //兼容处理方式，对于废弃的参数enableTabBar值 或者 有fragment类型为subtab的做兼容处理
            if (TextUtils.equals(enableTabBar, "YES") || TextUtils.equals(fragmentType, "subtab")) {
                extraSystemInfo.enableTabBar = true;
            }
            boolean fullScreen = startParams.getBoolean("fullscreen", false);
            extraSystemInfo.fullScreen = fullScreen;
        }
        extraSystemInfo.appId = apiContext.getAppId();
        // Title bar height is the provider's raw value; the tab bar height is taken out of a
        // MeasureSpec, dropping its mode bits.
        extraSystemInfo.titleBarHeight = page.getApp().getAppContext().getViewSpecProvider()
            .getTitleBarRawHeight();
        extraSystemInfo.tabBarHeight = View.MeasureSpec
            .getSize(page.getApp().getAppContext().getViewSpecProvider()
                .getTabBarHeightSpec());

        // Without a render or its view, the web view height is left unset.
        if (page.getRender() != null && page.getRender().getView() != null) {
            extraSystemInfo.webViewHeight = page.getRender().getView().getHeight();
        } else {
            RVLogger.d(TAG, "page render :" + page.getRender());
        }

        extraSystemInfo.currentBattery = getCurrentBatteryPercentage();

        //set version name of big client
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService != null) {
            extraSystemInfo.versionName = environmentService.getProductVersion();
        }

        //if has proxy to append more info (alias, performance, language, font size)
        appendProxyInfo(extraSystemInfo);

        // Only auto, always and custom mark the title as transparent; any other value or a missing
        // param gives false.
        String transparentTitle = page.getStartParams().getString("transparentTitle");
        if (TextUtils.equals(transparentTitle, "auto")
            || TextUtils.equals(transparentTitle, "always")
            || TextUtils.equals(transparentTitle, "custom")) {
            extraSystemInfo.transparentTitle = true;
        } else {
            extraSystemInfo.transparentTitle = false;
        }

        //set instance type
        extraSystemInfo.instanceType = page.getInstanceType();

        JSONObject result = mSystemInfoService.getSystemInfo(apiContext.getActivity(), extraSystemInfo);

        // An optional processor, when one is registered, may replace the result; otherwise the
        // service output is returned unchanged.
        RVSystemInfoProcessor proecssor = RVProxy.get(RVSystemInfoProcessor.class, true);
        return proecssor != null ? proecssor.process(result) : result;
    }

    /**
     * Copies alias, performance, language and font size from the ability proxy; leaves them
     * untouched when no proxy is available.
     */
    private void appendProxyInfo(SystemInfoService.ExtraSystemInfo extraSystemInfo) {
        RVCommonAbilityProxy proxy = RVProxy.get(RVCommonAbilityProxy.class);
        if (proxy == null) {
            return;
        }

        extraSystemInfo.appAlias = proxy.getAppAlias();
        extraSystemInfo.performance = proxy.getDevicePerformance();
        extraSystemInfo.language = proxy.getLocalLanguage();
        extraSystemInfo.fontSizeSetting = proxy.getFontSizeSetting();
    }

    /**
     * Chooses between building the result on the UI executor and answering later, or building it
     * inline on the calling thread and answering at once; both paths cache only non-null results,
     * and only when needCache is set.
     */
    private void getSystemInfoInnerCompat(final ApiContext apiContext, final App app, final boolean needCache, final BridgeCallback bridgeCallback) {
        if (switchUIThread(apiContext.getAppId()) && RVProxy.get(RVExecutorService.class) != null) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = null;
                    try {
                        // Any exception is logged and leaves result null, so the caller gets a
                        // null response and nothing is cached.
                        result = getSystemInfoInner(apiContext, app.getActivePage());
                    } catch (Exception e) {
                        RVLogger.e(TAG, e.getMessage());
                    }
                    if (needCache && result != null) {
                        setSystemInfoCache(result);
                    }
                    bridgeCallback.sendJSONResponse(result);
                    String secondEvent = "getSystemInfo#"+app.isFirstPage()+"#old";
                    TraceManager.get().endSection(secondEvent, 3);
                }
            });
            return;
        }

        SystemInfoService.ExtraSystemInfo extraSystemInfo = SystemInfoService.ExtraSystemInfo.create();
        // Prefers the active page's start params and falls back to the app's when there is no
        // active page or it has none.
        Bundle bundle = app.getActivePage() != null && app.getActivePage()
            .getStartParams() != null ?
            app.getActivePage().getStartParams() : app.getStartParams();
        // getInt yields 0 when the status param is absent.
        extraSystemInfo.navigateStatus = bundle.getInt("nxNavigationBarStatus");
        extraSystemInfo.instanceType = app.getInstanceType();
        // Unlike the UI-thread path, the tab bar here is enabled only on the first page, via
        // enableTabBar.
        extraSystemInfo.enableTabBar = enableTabBar(app);
        extraSystemInfo.fullScreen = bundle.getBoolean("fullscreen", false);
        extraSystemInfo.currentBattery = getCurrentBatteryPercentage();

        // Transparency is decided here by ViewUtils from the bundle, not by the fixed list of
        // values used in getSystemInfoInner.
        extraSystemInfo.transparentTitle = ViewUtils
            .isTransparentTitle(bundle, bundle.getString("transparentTitle"));
        // Heights stay unset when the app context or its view spec provider is missing.
        if (app.getAppContext() != null && app.getAppContext().getViewSpecProvider() != null) {
            ViewSpecProvider viewSpecProvider = app.getAppContext().getViewSpecProvider();
            extraSystemInfo.titleBarHeight = viewSpecProvider.getTitleBarRawHeight();
            extraSystemInfo.tabBarHeight = View.MeasureSpec
                .getSize(viewSpecProvider.getTabBarHeightSpec());
        }
        Page page = app.getActivePage();
        if (page != null && page.getRender() != null && page.getRender().getView() != null) {
            extraSystemInfo.webViewHeight = page.getRender().getView().getHeight();
        }

        if (RVProxy.get(RVEnvironmentService.class) != null) {
            extraSystemInfo.versionName = RVProxy.get(RVEnvironmentService.class).getProductVersion();
        }
        if (RVProxy.get(RVCommonAbilityProxy.class) != null) {
            RVCommonAbilityProxy commonAbilityProxy = RVProxy.get(RVCommonAbilityProxy.class);
            extraSystemInfo.appAlias = commonAbilityProxy.getAppAlias();
            extraSystemInfo.performance = commonAbilityProxy.getDevicePerformance();
            extraSystemInfo.language = commonAbilityProxy.getLocalLanguage();
            extraSystemInfo.fontSizeSetting = commonAbilityProxy.getFontSizeSetting();
        }
        extraSystemInfo.appId = apiContext.getAppId();
        JSONObject result = mSystemInfoService.getSystemInfo(apiContext.getActivity(), extraSystemInfo);
        if (needCache && result != null) {
            setSystemInfoCache(result);
        }
        bridgeCallback.sendJSONResponse(result);
    }

    /**
     * Returns false for a null app or missing start params.
     */
    private boolean enableTabBar(App app) {
        // the tab bar counts as enabled only on the first page with enableTabBar=YES
        if (app == null) {
            return false;
        }

        Bundle bundle = app.getStartParams();
        if (bundle == null) {
            return false;
        }

        String enableTabBar = bundle.getString("enableTabBar");
        return TextUtils.equals(enableTabBar, "YES")
            && app.isFirstPage();

    }

    /**
     * Returns true, selecting the UI executor path, when config ta_system_switch_ui is exactly
     * "false", which is also its default; "true" or any other value keeps the work inline.
     */
    private boolean switchUIThread(String appId) {
        String value = ConfigService.getString(appId, "ta_system_switch_ui", "false");
        boolean result = TextUtils.equals(value, "false");
        RVLogger.d(TAG, "switchUIThread：" + result);
        return result;
    }

    /**
     * True only when ta_system_switch_new_impl is exactly "true"; the default "false" keeps the
     * old path.
     */
    private boolean switchNewImpl(String appId) {
        String value = ConfigService.getString(appId, "ta_system_switch_new_impl", "false");
        boolean result = TextUtils.equals(value, "true");
        RVLogger.d(TAG, "switchNewImpl：" + result);
        return result;
    }

    /**
     * Replaces any previous entry and stamps it with the current time, which the one-minute check
     * in getSystemInfo compares against.
     */
    private void setSystemInfoCache(JSONObject result) {
        JSONObject wrapper = new JSONObject();
        wrapper.put(KEY_CACHE_TIME, System.currentTimeMillis());
        wrapper.put("data", result);
        mCachedResult.put(GET_SYSTEM_INFO, wrapper);
    }

    @Override
    public void onInitialized() {
        // Registers with LocalBroadcastManager, so only in-process broadcasts of this custom
        // action reach the cache-clearing receiver.
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (application == null) {
            return;
        }
        IntentFilter filter = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED_NEBULA");
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(mConfigurationChangeReceiver, filter);

        // Prepares SystemInfoManager for the new path.
        SystemInfoManager.init(application);
    }

    @Override
    public void onFinalized() {
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (application == null) {
            return;
        }
        // Undoes the registration from onInitialized, then hands the battery receiver's removal to
        // a background task.
        LocalBroadcastManager.getInstance(application)
            .unregisterReceiver(mConfigurationChangeReceiver);

        unregisterBroadcastReceiver();
    }

    /**
     * Static, so one battery receiver registration is shared by every instance; set by
     * getCurrentBatteryPercentage and cleared by unregisterBroadcastReceiver.
     */
    private static boolean sBatteryBroadcastRegistered = false;
    private static final BroadcastReceiver sBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage of level over scale, e.g. level 57 with scale 200 gives 5700
                // / 200 = 28; a missing scale counts as 100.
                sCachedBatteryPercentage = level * 100 / scale;
            }
        }
    };

    private void unregisterBroadcastReceiver() {
        // Runs on the NORMAL executor, so removal happens after onFinalized returns; any failure
        // is logged and leaves the flag set.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sBatteryBroadcastRegistered) {
                        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        application.unregisterReceiver(sBroadcastReceiver);
                        sBatteryBroadcastRegistered = false;
                    }
                } catch (Throwable t) {
                    RVLogger.e(TAG, "unregisterBroadcastReceiver...e=" + t);
                }
            }
        });
    }

    /**
     * Returns the cached value once the static receiver is registered; the first call registers it
     * and uses the sticky battery intent that registerReceiver returns for an immediate reading.
     */
    private int getCurrentBatteryPercentage() {
        if (sBatteryBroadcastRegistered) {
            return sCachedBatteryPercentage;
        }
        try {
            Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = application.registerReceiver(sBroadcastReceiver, iFilter);
            // Marked registered before the intent is read, so a null or unexpected intent still
            // leaves later calls on the cached path; such failures are logged and the cached
            // value, 0 at first, is returned.
            sBatteryBroadcastRegistered = true;
            if (Intent.ACTION_BATTERY_CHANGED.equals(batteryStatus.getAction())) {
                int level = batteryStatus.getIntExtra("level", 0);
                int scale = batteryStatus.getIntExtra("scale", 100);
                int result = level * 100 / scale;
                sCachedBatteryPercentage = result;
                return result;
            }
        } catch (Exception e) {
            RVLogger.e("getCurrentBatteryPercentage...e=" + e);
        }
        return sCachedBatteryPercentage;
    }

    private JSONObject getCallbackCache(Activity activity) {

        // The entry may have been cleared since the caller's check; null is returned then.
        JSONObject wrapper = mCachedResult.get(GET_SYSTEM_INFO);
        if (wrapper == null) {
            return null;
        }
        JSONObject systemInfo = wrapper.getJSONObject("data");
        if (this.mSystemInfoService != null && activity != null){
            // Hands the cached object and the current activity to the service's updateSetting
            // before returning it; skipped when either is missing.
            this.mSystemInfoService.updateSetting(activity, systemInfo);
        }
        // With config ta_systeminfo_cache_copy at its default of false, the cached object itself
        // is returned; when true, a shallow copy is returned, so top-level changes by the caller
        // do not reach the cache.
        boolean cacheCopy =  ConfigService.getBoolean("ta_systeminfo_cache_copy", false);
        if(!cacheCopy) {
            return  systemInfo;
        }
        JSONObject systemInfoCopy = new JSONObject();
        systemInfoCopy.putAll(systemInfo);
        return systemInfoCopy;
    }
}
