/*
 * Reads shop feature switches and tuning values from the shop_triver_common_config group through
 * the IConfigProxy obtained from RVProxy, passing a hard-coded default with every lookup. The
 * config-backed accessors all go through getConfig, and typed helpers parse the returned string
 * into a boolean, int, JSON array or JSON object, falling back to the default or an empty
 * container when reading or parsing fails. Several preload accessors first ask
 * NativeSwitchController and read this group only when native switching is off. The class caches
 * nothing, so each call reads the configuration again.
 */
package com.alibaba.triver.kit.api.orange;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.NativeSwitchController;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;

/**
 * ORANGE utility class for shops, access to ORANGE configuration
 */
public class TBShopOrangeController {

    private final static String SHOP_CONFIG_GROUP = "shop_triver_common_config";

    /**
     * Each flag accessor passes its key and default; for example, if the key reads back as "false"
     * this returns false, and if the proxy call throws, getConfig returns the default string, so
     * this returns true.
     */
    public static boolean enableShopInsidePageDowngradeToH5() {
        return getBooleanConfig("enableShopInsidePageDowngradeToH5", true);
    }

    public static boolean enableShopLoftLiveCardDisableSwipe() {
        return getBooleanConfig("enableShopLoftLiveCardDisableSwipe", true);
    }

    public static boolean enableNewUCClient() {
        return getBooleanConfig("enableNewUCClient", true);
    }

    public static boolean disableShopLoftFirstIsLiveCloseGuid() {
        return getBooleanConfig("disableShopLoftFirstIsLiveCloseGuid", true);
    }

    public static boolean enableNewShopLoftOneDataShowGuid() {
        return getBooleanConfig("enableNewShopLoftOneDataShowGuid", true);
    }

    public static boolean enableNativeShopPermissionMenu() {
        return getBooleanConfig("enableNativeShopPermissionMenu", true);
    }

    public static boolean enableSwipeUpAutoCloseShopLoft() {
        return getBooleanConfig("enableSwipeUpAutoCloseShopLoft", true);
    }

    public static boolean enableBitmap565() {
        return getBooleanConfig("enableBitmap565", false);
    }

    public static boolean enableNativeShopSmsIcon() {
        return getBooleanConfig("enableNativeShopSmsIcon", false);
    }

    public static boolean enableTriverInitCheck() {
        return getBooleanConfig("enableTriverInitCheck", true);
    }

    /**
     * Despite the flag-style name this returns a JSON array, empty when parsing yields nothing or
     * fails.
     */
    public static JSONArray enableNewShopLoftGuidConfig() {
        return getArrayConfigReturnNoNullArray("enableNewShopLoftGuidConfig");
    }

    public static boolean enableNewGuidTimeLogic() {
        return getBooleanConfig("enableNewGuidTimeLogic", true);
    }

    public static boolean enableNewMoreAction() {
        return getBooleanConfig("enableNewMoreAction", true);
    }

    public static boolean enableShopLoftVideoCustom2001() {
        // The key read here is spelled "enbaleShopLoftVideoCustom2001", unlike the method name, so
        // the configured entry must use that exact spelling.
        return getBooleanConfig("enbaleShopLoftVideoCustom2001", false);
    }

    public static boolean enableNewFragmentCreateView() {
        return getBooleanConfig("enableNewFragmentCreateView", true);
    }

    public static boolean enablePopFloatIcon() {
        return getBooleanConfig("enablePopFloatIcon", true);
    }

    public static String getFloatViewDowngradeUrl() {
        String downgradeUrl = "https://market.m.taobao.com/app/taskhub/graftview-mission-cd/home?wh_weex=true";
        // Falls back to the built-in URL when the lookup throws.
        return getConfig("floatViewDowngradeUrl", downgradeUrl);
    }

