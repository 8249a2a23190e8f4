/*
 * Reads flags and parameters from the launch URL an App keeps under the "ori_url" key of its
 * start-params Bundle, or from a raw URL string. Most queries follow getUrl, then getAllUrlParam
 * (URLUtils.getUrlParams), then getUrlParamByKey, and compare the value with a literal such as
 * "true" or "1". isShop(App) stores its answer on the App under isShopTag, and getShopId(App)
 * stores the shop id under "shopId", so later calls read those values instead of parsing the URL
 * again. Template checks instead follow the AppModel down to its template id. The shown null
 * checks return null, false, "" or "default" when the app, bundle, URL or key is missing.
 */
package com.alibaba.triver.kit.api.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;

import java.util.Map;

public class TRiverUrlUtils {

    /**
     * Bundle key that holds the original launch URL; every App-based parameter lookup here parses
     * only this one string.
     */
    private static final String ORI_URL_KEY = "ori_url";
    private static final String IS_OPEN_NSR = "isOpenNSR";
    private static final String IS_DEBUG_FRAMEWORK = "isDebugFramework";
    private static final String IS_REMOTE_X = "isRemoteX";
    /**
     * IS_SHOP is the query parameter read from the URL, while IS_SHOP_TAG is the App-level key
     * where isShop(App) stores its result.
     */
    private static final String IS_SHOP = "isShop";
    private static final String IS_SHOP_TAG = "isShopTag";

