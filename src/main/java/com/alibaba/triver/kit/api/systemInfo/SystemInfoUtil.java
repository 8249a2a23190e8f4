/*
 * Builds the system-information JSON reported for a page by combining device facts from Build and
 * DisplayMetrics with page-specific extras. getSystemInfoInner calls getSystemInfoInnerJSON, which
 * fills an ExtraSystemInfo from the page's start params, its view sizes, the environment service
 * and appendProxyInfo. That extra then goes to SystemInfoService when there is a page, or to the
 * local getSystemInfo when there is none. For widget apps, processWidgetWindowWidth then replaces
 * windowWidth with the width of the rendered view. getClientInfo stands apart and builds a smaller
 * client description keyed by dotted names.
 */
package com.alibaba.triver.kit.api.systemInfo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.core.service.SystemInfoService;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.ut.device.UTDevice;

public class SystemInfoUtil {

    /**
     * Any exception while gathering data makes this return an empty JSONObject rather than a
     * partial one, so callers must tolerate missing keys.
     */
    public static JSONObject getSystemInfoInnerJSON(Page page) {
        try {
            SystemInfoService systemInfoService = new SystemInfoService();
            SystemInfoService.ExtraSystemInfo extraSystemInfo = SystemInfoService.ExtraSystemInfo.create();
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            // The flag defaults to YES only when a config service exists; with no service the
            // value is null, so the tab-bar and fullscreen extras below keep their defaults.
            String taGetDefaultHeight = configService != null ? configService.getConfig("ta_getDefaultHeight", "YES") : null;
            if (TextUtils.equals(taGetDefaultHeight, "YES") && page != null) {
                Bundle bundle = page.getStartParams();
                String enableTabBar = bundle.getString("enableTabBar");
                String fragmentType = bundle.getString("fragmentType");
                // Either an explicit enableTabBar of YES or a subtab fragment type counts as
                // having a tab bar.
                if (TextUtils.equals(enableTabBar, "YES") || TextUtils.equals(fragmentType, "subtab")) {
                    extraSystemInfo.enableTabBar = true;
                }
                boolean fullscreen = bundle.getBoolean("fullscreen", false);
                extraSystemInfo.fullScreen = fullscreen;
            }

            if (null != page) {
                if (page.getApp() != null) {
                    extraSystemInfo.appId = page.getApp().getAppId();
                }
                extraSystemInfo.titleBarHeight = page.getApp().getAppContext().getViewSpecProvider().getTitleBarRawHeight();
                // The tab bar height arrives as a MeasureSpec, so getSize strips the mode bits and
                // leaves the pixel size.
                extraSystemInfo.tabBarHeight = View.MeasureSpec.getSize(page.getApp().getAppContext().getViewSpecProvider().getTabBarHeightSpec());
                // webViewHeight is set only when a render view exists; a view that has not been
                // laid out yet reports a height of 0.
                if (page.getRender() != null && page.getRender().getView() != null) {
                    extraSystemInfo.webViewHeight = page.getRender().getView().getHeight();
                }
            }

            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            if (environmentService != null) {
                extraSystemInfo.versionName = environmentService.getProductVersion();
            }
            appendProxyInfo(extraSystemInfo);
            // 设置标题栏透明标志位
            if (page != null) {
                String transparentTitle = page.getStartParams().getString("transparentTitle");
                // Only auto, always and custom mark the title as transparent; any other value,
                // including a missing key, sets false.
                if (TextUtils.equals(transparentTitle, "auto") || TextUtils.equals(transparentTitle, "always") ||
                        TextUtils.equals(transparentTitle, "custom")) {
                    extraSystemInfo.transparentTitle = true;
                } else {
                    extraSystemInfo.transparentTitle = false;
                }
            }
            // With a page, its activity context goes to SystemInfoService; without one, the
            // application context goes to the local getSystemInfo below.
            return page != null ? systemInfoService.getSystemInfo(page.getPageContext().getActivity(), extraSystemInfo) : getSystemInfo(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), extraSystemInfo);
        } catch (Exception ex) {
            return new JSONObject();
        }
    }

    public static String getSystemInfoInner(Page page) {
        JSONObject json = SystemInfoUtil.getSystemInfoInnerJSON(page);
        if (null != page && TRiverUtils.isWidget(page.getApp())) {
            processWidgetWindowWidth(page.getRender(), json);
        }
        return json.toJSONString();
    }

    /**
     * Copies alias, performance, language and font size from the common-ability proxy; when no
     * proxy is registered these fields keep their defaults.
     */
    private static void appendProxyInfo(SystemInfoService.ExtraSystemInfo extraSystemInfo){
        RVCommonAbilityProxy commonAbilityProxy = RVProxy.get(RVCommonAbilityProxy.class);
        if (null == commonAbilityProxy){
            return;
        }
        extraSystemInfo.appAlias = commonAbilityProxy.getAppAlias();
        extraSystemInfo.performance = commonAbilityProxy.getDevicePerformance();
        extraSystemInfo.language = commonAbilityProxy.getLocalLanguage();
        extraSystemInfo.fontSizeSetting = commonAbilityProxy.getFontSizeSetting();
    }

    /**
     * Fills keys in stages and returns early: a null context gives an empty object, null metrics
     * give only the device fields, and a null extra gives device and screen fields without the
     * page extras. Exceptions are swallowed, and whatever was filled so far is returned.
     */
    public static JSONObject getSystemInfo(Context context, SystemInfoService.ExtraSystemInfo extraSystemInfo) {
        JSONObject jsonObject = new JSONObject();
        if (context == null) {
            return jsonObject;
        }
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            jsonObject.put("apiLevel", Build.VERSION.SDK_INT);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("storage", SystemInfoService.getInternalMemorySize(context));
            jsonObject.put("system", Build.VERSION.RELEASE);
            jsonObject.put("platform", "Android");
            jsonObject.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            if (dm == null) {
                return jsonObject;
            }
            float density = dm.density;
            // Window width is in density-independent units, so 1080 pixels at density 3.0 gives
            // 360.
            int windowWidth = Math.round(dm.widthPixels / density);
            jsonObject.put("screenHeight", dm.heightPixels);
            jsonObject.put("screenWidth", dm.widthPixels);
            jsonObject.put("pixelRatio", density);
            jsonObject.put("windowWidth", windowWidth);
            if (extraSystemInfo == null) {
                return jsonObject;
            }
            jsonObject.put("currentBattery", extraSystemInfo.currentBattery + "%");
            jsonObject.put("transparentTitle", extraSystemInfo.transparentTitle);
            // The title bar height is raw pixels and is converted the same way: 144 pixels at
            // density 3.0 gives 48.
            jsonObject.put("titleBarHeight", Math.round(extraSystemInfo.titleBarHeight / density));
            jsonObject.put("app", extraSystemInfo.appAlias);
            jsonObject.put("performance", extraSystemInfo.performance);
            jsonObject.put("language", extraSystemInfo.language);
            jsonObject.put("version", extraSystemInfo.versionName);
            // A font size setting of 0 is reported as 16.
            jsonObject.put("fontSizeSetting", extraSystemInfo.fontSizeSetting == 0f ? 16f : extraSystemInfo.fontSizeSetting);
        } catch (Exception ex) {
        }
        return jsonObject;
    }

    /**
     * A null context falls back to the application context from the environment service before the
     * device id is read.
     */
    public static JSONObject getClientInfo(Context context) {
        if (context == null) {
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            context = environmentService.getApplicationContext();
        }
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("os.name", "Android");
        clientInfo.put("os.version", Build.VERSION.RELEASE);
        clientInfo.put("device.id", UTDevice.getUtdid(context));
        clientInfo.put("client.version", RVKernelUtils.getClientVersion());
        clientInfo.put("model", Build.MODEL);
        return clientInfo;
    }

    /**
     * Overwrites windowWidth with the render view's own width in density-independent units, so 720
     * pixels at density 2.0 gives 360. A width of 0, as before layout, leaves the screen-based
     * value in place. Errors are logged, not thrown.
     */
    public static void processWidgetWindowWidth(Render render, JSONObject systemInfo) {
        if (null == systemInfo || null == render || null == render.getView()) {
            return;
        }
        try {
            float width = render.getView().getWidth();
            if (width > 0) {
                systemInfo.put("windowWidth", Math.round(width / render.getActivity().getResources().getDisplayMetrics().density));
            }
        } catch (Exception e) {
            RVLogger.e(e.getMessage());
        }
    }
}