    public static boolean enableNativeShop(Uri uri) {
        // Whether to open the native shop
        boolean enableNativeShop = getBooleanConfig("enableNativeShop", true);
        // The global switch is checked first, so turning it off disables the native shop for every
        // URI, including null.
        if (!enableNativeShop) {
            return false;
        }
        // A null URI has no shop or seller to match against the blacklists, so it is allowed.
        if (uri == null) {
            return true;
        }

        // Non-shop URLs are rejected before any query parameter is read.
        if (!TRiverUrlUtils.isShop(uri.toString())) {
            return false;
        }

        // Native Shop Blacklist/Close Native Shop Blacklist
        JSONArray shopIdBlackList = getArrayConfigReturnNoNullArray("nativeShopShopIdBlackList");
        // A URI without sellerId or shopId gives null here, which matches a list only if that list
        // holds a null entry. Example: with nativeShopSellerIdBlackList ["123"], a shop URI with
        // sellerId=123 returns false whatever its shopId.
        JSONArray sellerIdBlackList = getArrayConfigReturnNoNullArray("nativeShopSellerIdBlackList");
        String sellerId = uri.getQueryParameter("sellerId");
        String shopId = uri.getQueryParameter("shopId");
        if (sellerIdBlackList.contains(sellerId)) {
            return false;
        }
        if (shopIdBlackList.contains(shopId)) {
            return false;
        }
        return true;
    }

    public static boolean enablePluginResourceCheck() {
        return getBooleanConfig("enablePluginResourceCheck", true);
    }