    /**
     * Returns the mixPage.subPageAllowedDomain array from the AppModel's extend infos. It returns
     * null when the app, model, extendInfos or mixPage object is missing, and also when the array
     * itself is absent.
     */
    public static JSONArray getMixSubPageAllowedDomain(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return null;
        }
        if (appModel.getExtendInfos() != null) {
            JSONObject mixObject = appModel.getExtendInfos().getJSONObject("mixPage");
            if (mixObject != null) {
                return mixObject.getJSONArray("subPageAllowedDomain");
            }
        }
        return null;
    }

    public static String getUrl(App app) {
        String rtnUrl = null;
        if (null != app && null != app.getStartParams()) {
            Bundle bundle = app.getStartParams();
            rtnUrl = bundle.getString(ORI_URL_KEY);
        }

        return rtnUrl;
    }

    public static String getUrl(Bundle bundle) {
        String rtnUrl = null;
        if (null != bundle) {
            rtnUrl = bundle.getString(ORI_URL_KEY);
        }

        return rtnUrl;
    }

    /**
     * Only the exact string "true" turns this on; a missing page, app or parameter gives false.
     */
    public static boolean isRemoteX(Page page) {
        boolean rtnValue = false;
        if (page != null && page.getApp() != null) {
            String remoteX = getUrlParamByKey(page.getApp(), IS_REMOTE_X);
            rtnValue = TextUtils.equals("true", remoteX);
        }
        return rtnValue;
    }

    /**
     * Works as an opt-out: NSR counts as on unless the parameter is exactly "false", so a non-null
     * app with no URL or no parameter returns true.
     */
    public static boolean isOpenNSR(App app) {
        boolean rtnValue = false;
        if (app == null) {
            return false;
        }
        String isOpenNSR = getUrlParamByKey(app, IS_OPEN_NSR);

        rtnValue = !TextUtils.equals("false", isOpenNSR);
        return rtnValue;
    }

    public static boolean isDebugFramework(App app) {
        boolean rtnValue = false;
        if (app == null) {
            return false;
        }
        String isDebugFramework = getUrlParamByKey(app, IS_DEBUG_FRAMEWORK);

        rtnValue = TextUtils.equals("true", isDebugFramework);
        return rtnValue;
    }

    /**
     * The result is cached on the App. The first call parses isShop from the URL, where "1" means
     * a shop, and stores true or false under isShopTag. Later calls return the stored value
     * without parsing the URL again, even if the start params have changed since.
     */
    public static boolean isShop(App app) {
        if (app == null) {
            return false;
        }
        if (app.containsKey(IS_SHOP_TAG)) {
            return app.getBooleanValue(IS_SHOP_TAG) ? true : false;
        }
        String isShop = getUrlParamByKey(app, IS_SHOP);
        if (TextUtils.equals("1", isShop)) {
            app.putBooleanValue(IS_SHOP_TAG, true);
            return true;
        } else {
            app.putBooleanValue(IS_SHOP_TAG, false);
            return false;
        }
    }

    /**
     * Matches one fixed template id; a null id gives false.
     */
    public static boolean isShopByTemplateId(String templateId) {
        if ("3000000002110464".equals(templateId)){
            return true;
        }
        return false;
    }
    public static boolean isShopByAppModel(AppModel appModel) {
        return isShopByTemplateId(getTemplateId(appModel));
    }
    /**
     * Follows AppModel to AppInfoModel to TemplateConfigModel and returns null at the first
     * missing link, so the template checks fall through to false.
     */
    public static String getTemplateId(AppModel appModel){
        if (appModel == null){
            return null;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null){
            return null;
        }
        TemplateConfigModel templateConfig = appInfoModel.getTemplateConfig();
        if (templateConfig == null){
            return null;
        }
        return templateConfig.getTemplateId();
    }

    /**
     * Matches a second fixed template id, kept apart from the one in isShopByTemplateId; null
     * gives false.
     */
    public static boolean isNativeShopByTemplateId(String templateId) {
        if ("3000000049226621".equals(templateId)){
            return true;
        }
        return false;
    }

    public static boolean isNativeShopByAppModel(AppModel appModel) {
        return isNativeShopByTemplateId(getTemplateId(appModel));
    }

    public static boolean isShop(String url) {
        String isShop = getUrlParamByKey(url, IS_SHOP);
        if (TextUtils.equals("1", isShop)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike isShop(App), this parses the Bundle's ori_url on every call and caches nothing.
     */
    public static boolean isShop(Bundle startParams) {
        if (startParams == null) {
            return false;
        }
        String oriUrl = startParams.getString(ORI_URL_KEY);

        if (TextUtils.isEmpty(oriUrl)) {
            return false;
        }
        String isShop = getUrlParamByKey(oriUrl, IS_SHOP);
        if (TextUtils.equals("1", isShop)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A widget preview is marked by the parameter isCanal=true; any other value or a missing URL
     * gives false.
     */
    public static boolean isWidgetPreviewUrl(String url) {
        String isCanal = getUrlParamByKey(url, "isCanal");
        if (TextUtils.equals("true", isCanal)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isATSUrl(String url) {
        String isCanal = getUrlParamByKey(url, "isATS");
        if (TextUtils.equals("true", isCanal)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the whole URL again on each call, so callers that read several keys (getShopTabKey)
     * parse it once per key.
     */
    public static String getUrlParamByKey(App app, String key) {
        if (key == null) {
            return null;
        }
        Map<String, String> map = getAllUrlParam(app);
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public static String getUrlParamByKey(String url, String key) {
        if (key == null) {
            return null;
        }
        Map<String, String> map = getAllUrlParam(url);
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    /**
     * Returns null when the app or its start params are missing. Otherwise it returns whatever
     * URLUtils.getUrlParams gives for the ori_url value, which can still be null.
     */
    public static Map<String, String> getAllUrlParam(App app) {
        Map<String, String> map = null;
        if (null != app && null != app.getStartParams()) {
            String url = getUrl(app);
            map = URLUtils.getUrlParams(url);
        }
        return map;
    }

    /**
     * A null URL and an empty URL both return null, and getUrlParamByKey then returns null as
     * well.
     */
    public static Map<String, String> getAllUrlParam(String url) {
        if (null != url && !TextUtils.isEmpty(url)) {
            Map<String, String> map = URLUtils.getUrlParams(url);
            return map;
        }
        return null;
    }


    /**
     * Returns "" for an app that is not a shop. For a shop it prefers the shopId already stored on
     * the App. If that is empty, it falls back to the URL's shopId parameter and stores any
     * non-empty value back on the App for later calls.
     */
    public static String getShopId(App app) {
        String result = "";
        if (app != null && isShop(app)) {
            result = app.getStringValue("shopId");
            if (TextUtils.isEmpty(result)) {
                result = getUrlParamByKey(app, "shopId");
                if (!TextUtils.isEmpty(result)) {
                    app.putStringValue("shopId", result);
                }
            }
        }
        return result;
    }

    /**
     * Returns "" unless the URL is a shop URL; for a shop it returns the shopId parameter, which
     * may be null if the parameter is absent.
     */
    public static String getShopId(String url) {
        String result = "";
        if (!TextUtils.isEmpty(url) && isShop(url) && TextUtils.isEmpty(result)) {
            result = getUrlParamByKey(url, "shopId");
        }
        return result;
    }

    /**
     * Picks the tab key in the order shop_navi, then weexShopSubTab, then weexShopTab. For
     * example, ?isShop=1&weexShopTab=a&shop_navi=b gives "b", ?isShop=1 alone gives "shopindex",
     * and a non-shop app gives "default".
     */
    public static String getShopTabKey(App app) {
        String result = "default";
        if (app != null && isShop(app)) {
            String shoopNavi = getUrlParamByKey(app, "shop_navi");
            String weexShopSubTab = getUrlParamByKey(app, "weexShopSubTab");
            String weexShopTab = getUrlParamByKey(app, "weexShopTab");
            if (!TextUtils.isEmpty(shoopNavi)) {
                result = shoopNavi;
            } else if (!TextUtils.isEmpty(weexShopSubTab)) {
                result = weexShopSubTab;
            } else if (!TextUtils.isEmpty(weexShopTab)) {
                result = weexShopTab;
            } else {
                // 都为空，是主店铺url，统一按照index tab处理
                result = "shopindex";
            }
        }
        return result;
    }

    /**
     * Applies the same order and fallbacks to a raw URL; an empty URL or a non-shop URL keeps
     * "default".
     */
    public static String getShopTabKey(String url) {
        String result = "default";
        if (!TextUtils.isEmpty(url) && isShop(url)) {
            String shoopNavi = getUrlParamByKey(url, "shop_navi");
            String weexShopSubTab = getUrlParamByKey(url, "weexShopSubTab");
            String weexShopTab = getUrlParamByKey(url, "weexShopTab");
            if (!TextUtils.isEmpty(shoopNavi)) {
                result = shoopNavi;
            } else if (!TextUtils.isEmpty(weexShopSubTab)) {
                result = weexShopSubTab;
            } else if (!TextUtils.isEmpty(weexShopTab)) {
                result = weexShopTab;
            } else {
                // 都为空，是主店铺url，统一按照index tab处理
                result = "shopindex";
            }
        }
        return result;
    }

    public static boolean shopIsHomePage(App app) {
        return shopIsHomePage(getUrl(app));
    }

    public static String getWeexShopToken(String uri) {
        return getUrlParamByKey(uri, "weexShopToken");
    }

    public static String getWeexShopTabId(String uri) {
        return getUrlParamByKey(uri, "weexShopTabId");
    }
    /**
     * True only for a shop URL whose tab key appears in the preload list returned by
     * TBShopOrangeController; a match is logged as a ShopFetch perf stage first. A null list gives
     * false, and any exception is logged and also gives false.
     */
    public static boolean shopIsHomePage(String url) {
        boolean result = false;
        try {
            String tabKey = getShopTabKey(url);
            JSONArray shopWeexPreloadShopNaviList = TBShopOrangeController.getShopWeexPreloadShopNaviList();
            if (isShop(url) && shopWeexPreloadShopNaviList != null && shopWeexPreloadShopNaviList.contains(tabKey)) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "this tab is " + tabKey + ", will preload weex");
                result = true;
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return result;
    }

    public static String getBaseUrl(App app) {
        String url = getUrl(app);
        if(url == null) return null;
        url = url.trim();
        if(url.equals("")) return null;
        String[] strArray = url.split("\\?");

        if (strArray.length > 0) {
            return strArray[0];
        }

        return null;
    }

    /**
     * Returns the text between the first and second '?', so "h/p?a=1" gives "a=1". A URL with no
     * '?' or nothing after it gives null.
     */
    public static String getUrlParams(App app) {
        String url = getUrl(app);
        if(url == null) return null;
        url = url.trim();
        if(url.equals("")) return null;
        String[] strArray = url.split("\\?");

        if (strArray.length > 1) {
            return strArray[1];
        }

        return null;
    }

    /**
     * Reads isDX straight from the start-params Bundle rather than from the URL query, and only
     * "true" counts.
     */
    public static boolean isNativeShop(App app) {
        if (app == null || app.getStartParams() == null) {
            return false;
        }
        return "true".equals(app.getStartParams().getString("isDX"));
    }
}
