/*
 * Static helpers for the mini-app container. Most methods read one key from a named configuration
 * group through the IConfigProxy service and turn it into a boolean, number, URL, text pair or
 * list, falling back to a built-in default when the group, the key or its parse fails. The rest
 * convert display units, colours and hashes, build a WindowInfoModel from a launch Bundle, rebuild
 * a share URL, send monitor events and detect repeated launches of the same app. Services are
 * looked up through RVProxy on every call and config is re-read each time. Only the screen density
 * and the last-launch id and time are kept in static fields between calls.
 */
package com.alibaba.triver.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.error.TriverErrors;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.proxy.IABTestProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.ut.mini.UTAnalytics;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonUtils {

    /**
     * Log tag used by the MD5, spm, AB-test and recent-app helpers; other methods pass their own
     * literal tags to RVLogger.
     */
    private static final String TAG = "TriverCommonUtils";

    /**
     * Cached screen density; -1 marks "not read yet" so getDensity loads it on first use and
     * reuses it afterwards.
     */
    private static float density = -1;
    /**
     * Default comma-separated list of error-code patterns for mtopErrorCheck when the config key
     * is absent.
     */
    private static final String MTOP_ERROR = "ANDROID_SYS";
    /**
     * Id of the app most recently passed to checkQuickMultiClicks; starts empty so the first call
     * never counts as a repeat unless the id is also empty.
     */
    private static String lastOpenAppId = "";
    /**
     * Launch time in epoch milliseconds that goes with lastOpenAppId; -1 before any launch is
     * recorded.
     */
    private static long lastOpenAppTime = -1;

    /**
     * Resolves the Application from the environment service on each call; the screen helpers below
     * dereference it without a null check.
     */
    private static Application getApplicationContext() {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext();
    }

    /**
     * Reports whether the host app is built debuggable by testing FLAG_DEBUGGABLE in its
     * ApplicationInfo; a null context or any exception gives false.
     */
    public static boolean isApkDebug() {
        try {
            Application info = getApplicationContext();
            if (info != null) {
                return (info.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same debuggable-flag test as the no-argument overload but on the caller's context, so it
     * works without the environment service; null gives false.
     */
    public static boolean isApkDebug(Context context) {
        try {
            if (context != null) {
                return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads DisplayMetrics.density once and caches it in the static field; later changes to the
     * display density are not picked up until the process restarts.
     */
    private static float getDensity() {
        if (density < 0) {
            DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    /**
     * Width in physical pixels from the application's current DisplayMetrics; it is read fresh
     * each time, so it follows rotation as the resources report it.
     */
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Multiplies by density and truncates toward zero, e.g. 25 dp at density 2.75 gives 68.75,
     * returned as 68.
     */
    public static int dp2px(int dp) {
        return (int) (dp * getDensity());
    }

    /**
     * Divides by density and truncates, e.g. 100 px at density 2.75 gives 36.36, returned as 36;
     * round-tripping through dp2px can lose a pixel.
     */
    public static int px2dp(int px) {
        return (int) (px / getDensity());
    }

    /**
     * Returns 0 (fully transparent black) both for empty input and for text Color.parseColor
     * rejects, so callers cannot tell failure from a parsed "#00000000".
     */
    public static int parseColor(String color) {
        int intColor = 0;

        if (!TextUtils.isEmpty(color)) {
            try {
                intColor = Color.parseColor(color);
            } catch (Exception e) {
                RVLogger.e("", "", e);
            }
        }
        return intColor;
    }

    public static int getStatusBarHeight(Context context) {
        // Fallback of 25 dp in pixels, kept when the platform dimension lookup throws.
        int result = dp2px(25);

        try {
            // getIdentifier returns 0 when the platform has no such dimension;
            // getDimensionPixelSize(0) then throws and the catch keeps the 25 dp fallback.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            RVLogger.e("CommonUtils", "getStatusBarHeight error", e);
        }

        return result;
    }

    /**
     * Hashes the UTF-8 bytes of raw and returns 32 uppercase hex characters via toHex; a null
     * argument or any failure is logged and yields the empty string.
     */
    public static String MD5(String raw){
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] array = md5.digest(raw.getBytes("utf-8"));
            result = toHex(array);
        } catch (Throwable e) {
            RVLogger.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first; masking with 0x0f after the
     * shift undoes sign extension, e.g. byte 0xAB (-85) >> 4 is -6, & 0x0f gives 10 ('A'), then
     * 0xAB & 0x0f gives 11 ('B').
     */
    private static String toHex(byte[] buffer) {
        final char[] HEX = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            sb.append(HEX[(buffer[i] >> 4) & 0x0f]);
            sb.append(HEX[buffer[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Keep-alive is granted only when all checks pass in order: an active page exists and has
     * loaded, the scene params do not force-close keep-alive, the start params carry
     * enableKeepAlive whose string form is exactly "YES", and the closeAlive config switch is off.
     */
    public static boolean enableKeepAlive(App app) {
        boolean enable = false;
        Page page = app.getActivePage();
        // Any check that fails returns false at once, so the later bundle lookups run only for a
        // loaded active page.
        if (page == null || !app.getActivePage().isPageLoaded()) {
            return false;
        }
        Bundle sceneBundle = app.getSceneParams();
        Bundle startParams = app.getStartParams();

        if (sceneBundle != null) {
            boolean forceCloseKeepAliveWhenExit = sceneBundle.getBoolean("forceCloseKeepAliveWhenExit", false);
            if (forceCloseKeepAliveWhenExit) {
                return false;
            }
        }

        if (startParams != null) {
            Object obj = startParams.get("enableKeepAlive");
            if (obj != null && "YES".equals(obj.toString())) {
                // closeAlive defaults to true, so keep-alive stays off unless the config
                // explicitly holds a value other than "true".
                if (!closeAlive()) {
                    enable = true;
                }
            }
        }
        return enable;
    }

    /**
     * Keep-alive duration in seconds from the common config group; missing, empty or non-numeric
     * values fall back to 300 (5 × 60). Any value Long.parseLong accepts, including zero or
     * negative, is returned unchanged.
     */
    public static long getKeepAliveSeconds() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String keepAlive = group.get("keepAliveSeconds");
            if (!TextUtils.isEmpty(keepAlive)) {
                try {
                    return Long.parseLong(keepAlive);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getKeepAliveSeconds error", e);
                    return 5 * 60;
                }
            }
        }
        return 5 * 60;
    }

    /**
     * Case-sensitive: only the exact text "true" closes keep-alive, while "TRUE" or "false" leave
     * it open. A missing group or empty value returns true, which disables keep-alive by default.
     */
    public static boolean closeAlive() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String closeAlive = group.get("closeAlive");
            if (!TextUtils.isEmpty(closeAlive)) {
                return "true".equals(closeAlive);
            }
        }
        return true;
    }

    /**
     * Boolean.parseBoolean is case-insensitive and never throws, so "TRUE" counts as true and any
     * other non-empty text is false. A missing or empty value gives true.
     */
    public static boolean isPubDownGradeFeedBack() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("pubDowngradeFeedbackApp");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "isPubDownGradeFeedBack error", e);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Same parse rules as isPubDownGradeFeedBack, but a missing or empty downgradeFeedbackApp
     * value gives false.
     */
    public static boolean isDownGradeFeedBack() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("downgradeFeedbackApp");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "isDownGradeFeedBack error", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive parse of downgradePullDownRefresh; missing or empty yields false.
     */
    public static boolean isDowngradePullDownRefresh() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("downgradePullDownRefresh");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "isDowngradePullDownRefresh error", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive parse of closeAnalyzerTools; missing or empty yields false.
     */
    public static boolean closeAnalyzerTools() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("closeAnalyzerTools");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "closeAnalyzerTools error", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive parse of closeToolsInRelease; missing or empty yields true, so the
     * release-build tool switches below stay off unless config sets this to a non-"true" value.
     */
    public static boolean closeToolsInRelease() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("closeToolsInRelease");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "closeToolsInRelease error", e);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Returns the tools proxy's open state only when closeToolsInRelease is false; unlike
     * isCatchToolsLogForRelease it does not exclude debuggable builds.
     */
    public static boolean isShowFlowViewForRelease() {
        if (closeToolsInRelease()) {
            return false;
        } else {
            return RVProxy.get(ITriverToolsProxy.class).isToolsOpen();
        }
    }

    /**
     * Debuggable builds return false before config is read, so release-log capture applies only to
     * non-debuggable builds that have tools enabled in config and opened in the tools proxy.
     */
    public static boolean isCatchToolsLogForRelease() {
        if (isApkDebug()) {
            return false;
        }
        if (closeToolsInRelease()) {
            return false;
        } else {
            return RVProxy.get(ITriverToolsProxy.class).isToolsOpen();
        }
    }

    /**
     * A null bundle yields a freshly constructed model with no field set here. Otherwise each
     * window field is copied from its bundle key, with booleans normalised by convertBoolean and
     * the colour, distance, translucency and text style converted below.
     */
    public static WindowInfoModel convertWindowModel(Bundle bundle) {
        WindowInfoModel windowInfoModel = new WindowInfoModel();
        if (bundle != null) {
            // An absent titleBarColor key stays null so callers can tell "not given" apart from a
            // converted colour.
            if (bundle.containsKey("titleBarColor")) {
                windowInfoModel.titleBarColor = convertColor(bundle, "titleBarColor");
            } else {
                windowInfoModel.titleBarColor = null;
            }
            windowInfoModel.backgroundImageResize = bundle.getString("backgroundImageResize");
            windowInfoModel.backgroundImageUrl = bundle.getString("backgroundImageUrl");
            windowInfoModel.defaultTitle = bundle.getString("defaultTitle");
            windowInfoModel.navigationBarBackgroundBg = bundle.getString("navigationBarBackgroundBg");
            windowInfoModel.navigationBarForceEnable = convertBoolean(bundle, "navigationBarForceEnable", false);
            windowInfoModel.navigationBarTag = bundle.getString("navigationBarTag");
            // The navigation-bar title background is taken from the "titleImage" key, not from a
            // key of the same name as the field.
            windowInfoModel.navigationBarTitleBg = bundle.getString("titleImage");
            // A null default lets the logo flag stay unset when the key is missing, while the
            // title and bar flags default to true and the others to false.
            windowInfoModel.showNavigationBarLogo = convertBoolean(bundle, "showNavigationBarLogo", null);
            windowInfoModel.showNavigationBarTitle = convertBoolean(bundle, "showNavigationBarTitle", true);
            windowInfoModel.showNavigationBar = convertBoolean(bundle, "showNavigationBar", true);
            windowInfoModel.hideBackHome = convertBoolean(bundle, "hideBackHome", false);
            windowInfoModel.hideHomeTitleArea = convertBoolean(bundle, "hideHomeTitleArea", false);
            String distance = bundle.getString("pullInterceptDistance");
            // An empty or non-numeric pullInterceptDistance leaves the model's own default in
            // place; a parse failure is only logged.
            if (!TextUtils.isEmpty(distance)) {
                try {
                    windowInfoModel.pullInterceptDistance = Integer.parseInt(distance);
                } catch (Exception e) {
                    RVLogger.e("Triver:CommonUtils", "convertWindowModel parseInt error", e);
                }
            }

            String ttitle = bundle.getString("transparentTitle");
            boolean isTranslucent = false;
            // Any non-empty transparentTitle other than the exact text "none" turns translucency
            // on, e.g. "always" or "auto" both give true.
            if (!TextUtils.isEmpty(ttitle) && !"none".equals(ttitle)) {
                isTranslucent = true;
            }
            windowInfoModel.translucent = isTranslucent;

            String navigationBarTextStyle = bundle.getString("navigationBarTextStyle");
            // Maps "white" to "light" and "black" to "dark"; any other value, including null, is
            // stored as given.
            if ("white".equals(navigationBarTextStyle)) {
                navigationBarTextStyle = "light";
            } else if ("black".equals(navigationBarTextStyle)) {
                navigationBarTextStyle = "dark";
            }
            windowInfoModel.navigationBarTextStyle = navigationBarTextStyle;
        }

        return windowInfoModel;
    }

    /**
     * A non-empty string value is returned unchanged. Otherwise the int value is forced opaque by
     * OR-ing the alpha byte and returned as signed decimal text, e.g. 0x00FF00 becomes 0xFF00FF00
     * and then "-16711936". Exceptions give null.
     */
    private static String convertColor(Bundle bundle, String colorName) {
        try {
            String color = bundle.getString(colorName);
            if (!TextUtils.isEmpty(color)) {
                return color;
            } else {
                return "" + ( BundleUtils.getInt(bundle, colorName) | 0xFF000000);
            }
        } catch (Exception e) {
            RVLogger.e("Triver:CommonUtils", "color convert error", e);
        }
        return null;
    }

    /**
     * Accepts a value of any type by its string form: only "true" yields true and every other
     * present value, e.g. "1" or "yes", yields false. The default is used only when the key is
     * missing or maps to null.
     */
    private static Boolean convertBoolean(Bundle bundle, String key, Boolean defValue) {
        Object o = bundle.get(key);
        if (o != null) {
            Boolean value = "false".equals(o.toString()) ? false : ("true".equals(o.toString()) ? true : false);
            return value;
        }
        return defValue;
    }

    /**
     * Builds a share link from the app's start URL. Scheme, query and fragment are kept, but the
     * authority is replaced by a fixed host and the path is cleared. The query is then rebuilt in
     * a LinkedHashMap: original parameters first, then app id, UA name and page, then caller
     * entries. Each later put for a key already present replaces its value but keeps its first
     * position.
     */
    public static Uri getSharedUrl(TinyApp app, String startParams, JSONObject queryObj) {
        String startUrl = app.getStartUrl();
        // Uri.parse throws on a null start URL, so the app must have a start URL set.
        Uri.Builder builder = Uri.parse(startUrl).buildUpon().authority("m.duanqu.com").path("");

        JSONObject queryParams = new JSONObject();
        queryParams.put("_ariver_appid", app.getAppId());
        queryParams.put("_ariver_ua", RVProxy.get(IEnvProxy.class).getEnvValue("appName"));
        if (!TextUtils.isEmpty(startParams)) {
            queryParams.put("page", startParams);
        }
        Uri uri = builder.build();

        Map<String, String> queryKeyValues = new LinkedHashMap<>();
        // getQueryParameterNames gives each name once and getQueryParameter returns only its first
        // value, so repeated parameters collapse to one.
        Set<String> paramNames = uri.getQueryParameterNames();
        for (String key : paramNames) {
            // An spm parameter in any letter case keeps its original name but its value is
            // replaced by a fixed one.
            if ("spm".equalsIgnoreCase(key)) {
                queryKeyValues.put(key, "a21bpk.21128592.0.0");
            } else {
                queryKeyValues.put(key, uri.getQueryParameter(key));
            }
        }

        for (String key : queryParams.keySet()) {
            queryKeyValues.put(key, queryParams.getString(key));
        }
        // Caller entries are applied last and so override any same-named original or standard
        // parameter, e.g. a "page" entry here replaces the startParams value.
        if (queryObj != null) {
            for (String key : queryObj.keySet()) {
                queryKeyValues.put(key, queryObj.getString(key));
            }
        }

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : queryKeyValues.entrySet()) {
            query.append(com.alibaba.triver.kit.api.utils.CommonUtils.encode(entry.getKey()));
            query.append("=");
            query.append(com.alibaba.triver.kit.api.utils.CommonUtils.encode(entry.getValue()));
            query.append("&");
        }

        // Drops the trailing "&" left by the loop; with no parameters the query is set to the
        // empty string.
        String str = query.length() > 0 ? query.substring(0, query.length() - 1) : "";
        // encodedQuery is used because each key and value was already encoded above, which avoids
        // encoding them a second time.
        return uri.buildUpon().encodedQuery(str).build();
    }

    /**
     * Case-insensitive parse of closeRemoteLogWhite; missing or empty yields false.
     */
    public static boolean closeRemoteLogWhite() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("closeRemoteLogWhite");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "closeRemoteLogWhite error", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive parse of closeMiaoBiLogic; missing or empty yields true.
     */
    public static boolean closeMiaoBiLogic() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("closeMiaoBiLogic");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "closeMiaoBiLogic error", e);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Case-insensitive parse of closeHideAppLoading; missing or empty yields true.
     */
    public static boolean closeHideAppLoading() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("closeHideAppLoading");
            if (!TextUtils.isEmpty(isClose)) {
                try {
                    return Boolean.parseBoolean(isClose);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "closeHideAppLoading error", e);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Interval in seconds from config; -1 is returned both when the key is unset and when it is
     * not a valid long, so callers treat negative as "not configured".
     */
    public static long getShowMiaoBiIntervalSecond() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("showMiaoBiIntervalSecond");
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Long.parseLong(value);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "showMiaoBiIntervalSecond error", e);
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * "true".equals(null) is false, so a group without the key returns false just like a missing
     * group; only the exact lowercase "true" switches it on.
     */
    public static boolean closeSuperSplash() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeSuperSplash");
            return "true".equals(value);
        }
        return false;
    }


    /**
     * Exact-match "true" switch for closePreloadBrandZone; any other or missing value gives false.
     */
    public static boolean closePreloadBrandZone() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closePreloadBrandZone");
            return "true".equals(value);
        }
        return false;
    }

    /**
     * Exact-match "true" switch for closeClearCacheByUrl; any other or missing value gives false.
     */
    public static boolean closeClearCacheByUrl() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeClearCacheByUrl");
            return "true".equals(value);
        }
        return false;
    }

    /**
     * Splits a raw query on "&" and "=" without URL-decoding. Pairs with no value such as "a=" or
     * "a" are skipped, because split drops trailing empty strings. For "a=b=c" only "b" is kept,
     * and a repeated key keeps its last value. Empty or null input returns null instead of an
     * empty map.
     */
    public static Map<String, String> queryToMap(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Map<String, String> queryMap = new HashMap<>();
        try {
            String[] urlParts = query.split("&");
            for (String p : urlParts) {
                String[] arr = p.split("=");
                if (arr.length > 1) {
                    queryMap.put(arr[0], arr[1]);
                }
            }
        } catch (Exception e) {
            RVLogger.e("Triver:CommonUtils", "queryToMap error", e);
        }
        return queryMap;
    }

    /**
     * Interval in seconds from clear_check_time; the default 7 × 24 × 60 × 60 = 604800 is seven
     * days, and a non-numeric value is caught and also returns 604800.
     */
    public static long getCacheClearCheckTime() {
        try {
            long defaultValue = 7 * 24 * 60 * 60;
            Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (group != null) {
                String value = group.get("clear_check_time");
                if (!TextUtils.isEmpty(value)) {
                    return Long.parseLong(value);
                }
            }
            return defaultValue;
        } catch (Exception e) {
            RVLogger.e("Triver", "getCacheClearCheckTime error", e);
            return 7 * 24 * 60 * 60;
        }
    }

    /**
     * Surrounding whitespace is trimmed, then the comparison is exact and case-sensitive, so a
     * trailing slash or different scheme gives false.
     */
    public static boolean isRrenderPreloadVHost(String vhost) {
        if (TextUtils.isEmpty(vhost)) {
            return false;
        } else {
            vhost = vhost.trim();
            return TextUtils.equals(vhost, "https://hybrid.miniapp.taobao.com");
        }
    }

    /**
     * Exact-match "true" switch for closeAppxPreload; missing or other values give false.
     */
    public static boolean closeAppxPreload() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeAppxPreload");
            return "true".equals(value);
        }
        return false;
    }

    /**
     * Reads the white-list config group rather than the common group; exact "true" enables it.
     */
    public static boolean unableCloseWindowEventIntercept() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
        if (group != null) {
            String value = group.get("unableCloseWindowEventIntercept");
            return "true".equals(value);
        }
        return false;
    }

    /**
     * Case-insensitive parse of closeMenuAuthSettingEntrance; a missing or empty value, or an
     * exception from the proxy lookup, gives false.
     */
    public static boolean closeMenuAuthSettingEntrance() {
        try {
            Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (group != null) {
                String value = group.get("closeMenuAuthSettingEntrance");
                if (!TextUtils.isEmpty(value)) {
                    return Boolean.parseBoolean(value);
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "closeMenuAuthSettingEntrance error ", e);
        }
        return false;
    }

    /**
     * Walks app, its AppModel and that model's AppInfoModel, returning null as soon as any link is
     * missing; the vhost itself may also be null.
     */
    public static String getVhost(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return null;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null) {
            return null;
        }
        String vhost = appInfoModel.getVhost();
        return vhost;
    }

    /**
     * Uses the windmill common group, not the common config group. Returns true only when appId
     * exactly matches an element of the JSON array stored under customFirstFavorAnimResAppIds. An
     * empty group, empty appId, missing key or malformed JSON gives false, the last after logging.
     */
    public static boolean hasMyTaobaoCard(String appId){
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class)
            .getConfigsByGroup("group_windmill_common");
        if(commonConfig == null || commonConfig.isEmpty()){
            return false;
        }
        try {
            if (!TextUtils.isEmpty(appId)) {
                String notHasMyTaobaoCard = commonConfig.get("customFirstFavorAnimResAppIds");
                if (notHasMyTaobaoCard != null) {
                    JSONArray jsonArray = JSONArray.parseArray(notHasMyTaobaoCard);
                    // Elements are compared as strings, so a numeric id written without quotes
                    // still matches its text form.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        if (TextUtils.equals(appId, jsonArray.getString(i))) {
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            RVLogger.e("AriverTriver", "hasMyTaobaoCard error ", e);
        }
        return false;
    }


    /**
     * True only when appId is an exact element of the JSON array in subscriptionAppIds; an empty
     * group or appId, a missing key or bad JSON gives false.
     */
    public static boolean isInSubscriptionTab(String appId) {
        Map<String, String> configGroup = RVProxy.get(IConfigProxy.class)
            .getConfigsByGroup("triver_common_config");
        if(configGroup == null || configGroup.isEmpty()){
            return false;
        }
        try {
            if (!TextUtils.isEmpty(appId)) {
                String inSubscriptionTab = configGroup.get("subscriptionAppIds");
                if (inSubscriptionTab != null) {
                    JSONArray jsonArray = JSONArray.parseArray(inSubscriptionTab);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        if (TextUtils.equals(appId, jsonArray.getString(i))) {
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            RVLogger.e("AriverTriver", "isInSubscriptionTab error ", e);
        }
        return false;
    }

    /**
     * 获取订阅引导弹框文案
     */
    public static Pair<String, String> getSubscriptionTabGuideText(){
        // Config text is "first,second"; a value without a comma makes strings[1] throw, and the
        // catch falls through to the built-in pair. A value with more commas uses only the first
        // two parts.
        Map<String, String> configGroup = RVProxy.get(IConfigProxy.class)
                .getConfigsByGroup("triver_common_config");
        if(configGroup != null){
            try {
                String subscriptionGuideText = configGroup.get("subscriptionGuideText");
                if (subscriptionGuideText != null) {
                    String[] strings = subscriptionGuideText.split(",");
                    return new Pair<>(strings[0], strings[1]);
                }

            }catch (Exception e){
                RVLogger.e("AriverTriver", "getSubscriptionGuideText error ", e);
            }
        }
        return new Pair<>("订阅成功，可在首页-订阅tab查看", "可以在首页-订阅tab查看频道最新动态");
    }
    /**
     * 获取我的淘宝引导弹框文案
     */
    public static Pair<String, String> getMyTaoBaoGuideText(){
        // Same "first,second" split as the subscription text, read from myTaobaoGuideText, with
        // its own built-in fallback pair.
        Map<String, String> configGroup = RVProxy.get(IConfigProxy.class)
                .getConfigsByGroup("triver_common_config");
        if(configGroup != null){
            try {
                String subscriptionGuideText = configGroup.get("myTaobaoGuideText");
                if (subscriptionGuideText != null) {
                    String[] strings = subscriptionGuideText.split(",");
                    return new Pair<>(strings[0], strings[1]);
                }

            }catch (Exception e){
                RVLogger.e("AriverTriver", "getMyTaoBaoGuideText error ", e);
            }
        }
        return new Pair<>("订阅成功，已添加至我的淘宝", "还可以在微淘、消息中查看频道最新动态");
    }

    /**
     * Same "first,second" split read from addGuideText; a malformed value or missing key returns
     * the built-in pair.
     */
    public static Pair<String, String> getAddGuideText(){
        Map<String, String> configGroup = RVProxy.get(IConfigProxy.class)
                .getConfigsByGroup("triver_common_config");
        if(configGroup != null){
            try {
                String subscriptionGuideText = configGroup.get("addGuideText");
                if (subscriptionGuideText != null) {
                    String[] strings = subscriptionGuideText.split(",");
                    return new Pair<>(strings[0], strings[1]);
                }

            }catch (Exception e){
                RVLogger.e("AriverTriver", "getAddGuideText error ", e);
            }
        }
        return new Pair<>("添加成功，可在首页二楼查看", "还可以在消息中查看频道最新动态");
    }

    /**
     * Exact "true" turns on closeAppInfoRouter; missing or empty gives false.
     */
    public static boolean closeAppInfoRouter() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String isClose = group.get("closeAppInfoRouter");
            if (!TextUtils.isEmpty(isClose)) {
                return "true".equals(isClose);
            }
        }
        return false;
    }

    /**
     * Prefers the spm query parameter of the start URL. When that is empty and an activity is
     * given, it asks the analytics tracker for the page spm. The result can be null when the URL
     * has no spm and activity is null. Any throwable, including a null URL, yields "".
     */
    public static String getSpm(Activity activity, String startUrl) {
        try {
            Uri uri = Uri.parse(startUrl);
            String spm =  uri.getQueryParameter("spm");
            if(TextUtils.isEmpty(spm) && activity != null){
                spm = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(activity);
            }

            return spm;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            return "";
        }
    }

    /**
     * Same lookup as the URL overload but reads the start URL from the page's app; a null page or
     * app throws inside the try and yields "".
     */
    public static String getSpm(Activity activity, com.alibaba.triver.kit.api.Page startPage) {
        try {
            Uri uri = Uri.parse(startPage.getApp().getStartUrl());
            String spm =  uri.getQueryParameter("spm");
            if(TextUtils.isEmpty(spm) && activity != null){
                spm = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(activity);
            }

            return spm;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            return "";
        }
    }

    /**
     * Reads the AB-test switch with "false" as its default; parseBoolean is case-insensitive, and
     * a failing proxy lookup is logged and gives false.
     */
    public static boolean isShowPubAccountPop() {
        boolean result = false;
        try {
            IABTestProxy proxy = RVProxy.get(IABTestProxy.class);
            String value = proxy.getABTestValue("triver", "pubArea", "showPubAccountPop", "false");
            boolean showPubAccountPop = Boolean.parseBoolean(value);
            return showPubAccountPop;
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            return result;
        }
    }

    /**
     * Exact "true" turns on closeAppxForceUndateError; missing or empty gives false.
     */
    public static boolean closeAppxForceUndateError() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeAppxForceUndateError");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on closeAppxForceUndate; missing or empty gives false.
     */
    public static boolean closeAppxForceUndate() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeAppxForceUndate");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on downgradePreventCloseChange; missing or empty gives false.
     */
    public static boolean downgradePreventCloseChange() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("downgradePreventCloseChange");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Exact "true" check, but a missing or empty value gives true, so preventing back presses
     * while loading stays closed by default.
     */
    public static boolean closePreventBackPressInLoading() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closePreventBackPressInLoading");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return true;
    }

    /**
     * Takes a comma-separated list of patterns from config, else the built-in default, and returns
     * true on the first pattern TriverErrors.isMtopErrorCodeMatch accepts. A configured empty
     * string is used as given and splits into one empty pattern.
     */
    public static boolean mtopErrorCheck(String errorCode) {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        String configMtopError = MTOP_ERROR;
        if (group != null && group.get("mtopErrorCheck") != null) {
            configMtopError = group.get("mtopErrorCheck");
        }
        String[] mtopError = configMtopError.split(",");
        for (String item : mtopError) {
            if (TriverErrors.isMtopErrorCodeMatch(errorCode, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact "true" check of useAppxProxy; a missing or empty value gives true, so the proxy is
     * used by default.
     */
    public static boolean useProxy() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("useAppxProxy");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return true;
    }

    /**
     * True only when the app model carries app info and has no permission model; a null model
     * gives false.
     */
    public static boolean isOfficial(AppModel appModel) {
        return appModel != null && appModel.getAppInfoModel() != null && appModel.getPermissionModel() == null;
    }

    /**
     * Returns the raw appinfoPreloadList text. A missing group gives "", but a group without the
     * key gives null, so callers must handle both.
     */
    public static String appInfoPreload() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String appinfoPreloadList = group.get("appinfoPreloadList");
            return appinfoPreloadList;
        }
        return "";
    }

    /**
     * AB-test switch with "false" default; parseBoolean rules apply, and a proxy failure is logged
     * and gives false.
     */
    public static boolean isShowDetailRecentApp() {
        boolean result = false;
        try {
            IABTestProxy proxy = RVProxy.get(IABTestProxy.class);
            String value = proxy.getABTestValue("triver", "pubAreaRecentApp", "showDetailRecentApp", "false");
            boolean showDetailRecent = Boolean.parseBoolean(value);
            return showDetailRecent;
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            return result;
        }
    }

    /**
     * Reads the JSON object under recentAppUrlKeyMapNew and returns the entry for the given key. A
     * missing key returns null. A non-string value makes the cast throw, which is logged and
     * returns null.
     */
    public static String getUrlKeyForRecentApp(String ali_ad_stx) {
        try {
            Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (group != null) {
                String keyMap = group.get("recentAppUrlKeyMapNew");
                if (!TextUtils.isEmpty(keyMap)) {
                    JSONObject obj = JSON.parseObject(keyMap);
                    if (obj != null) {
                        return (String) obj.get(ali_ad_stx);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getKeyFromNameForRecent " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads a different key, recentAppUrlKeyMap, and only checks whether the given name is
     * present, so the two recent-app lookups can disagree.
     */
    public static boolean enableActivityForRecentApp(String ali_ad_stx) {
        try {
            Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (group != null) {
                String keyMap = group.get("recentAppUrlKeyMap");
                if (!TextUtils.isEmpty(keyMap)) {
                    JSONObject obj = JSON.parseObject(keyMap);
                    if (obj != null) {
                        return obj.containsKey(ali_ad_stx);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getKeyFromNameForRecent " + e.getMessage());
        }
        return false;
    }

    /**
     * The configured moreUrl from the windmill common group wins when non-empty; otherwise the
     * built-in URL is returned.
     */
    public static String getRecentAppMoreUrl() {
        String defaultUrl = "https://market.m.taobao.com/app/tb-source-app/miniapp-ground/pages/index2?wh_weex=true";
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (group != null && !TextUtils.isEmpty(group.get("moreUrl"))) {
            defaultUrl = group.get("moreUrl");
        }
        return defaultUrl;
    }

    /**
     * Exact "true" turns on closeDetailRecentApp; missing or empty gives false.
     */
    public static boolean closeDetailRecentApp() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeDetailRecentApp");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on downgradeRecentAppRequest; missing or empty gives false.
     */
    public static boolean downgradeRecentAppRequest() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("downgradeRecentAppRequest");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on closeAppInfoPreload; missing or empty gives false.
     */
    public static boolean closeAppInfoPreload() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("closeAppInfoPreload");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Interval in seconds; the default 1 × 24 × 60 × 60 = 86400 is one day, and a non-numeric
     * value is caught and returns the same default.
     */
    public static long getAppInfoPreloadCheckTime() {
        try {
            long defaultValue = 1 * 24 * 60 * 60;
            Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (group != null) {
                String value = group.get("appInfoPreloadCheckTime");
                if (!TextUtils.isEmpty(value)) {
                    return Long.parseLong(value);
                }
            }
            return defaultValue;
        } catch (Exception e) {
            RVLogger.e("Triver", "getAppInfoPreloadCheckTime error", e);
            return 1 * 24 * 60 * 60;
        }
    }

    /**
     * Exact "true" turns on disableDetailRecentAppCache; missing or empty gives false.
     */
    public static boolean disableDetailRecentAppCache() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("disableDetailRecentAppCache");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Skips empty app ids. Otherwise it sends two events for the same page and event: a custom
     * event whose tags carry the app id under two keys plus spm_ori when given, and a counter
     * incremented by 1 whose name is the JSON text of the id pair. The args map stays empty.
     */
    public static void monitorApp(String page, String event, String appId, String spmOri) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Map<String, Object> args = new HashMap<>();
        JSONObject counterName = new JSONObject();
        counterName.put("trv_appid", appId);
        counterName.put("miniapp_id", appId);
        Map<String, String> counterTag = new HashMap<>();
        counterTag.put("trv_appid", appId);
        counterTag.put("miniapp_id", appId);
        if (!TextUtils.isEmpty(spmOri)) {
            counterTag.put("spm_ori", spmOri);
        }
        ITriverMonitorProxy iTriverMonitorProxy = RVProxy.get(ITriverMonitorProxy.class);
        iTriverMonitorProxy.customAdvance("2101", page, event, "", "", counterTag, args);
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(page, event, 1, counterName.toJSONString());
    }

    public static boolean openServerGuideText() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String value = group.get("openServerGuideText");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Splits the configured list on commas without trimming, so "a, b" gives "a" and " b"; an
     * unset or empty value returns null rather than an empty array.
     */
    public static String[] getPushWindowParamsFilterList() {
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            String filterList = group.get("pushWindowParamsFilterList");
            if (!TextUtils.isEmpty(filterList)) {
                return filterList.split(",");
            }
        }
        return null;
    }

    /**
     * Exact "true" turns on downgradeCollectGoods; missing or empty gives false.
     */
    public static boolean downgradeCollectGoods() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String status = configMap.get("downgradeCollectGoods");
            if (!TextUtils.isEmpty(status)) {
                return "true".equals(status);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on downgradeCheckGoodsCollect; missing or empty gives false.
     */
    public static boolean downgradeCheckGoodsCollect() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String status = configMap.get("downgradeCheckGoodsCollect");
            if (!TextUtils.isEmpty(status)) {
                return "true".equals(status);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on downgradeUnCollectGoods; missing or empty gives false.
     */
    public static boolean downgradeUnCollectGoods() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String status = configMap.get("downgradeUnCollectGoods");
            if (!TextUtils.isEmpty(status)) {
                return "true".equals(status);
            }
        }
        return false;
    }

    /**
     * A non-empty cardCouponUrl from config replaces the built-in address; the configured text is
     * returned as is.
     */
    public static String cardCouponUrl() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String url = configMap.get("cardCouponUrl");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "https://pages.tmall.com/wow/a/act/tmall/dailygroup/1318/upr?wh_pid=daily-186059&wh_weex=false&";
    }

    /**
     * A non-empty orderDetailUrl from config replaces the built-in address.
     */
    public static String orderDetailUrl() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String url = configMap.get("orderDetailUrl");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "http://tm.m.taobao.com/order/order_detail.htm?";
    }

    /**
     * A non-empty orderListUrl from config replaces the built-in address.
     */
    public static String orderListUrl() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String url = configMap.get("orderListUrl");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "http://tm.m.taobao.com/list.htm?";
    }

    /**
     * A non-empty liveRoomUrl from config replaces the built-in address.
     */
    public static String liveRoomUrl() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String url = configMap.get("liveRoomUrl");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "https://huodong.m.taobao.com/act/talent/live.html?screenOrientation=landscape&";
    }

    /**
     * Exact "true" turns on downgradeDefaultBizFramework; missing or empty gives false.
     */
    public static boolean downgradeDefaultBizFramework() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String status = configMap.get("downgradeDefaultBizFramework");
            if (!TextUtils.isEmpty(status)) {
                return "true".equals(status);
            }
        }
        return false;
    }

    /**
     * Exact "true" turns on closeInnerGrayRlease; missing or empty gives false.
     */
    public static boolean closeInnerGrayRlease() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String status = configMap.get("closeInnerGrayRlease");
            if (!TextUtils.isEmpty(status)) {
                return "true".equals(status);
            }
        }
        return false;
    }

    /**
     * True when the named package is installed on the device, as reported by hasPackage.
     */
    public static boolean isInnerDevice() {
        return hasPackage(getApplicationContext(), "com.alibaba.android.security.activity");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is the normal
     * false path; other exceptions are printed and also give false.
     */
    private static boolean hasPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns true when the same app id is opened again within the configured window. Example with
     * 500 ms: last open at 10000 and now 10300 gives 9800 < 10000, true; now 10600 gives 10100 <
     * 10000, false. A different id compares against -1 and is never quick. Every enabled call
     * records this id and time, even a quick one.
     */
    public static boolean checkQuickMultiClicks(String appId) {
        long lastTimeSpan = -1;
        // When checking is disabled the method returns before touching the static state, so the
        // last-open record is not updated.
        if (!enableCheckQuickMultiClicks()) {
            return false;
        }
        boolean isQuick;
        long currentTime = System.currentTimeMillis();
        boolean hasOpenSameApp = TextUtils.equals(appId, lastOpenAppId);
        if (hasOpenSameApp) {
            lastTimeSpan = lastOpenAppTime;
        }
        long quickTime = getQuickMultiClickTime();
        isQuick = currentTime - quickTime < lastTimeSpan;
        lastOpenAppId = appId;
        lastOpenAppTime = currentTime;
        return isQuick;
    }

    /**
     * Exact "true" check; a missing or empty value gives true, so repeat-launch detection is on by
     * default.
     */
    public static boolean enableCheckQuickMultiClicks() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("enableCheckQuickMultiClicks");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return true;
    }
    /**
     * Window in milliseconds read from the key getQuickMultiClickTime; unset gives 500, and a
     * non-numeric value is caught and also gives 500.
     */
    public static long getQuickMultiClickTime() {
        try {
            long defaultValue = 500L; //单位是毫秒
            Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (group != null) {
                String value = group.get("getQuickMultiClickTime");
                if (!TextUtils.isEmpty(value)) {
                    return Long.parseLong(value);
                }
            }
            return defaultValue;
        } catch (Exception e) {
            RVLogger.e("Triver", "getQuickMultiClickTime error", e);
            return 500; //单位是毫秒
        }
    }

    /**
     * Exact "true" check; a missing or empty value gives true, so business monitoring is on by
     * default.
     */
    public static boolean monitorBusinessEnabled() {
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("monitorBusinessEnabled");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return true;
    }

    /**
     * Parses a JSON string array from config and appends the five built-in events, e.g. ["share"]
     * gives share followed by the defaults; duplicates are not removed. An unset value, a null
     * parse or a parse error returns only the built-in list, which Arrays.asList makes fixed-size,
     * so callers cannot add to it.
     */
    public static List<String> businessEventInWhiteList() {
        List<String> defaultValue = Arrays.asList("showSku", "openDetail", "collectGoods", "addToCart",
                "navigateToOutside");
        Map<String, String> group = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (group != null) {
            try {
                String value = group.get("businessEventWhiteList");
                if (!TextUtils.isEmpty(value)) {
                    List<String> result = JSON.parseObject(value, new TypeReference<List<String>>(){});
                    if (result != null) {
                        result.addAll(defaultValue);
                        return result;
                    }
                }
            } catch (Exception e) {
                RVLogger.e("Triver", "getBusinessEvent error", e);
            }
        }
        return defaultValue;
    }

    public enum DeviceLevel {
        Level0, Level1, Level2, Level3, Level4, Level5, UNKNOWN
    }

    public enum NewDeviceLevel {
        High, Medium, Low, UNKNOWN
    }
}