    public static boolean enableShopRenderPreload() {
        // With native switching on, NativeSwitchController decides and the shop config key is not
        // read; the other preload accessors below split the same way.
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableRenderPreload();
        } else {
            return getBooleanConfig("enableShopRenderPreloadV2", true);
        }
    }

    public static boolean shopForceUseJSI(App app) {
        // Non-shop apps never force JSI, whatever the config says.
        if (!TRiverUrlUtils.isShop(app)) {
            return false;
        }
        return getBooleanConfig("shopForceUseJSI", true);
    }

    public static JSONArray getShopWeexPreloadShopNaviList() {
        JSONArray shopNaviList = getArrayConfigReturnNoNullArray("ShopWeexPreloadShopNaviList");
        // An empty or unparseable list falls back to the two default navigation entries; the array
        // is built fresh on each call, so adding to it does not change the configuration.
        if (shopNaviList.isEmpty()) {
            shopNaviList.add("shopindex");
            shopNaviList.add("allitems");
        }
        return shopNaviList;
    }

    public static boolean enableSnapshotRenderPreload() {
        return getBooleanConfig("enableSnapshotRenderPreload", true);
    }

    public static boolean openMtopShopFetchCache() {
        return getBooleanConfig("openMtopShopFetchCache", true);
    }

    public static JSONArray getShopUrlHashParam() {
        return getArrayConfigReturnNoNullArray("shopUrlHashParam");
    }

    public static int getTemplateShopFetchRetryCount() {
        // Default of 26 retries when the key is absent or not an integer.
        return getIntConfig("shopFetchRetryCount", 26);
    }

    public static boolean enableNSR(App app) {
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableRenderTemplateSnapshotInRender();
        } else {
            // Exited apps, apps without an id and apps without an AppModel never get NSR.
            if (app == null || app.isExited() || TextUtils.isEmpty(app.getAppId())) {
                return false;
            }
            AppModel appModel = app.getData(AppModel.class);
            if (appModel == null) {
                return false;
            }
            TemplateConfigModel model =
                appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getTemplateConfig() : null;
            String appId = appModel.getAppId();
            String templateId = model != null ? model.getTemplateId() : "";

            JSONArray whiteListAppids = getArrayConfigReturnNoNullArray("ta_nsrWhiteList");

            JSONArray whiteListTemplateIds = getArrayConfigReturnNoNullArray("ta_nsrWhiteListTemplateId");

            // Either whitelist enables NSR: the app id list is checked first, then the template id
            // list; for example, an appId listed in ta_nsrWhiteList returns true without looking
            // at the template.
            if (whiteListAppids != null && whiteListAppids.contains(appId)) {
                return true;
            }

            if (whiteListTemplateIds != null && whiteListTemplateIds.contains(templateId)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Whether to enable official plug-in preloading in the shop Worker
     */
    public static boolean enableWorkerOfficialPluginPreload() {
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableShopWorkerPreloadOfficialPlugin();
        } else {
            return getBooleanConfig("enableWorkerOfficialPluginPreload", true);
        }

    }

    /**
     * Whether to turn on the store Worker preloading
     */
    public static boolean enableShopWorkerPreload() {
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableShopWorkerPreload();
        } else {
            return getBooleanConfig("enableShopWorkerPreload", true);
        }
    }

    /**
     * Shop preloaded package list
     */
    public static JSONArray getShopPkgPreloadList() {
        return getArrayConfigReturnNoNullArray("shopPkgPreloadList");
    }

    /**
     * Get the Shop template configuration
     */
    public static JSONObject getShopTemplateConfig() {
        JSONObject result = null;
        try {
            // getJSONObjectConfig already turns a missing or bad value into an empty object, so a
            // null result here comes only from this catch.
            result = getJSONObjectConfig("shopTemplateConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Templated preloaded plugin
    public static JSONArray getTemplatePreloadPluginList() {
        JSONObject shopTemplateConfig = getShopTemplateConfig();
        if (shopTemplateConfig == null) {
            return null;
        }
        // Returns null when the template config has no preloadPlugin array, as fastjson's
        // getJSONArray does for a missing key.
        return shopTemplateConfig.getJSONArray("preloadPlugin");
    }

    /**
     * Whether official plug-in preloading is enabled
     */
    public static boolean enableOfficialPluginPreload() {
        return getBooleanConfig("openOfficialPluginPreload", true);
    }

    public static boolean enableNSRRenderPreload() {
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableNSRPreload();
        } else {
            return getBooleanConfig("enableNSRRenderPreload", true);
        }
    }

    /**
     * Whether to pre-execute the shop index.js
     */
    public static boolean enableShopIndexJsPreExe() {
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableIndexJsPreExecute();
        } else {
            return getBooleanConfig("enableShopIndexJsPreExe", false);
        }
    }

    public static int getShopPageDataAndWeexModuleCacheTimeByMinute() {
        int duration = 10;
        try {
            // Negative values fall back to 10 while zero is kept; for example, a configured -5
            // gives 10, and a non-numeric value also gives 10 through getIntConfig.
            duration = getIntConfig("shopPageDataAndWeexModuleCacheTime", 10);
            if (duration < 0) {
                duration = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static int getShopFetchCacheTimeByMinute() {
        int duration = 4320;
        try {
            // Same rule as above with a default of 4320: a negative or unparseable value gives
            // 4320.
            duration = getIntConfig("shopFetchCacheTime", 4320);
            if (duration < 0) {
                duration = 4320;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static int shopBackWaitTime() {
        // Catches Throwable, so even an Error thrown during the lookup falls back to 2000.
        try {
            return getIntConfig("shopBackWaitTime", 2000);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return 2000;
    }

    public static boolean shopCanDowngrade() {
        try {
            return getBooleanConfig("shopCanDowngrade", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean shopWeexViewCanDowngradeH5() {
        try {
            return getBooleanConfig("shopWeexViewCanDowngradeH5", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static String getDowngradeShopUrl() {
        String downgradeUrl = "https://market.m.taobao.com/apps/market/shop/weex_v2.html?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true";
        try {
            downgradeUrl = getConfig("downgradeShopUrl", downgradeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downgradeUrl;
    }

    public static boolean openShopSingleInstance() {
        try {
            return getBooleanConfig("openShopSingleInstance", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static int getResourceTimeOutDowngradeWeexShopDuration(int tabIndex) {
        // tabIndex selects one slash-separated entry and must be 0, 1 or 2: the built-in default
        // is parsed before the try block, so any other index throws to the caller. Example: a
        // configured "3/5/8" with tabIndex 2 returns 8, while a configured "3/5" with tabIndex 2
        // throws inside the try and keeps the default 4.
        String defalutDuration = "4/4/4"; //index 0,1,2
        String defaultValue = defalutDuration;
        int duration = Integer.valueOf(defaultValue.split("/")[tabIndex]);
        try {
            defaultValue = getConfig("downgradeWeexShopDurationResourceTimeout", defalutDuration);
            duration = Integer.valueOf(defaultValue.split("/")[tabIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static int getRuntimeTimeOutDowngradeWeexShopDuration(int tabIndex) {
        // Same scheme with default "4/5/6", so tabIndex 1 returns 5 unless the config supplies a
        // valid number at that position.
        String defalutDuration = "4/5/6"; //index 0,1,2
        String defaultValue = defalutDuration;
        int duration = Integer.valueOf(defaultValue.split("/")[tabIndex]);
        try {
            defaultValue = getConfig("downgradeWeexShopDurationRuntimeTimeout", defalutDuration);
            duration = Integer.valueOf(defaultValue.split("/")[tabIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static boolean enablepreShopFetchAndWeexViewSnapshot() {
        try {
            return getBooleanConfig("enablepreShopFetchAndWeexViewSnapshot", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean downgradeConfig() {
        try {
            return getBooleanConfig("downgradeConfig", false);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return false;
    }

    public static boolean enableShopPkgPreload() {
        try {
            return getBooleanConfig("enableShopPkgPreload", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean enableMiniAppHomePagePreLoad() {
        try {
            return getBooleanConfig("enableMiniAppHomePagePreLoad", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean isComponentJsPreRelease() {
        try {
            return getBooleanConfig("isComponentJsPreRelease", false);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return false;
    }

    public static boolean disableAppInfoPostMethod() {
        try {
            return getBooleanConfig("disableAppInfoPostMethod", false);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return false;
    }

    public static int maxLengthToAppInfoPostMethod() {
        try {
            return getIntConfig("maxLengthToAppInfoPostMethod", 4000);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return 4000;
    }

    public static boolean enableLivecardTitle() {
        try {
            return getBooleanConfig("enableLivecardTitle", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean changeCanPushQuickChat() {
        try {
            return getBooleanConfig("changeCanPushQuickChat", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    public static boolean changeSubscribeEmbedContainer() {
        try {
            return getBooleanConfig("changeSubscribeEmbedContainer", true);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return true;
    }

    private static int getIntConfig(String configKey, Integer defaultValue) {
        int result = defaultValue;
        try {
            // Parses in base 10; a value that is not a plain integer, such as "12ms" or " 12",
            // throws and leaves the default.
            result = Integer.parseInt(getConfig(configKey, defaultValue.toString()), 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static long getLongConfig(String configKey, Long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(getConfig(configKey, defaultValue.toString()), 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean getBooleanConfig(String configKey, Boolean defaultValue) {
        // Boolean.parseBoolean is true only for "true" in any letter case; any other configured
        // text, such as "yes" or "1", gives false, not the default.
        String value = getConfig(configKey, defaultValue.toString());
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static String getConfig(String configKey, String defaultValue) {
        // The default is handed to the proxy and is also returned unchanged if the proxy call
        // throws.
        String result = defaultValue;
        try {
            return RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName(SHOP_CONFIG_GROUP, configKey, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getJSONObjectConfig(String configKey) {
        // Asks with an empty default; a null parse result or a parse failure becomes an empty
        // object, so callers never get null.
        JSONObject result = null;
        try {
            result = JSONObject.parseObject(getConfig(configKey, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifObjectNullReturnEmptyObject(result);
    }

    private static JSONArray getArrayConfigReturnNoNullArray(String configKey) {
        // Same fallback for arrays, so callers can call contains or isEmpty on the result without
        // a null check.
        JSONArray result = null;
        try {
            result = JSONArray.parseArray(getConfig(configKey, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifArrayNullReturnEmptyArray(result);
    }

    private static JSONArray ifArrayNullReturnEmptyArray(JSONArray objects) {
        if (objects == null) {
            return new JSONArray();
        }
        return objects;
    }

    private static JSONObject ifObjectNullReturnEmptyObject(JSONObject result) {
        if (result == null) {
            return new JSONObject();
        }
        return result;
    }
}
