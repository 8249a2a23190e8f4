/*
 * Static helpers for the mini-app container. They read device, memory and process facts, and parse
 * page URLs for the app id, scene version and link flags. They classify pages as first tab, first
 * page, home, start, about or auth page, and look up plugin, template, engine and widget data held
 * in an App's models. They also read typed values from launch params and hand tasks, toasts and
 * dialogs to executors obtained through RVProxy. Many helpers take an App, Page or Node and fall
 * back to false, null or a default when any link in the chain is missing. The only shared mutable
 * state is the two-field bucket cache, keyed by appId, used by getBucketId.
 */
package com.alibaba.triver.kit.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.TRVMSizeUtil;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IDeviceInfoProxy;
import com.ut.device.UTDevice;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class TRiverUtils {

    /**
     * Cached bucket result for sBucketAppId. A value of -1 means nothing is cached yet or the last
     * computation failed, so the next call computes it again.
     */
    private static int sBucketId = -1;

    /**
     * App id that sBucketId was computed for. A cached value is reused only when the requested
     * appId matches this one.
     */
    private static String sBucketAppId;

    /**
     * Builds a new JSON object on each call, with the OS name and release, the device utdid, the
     * client version and the device model.
     */
    public static JSONObject getClientInfo(Context context) {
        JSONObject result = new JSONObject();
        result.put("os.name", "Android");
        result.put("os.version", Build.VERSION.RELEASE);
        result.put("device.id", UTDevice.getUtdid(context));
        result.put("client.version", RVKernelUtils.getClientVersion());
        result.put("model", Build.MODEL);
        return result;
    }

    public static JSONObject getHAMemoryInfo() {
        JSONObject result = new JSONObject();
        try {
            // Reads a size figure for this process's own pid and sorts it into a band: below
            // 2600000 is good, up to 2999999 is normal, up to 3199999 is dangerous, and anything
            // else is fatal. For example, 2850000 fails the first test, passes the second and
            // yields normal. If the read throws, the warning is logged and an empty object is
            // returned.
            int current = TRVMSizeUtil.getVmSizeForPid(android.os.Process.myPid());
            result.put("currendMemory", current);
            if (current < 2600000) {
                result.put("evaluatedStatus", "good");
            } else if (current < 3000000) {
                result.put("evaluatedStatus", "normal");
            } else if (current < 3200000) {
                result.put("evaluatedStatus", "dangerous");
            } else if (current >= 3200000) {
                result.put("evaluatedStatus", "fatal");
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return result;
    }

    public static JSONObject getHADeviceInfo() {
        JSONObject result = new JSONObject();
        try {
            // Wraps getDeviceLevel under a single key. The try only guards the put, because
            // getDeviceLevel catches its own errors.
            result.put("deviceLevel", getDeviceLevel());
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * get device type: high,medium,low,unknown
     * @return string type
     */
    public static String getDeviceLevel() {
        // The default stays in place when no device-info proxy is registered, when the proxy
        // throws, or when it returns a code other than 0, 1 or 2. For example, a code of 3 still
        // gives unknown.
        String deviceLevel = "unknown";
        try {
            IDeviceInfoProxy deviceInfoProxy = RVProxy.get(IDeviceInfoProxy.class);
            if (deviceInfoProxy  != null) {
                int deviceLevelInt = deviceInfoProxy.getDeviceLevel();
                if (deviceLevelInt == 0) {
                    deviceLevel = "high";
                } else if (deviceLevelInt == 1) {
                    deviceLevel = "medium";
                } else if (deviceLevelInt == 2) {
                    deviceLevel = "low";
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return deviceLevel;
    }


    /**
     * 获取关于页面的URL
     * @return
     */
    public static String getAboutUrl() {
        // The configured value wins only when the common config group exists and its
        // aboutUrlForWeb entry is non-empty. Otherwise the built-in default below is returned.
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = configProxy.getConfigsByGroup("group_windmill_common");
        if (configs == null || TextUtils.isEmpty(configs.get("aboutUrlForWeb"))) {
            return "http://market.example/pages/about"; // 如果没配置就返回这个
        } else {
            return configs.get("aboutUrlForWeb"); // 如果配置了，就用配置的
        }
    }

    /**
     * 小程序授权页面的URL.
     * @param appId
     * @return
     */
    public static String getAuthUrl(String appId) {
        // Wraps the native settings route from getAuthUrl() in a hierarchical URI that carries the
        // app id and route as query values. The Uri builder percent-encodes both values.
        return Uri.parse("https://auth.example").buildUpon()
                .appendQueryParameter("_ariver_appid", appId)
                .appendQueryParameter("page", getAuthUrl()).build().toString();
    }

    public static String getAuthUrl() {
        // Fixed native route for the authorization settings page. isAuthPage matches URLs against
        // it either as a prefix or as the hash part.
        return "trvNative://authorize/settings";
    }

    /**
     * 是否是关于页面
     * @param url
     * @return
     */
    public static boolean isAboutPage(String url) {
        // Both URLs have their query removed before being compared as strings, so only scheme,
        // authority, path and fragment matter. For example, X?a=1 and X?b=2 both reduce to X and
        // match. A parse error or an empty url gives false.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                uri = uri.buildUpon().clearQuery().build(); // 去除所有query参数
                String realPageUrl = uri.toString(); // 真正的页面URL（去除query参数）
                String aboutUrl = getAboutUrl(); // 配置里面的关于页面URL
                String realAboutUrl = Uri.parse(aboutUrl).buildUpon().clearQuery().build().toString(); // 关于页面URL（去除query参数）
                return realAboutUrl.equals(realPageUrl); // 判断一下关于页面URL是否等于页面的真实URL
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断当前URL是否是小程序授权页面.
     * @param url
     * @return
     */
    public static boolean isAuthPage(String url) {
        // There are two ways to match: the whole url begins with the native route, or the hash
        // part that UrlUtils.getHash pulls from the url is exactly that route.
        return !TextUtils.isEmpty(url) && (url.startsWith(getAuthUrl()) || TextUtils.equals(getAuthUrl(),
                UrlUtils.getHash(url)));
    }

    /**
     * 通过 Uri 获得 appId
     *
     * @param uri 页面 Uri
     * @return appId
     */
    public static String getAppId(Uri uri) {
        // The hierarchical check is needed because Android's getQueryParameter throws on opaque
        // URIs such as mailto:x. Such URIs return null instead.
        if (uri.isHierarchical()) {
            return uri.getQueryParameter("_ariver_appid");
        } else {
            return null;
        }
    }

    /**
     * 通过 url 获得 appId
     *
     * @param url 页面 url
     * @return appId
     */
    public static String getAppId(String url) {
        // An empty or null string returns null before parsing, so only non-empty text reaches
        // Uri.parse and the Uri overload.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return getAppId(uri);
    }

    /**
     * @return url 中的 nbsv 参数, 没有时返回 "*"
     */
    public static String getAppSceneVersion(String currentPageUrl) {
        // The asterisk works as a wildcard in three cases: the url is empty, the URI is opaque, or
        // the nbsv value is missing or empty.
        if (TextUtils.isEmpty(currentPageUrl)) {
            return "*";
        }
        Uri uri = Uri.parse(currentPageUrl);
        if (!uri.isHierarchical()) {
            return "*";
        }
        String version = uri.getQueryParameter("nbsv");
        if (TextUtils.isEmpty(version)) {
            return "*";
        }
        return version;

    }
    /**
     * 判断当前 URI 是否来自外链
     *
     * @param uri URL
     * @return true：是来自外链；false：是来自普通 URL
     */
    public static boolean isOutLink(Uri uri) {
        // Null-safe and guarded against opaque URIs. Only the exact value 1 counts, so a value
        // such as true or 01 gives false.
        return uri != null && uri.isHierarchical() && TextUtils.equals(uri.getQueryParameter("_afc_link"), "1");
    }

    /***
     * 通过 Uri 获得 小程序平台 code
     *
     * @param uri 页面 Uri
     * @return 小程序平台 code
     */
    public static String getWmlCode(Uri uri) {
        // Same opaque-URI guard as getAppId, because reading a query parameter from an opaque URI
        // throws.
        if (uri.isHierarchical()) {
            return uri.getQueryParameter("_wml_code");
        } else {
            return null;
        }
    }

    /**
     * 通过 Uri 确认是否能被 River 内核处理
     *
     * @param uri 页面 Uri
     * @return true || false
     */
    public static boolean isTriverUrl(Uri uri) {
        // A URL is treated as routable only when its _ariver_appid parameter is present and
        // non-empty.
        return !TextUtils.isEmpty(getAppId(uri));
    }

    /**
     * Same test as isTriverUrl, but keyed on the _wml_code parameter.
     */
    public static boolean isWindmillUrl(Uri uri) {
        return !TextUtils.isEmpty(getWmlCode(uri));
    }

    /**
     * A null app needs no authentication. An app with no AppModel loaded yet is treated as needing
     * it. Otherwise the answer follows whether a permission model is present.
     */
    public static boolean needAuthentication(App app) {
        if (app == null) {
            return false;
        }

        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return true;
        }
        // This is the inverse of isSecondPartyMiniApp for apps that have an AppModel: a model with
        // no permission model is second party and needs no authentication.
        return appModel.getPermissionModel() != null;
    }

    /**
     * Delegates to the App overload, so a page with a null app also yields false.
     */
    public static boolean needAuthentication(Page page) {
        if (page == null) {
            return false;
        }
        return needAuthentication(page.getApp());
    }

    /**
     * Whether current page is first tab of tabbar
     *
     * @param tabBarModel tabbar model data
     * @param url
     * @return
     */
    public static boolean isFirstTab(TabBarModel tabBarModel, String url) {
        // Only the first tab item is considered. Its URL and the given URL are both reduced by
        // UrlUtils.getHash before the string comparison.
        boolean result = false;
        if (tabBarModel != null && tabBarModel.getItems() != null) {
            TabBarItemModel tabBarItemModel = tabBarModel.getItems().get(0);
            if (tabBarItemModel != null && tabBarItemModel.getUrl() != null) {
                String firstPageUrl = tabBarItemModel.getUrl();
                String firstPageUrlWithoutScheme = UrlUtils.getHash(firstPageUrl);
                String inUrlWithoutScheme = UrlUtils.getHash(url);
                result = firstPageUrlWithoutScheme.equals(inUrlWithoutScheme);
            }
        }
        return result;
    }

    /**
     * Whether current page is first page of appConfigModel
     *
     * @param appConfigModel app config model data
     * @param url url
     * @return result flag
     */
    public static boolean isFirstPage(AppConfigModel appConfigModel, String url) {
        // With no config or an empty page list, any URL counts as the first page.
        if (appConfigModel == null || appConfigModel.getPages() == null || appConfigModel.getPages().isEmpty()) {
            return true;
        }
        // The first configured entry is compared as it stands, while the incoming URL is reduced
        // to its hash part, so entries are expected to be in that reduced form.
        if (appConfigModel.getPages().get(0) != null) {
            String firstPageUrl = appConfigModel.getPages().get(0);
            String inUrlWithoutScheme = UrlUtils.getHash(url);
            return firstPageUrl.equals(inUrlWithoutScheme);
        }
        // A null first entry cannot match, so this case returns false instead of true.
        return false;
    }


    /**
     * Pulls the AppModel from the app's data and uses the same lookup as getTemplateId. A null
     * app, model, info or template config yields null.
     */
    public static String getAppTemplateId(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = app.getData(AppModel.class);
        return getTemplateId(appModel);
    }

    /**
     * Walks AppModel, then app info, then template config. Any null step returns null.
     */
    public static String getTemplateId(AppModel appModel) {
        if (appModel != null) {
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            TemplateConfigModel templateConfigModel = appInfoModel == null ? null : appInfoModel.getTemplateConfig();
            if (templateConfigModel != null) {
                return templateConfigModel.getTemplateId();
            }
        }
        return null;
    }


    /**
     * Same walk as getTemplateId, but returns the template version.
     */
    public static String getTemplateVersion(AppModel appModel) {
        if (appModel != null) {
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            if (appInfoModel != null) {
                TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
                if (templateConfigModel != null) {
                    return templateConfigModel.getTemplateVersion();
                }
            }
        }
        return null;
    }

    /**
     * Only the process-name suffix is checked, so any process whose name ends in wml5 qualifies.
     */
    public static boolean isARProcess() {

        String processName = ProcessUtils.getProcessName();

        return processName != null && processName.endsWith("wml5");
    }

    public static boolean isMainProcess() {

        // The main process is the one whose name equals the application package name. This needs
        // an RVEnvironmentService registered with RVProxy.
        Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();

        return TextUtils.equals(ProcessUtils.getProcessName(),applicationContext.getPackageName());
    }

    public static boolean isTaobaoApp() {
        String processName = ProcessUtils.getProcessName();
        // Decides from the process-name prefix alone. A null process name gives false.
        return processName != null && processName.startsWith("com.taobao.taobao");
    }

    public static String pageNameFilter(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        Uri uri = Uri.parse(pageName);
        String query = uri.getQuery();
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(query)) {
            // 去除页面参数
            uri = uri.buildUpon().clearQuery().build();
            pageName = uri.toString();
        }

        // The plugin scheme is kept so that plugin page names stay distinct from ordinary pages
        // that share the same path.
        if (!TextUtils.isEmpty(scheme) && !"plugin".equals(scheme)) {
            // 去除 scheme
            uri = uri.buildUpon().scheme("").build();
            // Both separator forms are removed because a URI with an authority renders as :// and
            // one without renders as :/.
            pageName = uri.toString().replaceFirst("://", "").replaceFirst(":/", "");
        }

        return pageName;
    }

    /**
     * When the app has no tab bar, the home-page test is used instead, so the first page of an app
     * without tabs still counts as its first tab.
     */
    public static boolean isFirstTab(Page page) {
        if (page == null || page.getApp() == null) {
            return false;
        }

        if (page.getApp().getAppContext() == null || page.getApp().getAppContext().getTabBar() == null) {
            return isHomePage(page);
        }

        return isFirstTab(page.getApp().getAppContext().getTabBar().getTabbarModel(), page.getPageURI());
    }

    public static boolean isFirstPage(Page page) {
        if (page == null || page.getApp() == null) {
            return false;
        }

        // The page must match the first configured page and also sit at the bottom of the app's
        // page stack. A later page pushed with the same URL therefore does not count.
        return isFirstPage(page.getApp().getData(AppConfigModel.class), page.getPageURI()) && !canGoBack(page);
    }

    /**
     * Unlike isFirstPage, a page with no app is treated as home. With a tab bar, any tab page
     * counts as home.
     */
    public static boolean isHomePage(Page page) {
        if (page == null || page.getApp() == null) {
            return true;
        }

        if (page.getApp().getAppContext() != null && page.getApp().getAppContext().getTabBar() != null
                && page.getApp().getAppContext().getTabBar().isTabPage(page)) {
            return true;
        }

        return isFirstPage(page.getApp().getData(AppConfigModel.class), page.getPageURI()) && !canGoBack(page);
    }

    public static boolean canGoBack(Page page) {
        if (page == null || page.getApp() == null) {
            return false;
        }
        // A page can go back only when it is not the first child of its app. An index of 0 or
        // below gives false.
        return page.getApp().getIndexOfChild(page) > 0;
    }

    /**
     * Takes the page query parameter from the ori_url start param and compares it with the current
     * page's hash part, after both go through pageNameFilter. Any exception, such as from a
     * missing page, app or ori_url, yields false.
     */
    public static boolean isStartPage(Page page) {
        try {
            String oriUrl = page.getApp().getStartParams().getString("ori_url");
            String url = Uri.parse(oriUrl).getQueryParameter("page");
            if (!TextUtils.isEmpty(url) && TextUtils.equals(pageNameFilter(url), pageNameFilter(UrlUtils.getHash(page.getPageURI())))) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Every non-empty API name other than app and appx is attributed to a plugin.
     */
    public static boolean isPluginInvokeThisApi(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        if ("app".equals(apiName)) {
            return false;
        }
        if ("appx".equals(apiName)) {
            return false;
        }
        return true;
    }

    /**
     * 根据pluginId在模型中搜索插件
     *
     * @param app
     * @param pluginId
     * @return
     */
    public static PluginModel getPluginModelByPluginId(App app, String pluginId) {
        // Static plugins declared in the app info are searched first, so a static entry wins over
        // a dynamic one with the same id.
        PluginModel pm = getStaticPluginModelByPluginId(app, pluginId);
        if (pm != null) {
            return pm;
        }
        return getDynamicPluginModelByPluginId(app, pluginId);
    }

    /**
     * 从动态插件中搜索插件数据
     * @param app
     * @param pluginId
     * @return
     */
    public static PluginModel getDynamicPluginModelByPluginId(App app, String pluginId) {
        // Both null checks return before the data lookup, so a null id never reaches the equals
        // call in the loop.
        if (app == null) {
            return null;
        }
        if (pluginId == null) {
            return null;
        }
        // Dynamic plugins live in a separate DynamicPluginInfo data object on the app, not in the
        // AppModel.
        DynamicPluginInfo dpi = app.getData(DynamicPluginInfo.class);
        if (dpi == null) {
            return null;
        }
        List<PluginModel> pluginModels = dpi.getPluginModels();
        if (pluginModels == null) {
            return null;
        }
        // Linear scan. The first plugin whose appId equals pluginId is returned, so later
        // duplicates are never reached.
        for (PluginModel pluginModel : pluginModels) {
            if (pluginId.equals(pluginModel.getAppId())) {
                return pluginModel;
            }
        }
        return null;
    }

    /**
     * 从静态pluginId中搜索插件数据.
     *
     * @param app
     * @param pluginId
     * @return
     */
    public static PluginModel getStaticPluginModelByPluginId(App app, String pluginId) {
        // Walks App, then AppModel, then app info, then the plugin list, returning null at the
        // first missing link.
        if (app == null) {
            return null;
        }
        if (pluginId == null) {
            return null;
        }
        AppModel am = app.getData(AppModel.class);
        if (am == null) {
            return null;
        }
        AppInfoModel aim = am.getAppInfoModel();
        if (aim == null) {
            return null;
        }
        List<PluginModel> pluginModels = aim.getPlugins();
        if (pluginModels == null) {
            return null;
        }
        // Same first-match rule as the dynamic search. A plugin with a null appId is simply
        // skipped because the comparison is pluginId.equals(...).
        for (PluginModel pluginModel : pluginModels) {
            if (pluginId.equals(pluginModel.getAppId())) {
                return pluginModel;
            }
        }
        return null;
    }

    /**
     * 判断插件是否是第二方插件.
     *
     * @param pluginModel
     * @return
     */
    public static boolean isSecondPartyPlugin(PluginModel pluginModel) {
        // A plugin without a permission block counts as second party. A null model is not.
        if (pluginModel == null) {
            return false;
        }
        return pluginModel.getPermission() == null;
    }

    /**
     * 判断内部小程序是否是第二方小程序
     *
     * @param app
     * @return
     */
    public static boolean isSecondPartyMiniApp(App app) {
        // A null app or one without an AppModel is not second party, which differs from
        // needAuthentication, where a missing model means authentication is needed.
        if (app == null) {
            return false;
        }
        AppModel am = app.getData(AppModel.class);
        if (am == null) {
            return false;
        }
        return am.getPermissionModel() == null;
    }

    /**
     * 判断当前URL是否在预加载的配置中。
     *
     * @param app
     * @param url
     * @return
     */
    public static boolean isUrlInPreloadConfig(App app, String url) {
        // START 查找当前URL是否在预加载的配置中
        if (app == null) {
            return false;
        }
        if (url == null) {
            return false;
        }
        // The preload config comes from the AppModel container info launch params, not from
        // AppConfigModel as in getAppLaunchParams.
        AppModel am = app.getData(AppModel.class);
        if (am == null) {
            return false;
        }
        ContainerModel cim = am.getContainerInfo();
        if (cim == null) {
            return false;
        }
        JSONObject lpJson = cim.getLaunchParams();
        if (lpJson == null) {
            return false;
        }
        JSONArray preloadConfig = lpJson.getJSONArray("preloadConfig");
        if (preloadConfig == null) {
            return false;
        }
        // Each entry must be a JSON object with type http and a params object whose url equals the
        // given url exactly, such as an entry with type http and params url X. Entries that are
        // not objects, or that have another type, are skipped, and the first match returns true.
        for (Object preloadType : preloadConfig) {
            if (preloadType instanceof JSONObject) {
                JSONObject preloadTypeObject = (JSONObject) preloadType;
                if ("http".equals(preloadTypeObject.getString("type"))) {
                    // 找到了HTTP方式进行预加载
                    JSONObject params = preloadTypeObject.getJSONObject("params");
                    if (params != null) {
                        // 找到了预加载的url配置
                        String preloadUrl = params.getString("url");
                        // The comparison is exact string equality, so a difference in the query or
                        // trailing slash means no match.
                        if (url.equals(preloadUrl)) {
                            // 这个URL是配置了预加载的URL
                            return true;
                        }
                    }
                }
            }
        }
        // END 查找当前URL是否在预加载的配置中
        return false;
    }

    /**
     * Delegates to the App overload, which in turn reads the AppModel.
     */
    public static boolean isMixEngine(Page page) {
        if (page == null) {
            return false;
        }
        return isMixEngine(page.getApp());
    }

    /**
     * 判断 engineType 是否是 mix
     *
     * @param app
     * @return
     */
    public static boolean isMixEngine(App app) {
        // A null app gives false. Otherwise the decision comes from the app's AppModel.
        if (app == null) {
            return false;
        }
        return isMixEngine(app.getData(AppModel.class));
    }

    /**
     * Reads engineType from the extend infos. A missing model, extend infos or key leaves it null,
     * which never equals mix.
     */
    public static boolean isMixEngine(AppModel appModel) {
        String engineType = null;
        if (appModel != null && appModel.getExtendInfos() != null) {
            engineType = appModel.getExtendInfos().getString("engineType");
        }
        return TextUtils.equals("mix", engineType);
    }

    /**
     * Same path as isMixEngine, but with its own AppModel lookup.
     */
    public static boolean isWidget(App app) {
        if (app == null) {
            return false;
        }
        return isWidget(app.getData(AppModel.class));
    }

    /**
     * Shares the engineType key with isMixEngine, so a model can be a widget or mix but never
     * both.
     */
    public static boolean isWidget(AppModel appModel) {
        String engineType = null;
        if (appModel != null && appModel.getExtendInfos() != null) {
            engineType = appModel.getExtendInfos().getString("engineType");
        }
        return TextUtils.equals("widget", engineType);
    }

    //get widget extra Data
    public static String getWidgetExtraData(Bundle params, String key) {

        // Reads a JSON string stored under widgetExtraData and extracts one field from it. params
        // must be non-null.
        String widgetExtraData = params.getString("widgetExtraData");

        return getStringValueFromJSONString(widgetExtraData, key);

    }

    /**
     * Reads the widgetSceneParams JSON string and extracts one field through the String overload.
     */
    public static String getWidgetSceneParams(Bundle params, String key) {
        String sceneParams = params.getString("widgetSceneParams");
        return getWidgetSceneParams(sceneParams, key);
    }

    /**
     * Returns an empty string when either input is empty or the text cannot be parsed as a JSON
     * object. If parsing succeeds but the key is absent, getString yields null, so callers can see
     * either an empty string or null.
     */
    public static String getStringValueFromJSONString(String jsonString, String key) {
        String value = "";
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            JSONObject sceneObject = JSON.parseObject(jsonString);
            if (sceneObject != null) {
                value = sceneObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Alias of getStringValueFromJSONString.
     */
    public static String getWidgetSceneParams(String jsonString, String key) {
        return getStringValueFromJSONString(jsonString, key);
    }

    /**
     * Reads the renderType start value, which is null when absent. params must be non-null.
     */
    public static String getRenderType(Bundle params) {
        return params.getString("renderType");
    }

    /**
     * Delegates to the App overload. A null page shows nothing.
     */
    public static void toastInDebug(final String msg, Page page) {
        if (page != null) {
            toastInDebug(msg, page.getApp());
        }
    }

    public static void toastInDebug(final String msg, App app) {

        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null){
            return;
        }
        final Application applicationContext = environmentService.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        // The double negative reduces to: show the toast when the APK is debuggable or the app
        // runs in debug framework mode.
        if (!(!CommonUtils.isApkDebug(applicationContext) && !TRiverUrlUtils.isDebugFramework(app))) {
            Executor uiExecutor = getExcutorByType(ExecutorType.UI);
            if (uiExecutor == null){
                return;
            }
            // The toast is posted to the UI executor because Toast must be created on a thread
            // with a Looper. Failures while showing it are only printed.
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Concatenating with an empty string turns a null message into the text
                        // null instead of throwing.
                        Toast.makeText(applicationContext,
                                "" + msg, Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Unlike toastInDebug, this shows regardless of build type. It still returns silently when the
     * environment service, context or UI executor is unavailable.
     */
    public static void toastInDebugAndRelease(final String msg) {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null){
            return;
        }
        final Application applicationContext = environmentService.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        Executor uiExecutor = getExcutorByType(ExecutorType.UI);
        if (uiExecutor == null){
            return;
        }
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(applicationContext,
                            "" + msg, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Shown only in a debuggable APK. The dialog is built on the UI executor with the given
     * activity, and any failure while showing it, such as from an invalid activity, is only
     * printed.
     */
    public static void alertInDebug(final Activity activity, final String msg, final String title) {

        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null){
            return;
        }
        final Application applicationContext = environmentService.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        if (!CommonUtils.isApkDebug(applicationContext)) {
            return;
        }
        Executor uiExecutor = getExcutorByType(ExecutorType.UI);
        if (uiExecutor == null){
            return;
        }
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new AlertDialog.Builder(activity).setMessage(msg).setTitle(title).setCancelable(true).create().show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Searches only the static plugin list. The first plugin whose id matches decides the result:
     * its cacheInfo object, or null when that plugin has no extend info, even if a later entry
     * would have one.
     */
    public static JSONObject getPluginZCacheInfoFromApp(App app, String pluginId) {
        if (app == null) {
            return null;
        }
        if (pluginId == null) {
            return null;
        }
        AppModel am = app.getData(AppModel.class);
        if (am == null) {
            return null;
        }
        AppInfoModel aim = am.getAppInfoModel();
        if (aim == null) {
            return null;
        }
        List<PluginModel> pluginModels = aim.getPlugins();
        if (pluginModels == null) {
            return null;
        }
        for (PluginModel pluginModel : pluginModels) {
            if (pluginId.equals(pluginModel.getAppId())) {
                JSONObject extendInfo = pluginModel.getExtendInfo();
                if (extendInfo == null) {
                    return null;
                }
                JSONObject cacheInfo = extendInfo.getJSONObject("cacheInfo");
                return cacheInfo;
            }
        }
        return null;
    }

    /**
     * 规范是 session_appid_timestamp
     *
     * @param appId
     * @return
     */
    public static String generateSessionId(String appId) {
        // Follows the session, appId, timestamp pattern. For example, appId 1001 gives
        // session_1001_ followed by the current epoch milliseconds, and a null appId gives
        // session_null_ followed by the same.
        return "session_" + appId + "_" + System.currentTimeMillis();
    }

    /**
     * Checks that every resource in the package can be fetched and has at least 100 bytes. Each
     * failure path sends a perf stage log under monitorType that names the reason, then returns
     * false. An empty key set skips the loop and passes.
     */
    public static boolean verifyAppXResource(ResourcePackage resourcePkg, String monitorType) {

        if (resourcePkg == null) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog(monitorType, "resourcePkg = " + resourcePkg + " , resource pkg is null");
            return false;
        }

        Set<String> keySet = resourcePkg.keySet();
        if (keySet == null) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog(monitorType, "resourcePkg = " + resourcePkg + " , resource pkg has no resource");
            return false;
        }
        for (String key : keySet) {

            // Each key is looked up again through a ResourceQuery, so a key listed in keySet whose
            // lookup returns null fails the package.
            ResourceQuery s = new ResourceQuery(key);
            Resource reso = resourcePkg.get(s);
            if (reso == null) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog(monitorType, "resourcePkg = " + resourcePkg + " , is empty , cancel preload.");
                return false;
            }
            byte[] bytes = reso.getBytes();
            // 100 bytes is the minimum size. For example, a 99-byte resource stops the preload,
            // and the log records size 99, or null when there are no bytes.
            if (bytes == null || bytes.length < 100) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog(monitorType, "resource = " + key + " , is not Ok , cancel preload , size = " + (bytes == null ? null : bytes.length));
                return false;
            }
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog(monitorType, "resourcePkg = " + resourcePkg + " , is Ok");
        return true;
    }

    /**
     * @param str
     * @return
     */
    public static String getStringMD5(String str) {
        // Delegates to the kernel's FileUtils.getMD5. The hex format comes from that call, not
        // from stringToMD5 below.
        return com.alibaba.ariver.kernel.common.utils.FileUtils.getMD5(str);
    }

    /**
     * Reads the app's URL params through TRiverUrlUtils. Only the string value true enables the
     * data cache; an absent key, another value or a null map gives false.
     */
    public static boolean useDataCache(App app) {
        if (app == null) {
            return false;
        }
        Map urlParams = TRiverUrlUtils.getAllUrlParam(app);
        if (urlParams == null) {
            return false;
        }
        if (urlParams.containsKey("useDataCache")) {
            String useDataCache = (String) urlParams.get("useDataCache");
            return "true".equals(useDataCache);
        }
        return false;
    }

    /**
     * Delegates to the App overload. A null page gives false.
     */
    public static boolean useDataCache(Page page) {
        if (page == null) {
            return false;
        }

        return useDataCache(page.getApp());
    }

    /**
     * Same URL-param rule as useDataCache, applied to the fastMode key.
     */
    public static boolean isFastMode(App app) {
        if (app == null) {
            return false;
        }
        Map urlParams = TRiverUrlUtils.getAllUrlParam(app);
        if (urlParams == null) {
            return false;
        }
        if (urlParams.containsKey("fastMode")) {
            String fastMode = (String) urlParams.get("fastMode");
            return "true".equals(fastMode);
        }
        return false;
    }

    /**
     * Delegates to the App overload. A null page gives false.
     */
    public static boolean isFastMode(Page page) {
        if (page == null) {
            return false;
        }
        return isFastMode(page.getApp());
    }

    /**
     * Launch params come from the app's AppConfigModel. Either being missing gives null, which the
     * typed getters below turn into their default value.
     */
    public static JSONObject getAppLaunchParams(App app) {
        if (app == null)
            return null;
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel == null)
            return null;

        return appConfigModel.getAppLaunchParams();
    }

    public static long getLongConfigFromAppJSON(String key, long defaultValue, App app) {
        JSONObject appLaunchParams = getAppLaunchParams(app);
        if (appLaunchParams == null) {
            return defaultValue;
        }
        try {
            // fastjson's getLong returns a boxed Long. When the key is absent, unboxing it throws,
            // the exception is caught, and defaultValue survives. A value that cannot be converted
            // also keeps the default.
            defaultValue = appLaunchParams.getLong(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBooleanConfigFromAppJSON(String key, boolean defaultValue, App app) {
        JSONObject appLaunchParams = getAppLaunchParams(app);
        if (appLaunchParams == null) {
            return defaultValue;
        }
        try {
            // Same pattern as the long getter: an absent key or an unconvertible value leaves
            // defaultValue unchanged.
            defaultValue = appLaunchParams.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Like the long and boolean variants, this returns defaultValue when there are no launch
     * params. A present params object with an absent key also yields null from
     * getString.
     */
    public static String getStringConfigFromAppJSON(String key, String defaultValue, App app) {
        JSONObject appLaunchParams = getAppLaunchParams(app);
        if (appLaunchParams == null) {
            return defaultValue;
        }
        try {
            defaultValue = appLaunchParams.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A Node that is an App is returned as is, and a Page maps to its app. Any other node type, or
     * null, gives null.
     */
    public static App getAppByNode(Node node) {
        App app = null;
        try {
            if (node instanceof App) {
                app = (App) node;

            } else if (node instanceof Page) {
                app = ((Page) node).getApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * get application context, maybe return null
     *
     * @return context
     */
    public static Context getApplicationContextNullable() {
        // Null when no environment service is registered, or when that service has no context.
        RVEnvironmentService service = RVProxy.get(RVEnvironmentService.class);
        if (service == null){
            return null;
        }
        Context aContext = service.getApplicationContext();
        return aContext;
    }

    /**
     * Shared lookup for the toast, alert and run helpers. It returns null when no executor service
     * is registered, and those helpers then drop their work silently.
     */
    private static Executor getExcutorByType(ExecutorType executortype) {
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        if (executorService == null){
            return null;
        }
        return executorService.getExecutor(executortype);
    }

    /**
     * run task in network thread
     *
     * @param task
     */
    public static void runInNetworkThread(Runnable task){
        // A null task, or a missing network executor, means the task is dropped without running
        // and without any error.
        if (task == null){
            return;
        }
        Executor networkExecutor = getExcutorByType(ExecutorType.NETWORK);
        if (networkExecutor == null){
           return;
        }
        networkExecutor.execute(task);
    }

    /**
     * run task in ui thread
     *
     * @param task
     */
    public static void runInUIThread(Runnable task){
        // Same rules as runInNetworkThread, but with the UI executor. The local variable name
        // refers to the network executor, yet it holds the UI one.
        if (task == null){
            return;
        }
        Executor networkExecutor = getExcutorByType(ExecutorType.UI);
        if (networkExecutor == null){
            return;
        }
        networkExecutor.execute(task);
    }

    /**
     * 判断小程序是否使用appx2框架
     *
     * @param node Node
     * @return boolean
     */
    public static boolean isAppx2(Node node) {
        // Resolves the app from a Page or App node and checks its start params. Other node types
        // give false.
        App app = getAppByNode(node);
        if (app == null) {
            return false;
        }

        return isAppx2(app.getStartParams());
    }

    /**
     * 判断小程序是否使用appx2框架
     *
     * @param startParams Bundle
     * @return boolean
     */
    public static boolean isAppx2(final Bundle startParams) {
        if (startParams == null) {
            return false;
        }
        // The appxRouteFramework start value must be YES, compared without regard to case. No
        // config switch is consulted on this path.
        return "YES".equalsIgnoreCase(BundleUtils.getString(startParams,"appxRouteFramework"));
    }

    public static boolean isAppx2(AppModel appModel) {
        if (appModel == null) {
            return false;
        }
        String appxRouteFramework = null;
        try {
            // Any missing link in extendInfos, launchParams or appxRouteFramework throws, is
            // caught, and leaves the value null, which gives false.
            appxRouteFramework = appModel.getExtendInfos().getJSONObject("launchParams").getString("appxRouteFramework");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Besides the YES flag, this path also requires TROrangeController.canSwitchToAppxNg to
        // allow the model.
        return "YES".equalsIgnoreCase(appxRouteFramework) && TROrangeController.canSwitchToAppxNg(appModel);
    }

    /**
     * 判断是否是基于weex 的 widget
     * @param page
     * @return
     */
    public static Boolean isWidget2(Page page){
        // Delegates to the App overload. A null page gives false.
        if(page == null){
            return false;
        }
        return isWidget2(page.getApp());
    }

    /**
     * 判断是否是基于weex 的 widget
     * @param app
     * @return
     */
    public static Boolean isWidget2(App app){
        // Passes both the start params and the scene params of the app to the Bundle overload.
        if(app == null){
            return false;
        }
        return isWidget2(app.getStartParams(),app.getSceneParams());
    }

    /**
     * 判断enterInfo 扩展字段中是否有widgetRuntimeVersion是否为2.0
     * @param sceneParams
     * @return
     */
    public static Boolean isWidget2(Bundle startParams,Bundle sceneParams){
        if(startParams == null){
            return false;
        }

        // The pageTag start value settles the answer before the entry info is read: one tag forces
        // true and the other forces false. Any other tag falls through.
        if (TextUtils.equals(startParams.getString("pageTag"), "weex_vue")) {
            return true;
        }else if (TextUtils.equals(startParams.getString("pageTag"), "weex_reactor")) {
            return false;
        }

        // The entry info is read from the scene params. The version must be the string 2.0,
        // because equals against a numeric 2.0 fails.
        EntryInfo entryInfo = (EntryInfo) sceneParams.get("entryInfo");
        if (entryInfo != null ){
            JSONObject extraInfo = entryInfo.extraInfo;
            if(extraInfo != null){
                JSONObject extendInfo = extraInfo.getJSONObject("extendInfo");

                if(extendInfo != null){
                    return "2.0".equals(extendInfo.get("widgetRuntimeVersion"));
                }
            }
        }

        return false;
    }


    /**
     * Reads the runtime version directly from the AppModel extend infos instead of from the entry
     * info in the scene params.
     */
    @Deprecated
    public static Boolean isWidget2(AppModel appModel){
        if(appModel == null){
            return false;
        }
        JSONObject extendInfo = appModel.getExtendInfos();

        if(extendInfo != null){
            return "2.0".equals(extendInfo.get("widgetRuntimeVersion"));
        }

        return false;
    }

    /**
     * 判断AppModel 是否是 widget 3.0
     * @param appModel
     * @return
     */
    @Deprecated
    public static Boolean isWidget3(AppModel appModel){
        // A null model or missing extend infos gives false. Otherwise only the string 3.0 matches.
        if(appModel == null){
            return false;
        }
        JSONObject extendInfo = appModel.getExtendInfos();

        if(extendInfo != null){
            return "3.0".equals(extendInfo.get("widgetRuntimeVersion"));
        }

        return false;
    }

    /**
     * 判断是否是基于weex 的 widget
     * @param page
     * @return
     */
    public static Boolean isWidget3(Page page){
        // Delegates to the App overload. A null page gives false.
        if(page == null){
            return false;
        }
        return isWidget3(page.getApp());
    }

    /**
     * 判断是否是基于weex 的 widget
     * @param app
     * @return
     */
    public static Boolean isWidget3(App app){
        // Passes the app's start and scene params to the Bundle overload.
        if(app == null){
            return false;
        }
        return isWidget3(app.getStartParams(),app.getSceneParams());
    }

    /**
     * 判断enterInfo 扩展字段中是否有widgetRuntimeVersion是否为3.0
     * @param sceneParams
     * @return
     */
    public static Boolean isWidget3(Bundle startParams,Bundle sceneParams){
        // The decision comes from the scene params alone: entryInfo, then extraInfo, then
        // extendInfo, then widgetRuntimeVersion must equal the string 3.0.
        if(sceneParams == null){
            return false;
        }
        EntryInfo entryInfo = (EntryInfo) sceneParams.get("entryInfo");
        if (entryInfo != null ){
            JSONObject extraInfo = entryInfo.extraInfo;
            if(extraInfo != null){
                JSONObject extendInfo = extraInfo.getJSONObject("extendInfo");
                if(extendInfo != null){
                    return "3.0".equals(extendInfo.get("widgetRuntimeVersion"));
                }
            }
        }

        return false;
    }

    /**
     * 获得node节点App的插件数据.
     *
     * @param node
     * @return
     */
    public static List<PluginModel> getPluginsByNode(Node node) {
        // Returns the static plugin list declared in the app info, as a live reference or null.
        // Dynamic plugins are not included.
        App app = getAppByNode(node);
        if (app == null) {
            return null;
        }
        AppModel am = app.getData(AppModel.class);
        if (am == null) {
            return null;
        }
        AppInfoModel aim = am.getAppInfoModel();
        if (aim == null) {
            return null;
        }
        return aim.getPlugins();
    }

    /**
     * @param ctx
     * @param appId
     */
    public static int getBucketId(Context ctx, String appId){

        // The cached value is reused only when it is valid and was computed for the same appId.
        if (sBucketId >= 0 && TextUtils.equals(sBucketAppId, appId)) {
            return sBucketId;
        }
        // Resetting before computing tags the cache with the new appId while it holds -1. A
        // failure or an empty utdid therefore returns -1, and the next call with that appId
        // computes again.
        sBucketId = -1;
        sBucketAppId = appId;
        try {
            String utdid = UTDevice.getUtdid(ctx);
            if (!TextUtils.isEmpty(utdid)) {
                int bucketCount = bucketCount();
                // The result is cached in sBucketId for this appId; a call for another appId
                // computes its own bucket.
                // Math.abs is applied after %, so the value always lies in 0..bucketCount-1; for
                // example, hashCode -250 with 100 buckets gives -50, then 50. A bucketCount of
                // zero throws inside the try and leaves sBucketId at -1.
                sBucketId = Math.abs(stringToMD5(utdid + appId).hashCode() % bucketCount);
                // Logged at error level on each fresh computation, recording both the bucket and
                // the bucket count used.
                Log.e("Triver getBucketId", "BucketId: "+sBucketId+", bucketCount: "+bucketCount);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return sBucketId;
    }

    public static int bucketCount()
    {
        // Defaults to 100. A missing config service, or a config value that is not an integer,
        // falls back to it with a warning, while a value such as 50 is used as is.
        int bucketCount = 100;
        try {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            bucketCount = Integer.parseInt(configService.getConfig("bucketCount", "100"));
        } catch (Throwable t)
        {
            RVLogger.w(Log.getStackTraceString(t));
        }

        return bucketCount;
    }



    /**
     * Hashes the string's bytes in the platform default charset. The RuntimeException is only
     * reached if no MD5 provider exists.
     */
    public static String stringToMD5(String str){
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("md5").digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        // A signum of 1 makes the number non-negative, but toString(16) drops leading zeros. The
        // loop pads back to 32 characters, so a digest starting with byte 0x0a gains one leading
        // 0.
        String result = new BigInteger(1, hash).toString(16);
        for(int i = result.length(); i < 32; i ++){
            result = "0" + result;
        }
       return result;
    }

    /**
     * 获取是否在ViewPager中启用WebView兼容模式的配置。
     *
     * @return 是否在ViewPager中启用WebView兼容模式
     */
    public static boolean enableWebViewCompatInViewPager(Node node) {
        // Reads a boolean start value. It is false when the node has no app or the key is absent.
        Bundle startParams = getStartParams(node);
        if (startParams == null) return false;
        return startParams.getBoolean("enableWebViewCompatInViewPager", false);
    }

    /**
     * 获取Bundle中是否禁用LoadingView的配置
     *
     * @param node
     * @return 是否禁用LoadingView
     */
    public static boolean disableLoadingView(Node node) {
        Bundle startParams = getStartParams(node);
        if (startParams == null) return false;
        // Only a String value equal to true enables this. A value stored as a boolean is not
        // returned by getString, so it reads as false.
        return "true".equals(startParams.getString("disableLoadingView"));
    }

    /**
     * Shared by the two flag readers above. It gives null when the node does not resolve to an
     * App.
     */
    public static Bundle getStartParams(Node node) {
        App app = getAppByNode(node);
        if (app == null) return null;
        return app.getStartParams();
    }

    /**
     * A null resource or a null stream gives null. Otherwise the whole stream is read into a
     * String by IOUtils.read.
     */
    public static String getStringDataFromResource(Resource resource) {
        if (resource == null) {
            return null;
        }
        InputStream inputStream = resource.getStream();
        if (inputStream == null) {
            return null;
        }
        return IOUtils.read(inputStream);
    }

}
