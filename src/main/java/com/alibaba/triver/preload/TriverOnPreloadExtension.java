/*
 * Turns each container lifecycle callback into a call to the PreloadScheduler singleton, passing
 * the matching point type and a map of context objects for the jobs registered on it. A static
 * userAgent is shared by all instances: openPagePointPreload records the page's user agent, and
 * closeAppPointPreload passes the latest recorded value along. prepareResources and
 * afterParsePackages dispatch only when a preload config is found, and launch parameters take
 * priority over the argument. afterParsePackages also takes a query string from the start URL.
 */
package com.alibaba.triver.preload;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.point.OnPreloadPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载的过程
 */
public class TriverOnPreloadExtension implements OnPreloadPoint {
    
    /**
     * Holds the user agent of the most recently opened page that had a render, across all apps; it
     * stays "" until such a page opens.
     */
    private static String userAgent = "";

    @Override
    public void onInitialized() {

    }

    @Override
    public void processCreatedPointPreload() {
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.PROCESS_CREATE, null);
    }

    @Override
    public void widgetStart() {
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.WIDGET_START, null);
    }

    @Override
    public void createAppContext(App app) {
        final Map<String, Object> safeAppInfo = new HashMap<>();
        safeAppInfo.put("app", app);
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.CREATE_APP, safeAppInfo);
    }

    @Override
    public void closeAppPointPreload(App app) {
        final Map<String, Object> safeAppInfo = new HashMap<>();
        safeAppInfo.put("app", app);
        // Sends whatever page opened last, which may belong to another app, or "" if no page has
        // opened yet.
        safeAppInfo.put("userAgent", userAgent);
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.CLOSE_APP, safeAppInfo);
    }

    @Override
    public void openPagePointPreload(Page page) {
        final Map<String, Object> safeAppInfo = new HashMap<>();
        safeAppInfo.put("page", page);
        if (page != null && page.getRender() != null) {
            // Set before dispatching so that any later closeAppPointPreload call sees this page's
            // value.
            userAgent = page.getRender().getUserAgent();
        }
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.AFTER_OPEN_PAGE, safeAppInfo);
    }

    @Override
    public void processDiedPreload() {
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.PROCESS_DIED, null);
    }

    @Override
    public void resourcePointPreload() {
        // An empty JSONObject serves as the map, so jobs receive a non-null but empty parameter
        // set.
        final Map<String, Object> safeAppInfo = new JSONObject();
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.PRELOAD_RESOURCE, safeAppInfo);
    }

    @Override
    public void prepareResources(final AppModel appModel, final PluginModel plugin, String preloadConfig) {
        // When the app carries launch params, their preloadConfig value replaces the argument,
        // even when that value is absent (null).
        if (appModel != null && appModel.getContainerInfo() != null) {
            JSONObject launchParamsBundle = appModel.getContainerInfo().getLaunchParams();
            if (launchParamsBundle != null) {
                preloadConfig = launchParamsBundle.getString("preloadConfig");
            }
        }
        // Without a config, nothing is dispatched for this point.
        if (!TextUtils.isEmpty(preloadConfig)) {
            final Map<String, Object> safeAppInfo = new HashMap<>();
            safeAppInfo.put("preload", preloadConfig);
            safeAppInfo.put("plugin", plugin);
            safeAppInfo.put("appInfo", appModel);
            PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.AFTER_PARSE_PACKAGE, safeAppInfo);
        }
    }

    @Override
    public void afterParsePackages(final App app, final PluginModel plugin, String preloadConfig) {
        if (app != null) {
            // The value is read once here for launch params and read again for the map below.
            AppModel appModel = app.getData(AppModel.class);
            if (appModel.getContainerInfo() != null) {
                JSONObject launchParamsBundle = appModel.getContainerInfo().getLaunchParams();
                if (launchParamsBundle != null) {
                    preloadConfig = launchParamsBundle.getString("preloadConfig");
                }
            }
        }
        if (!TextUtils.isEmpty(preloadConfig)) {
            final Map<String, Object> safeAppInfo = new HashMap<>();
            safeAppInfo.put("preload", preloadConfig);
            safeAppInfo.put("app", app);
            safeAppInfo.put("plugin", plugin);
            safeAppInfo.put("appInfo", app != null ? app.getData(AppModel.class) : null);
            String startUrl = app != null ? app.getStartUrl() : null;
            safeAppInfo.put("url", startUrl);

            // 从启动地址的 path/page 或 query 参数中取出 query
            if (!TextUtils.isEmpty(startUrl)) {
                try {
                    Uri uri = Uri.parse(startUrl);
                    String path = uri.getQueryParameter("path");
                    String query = uri.getQueryParameter("query");
                    if (TextUtils.isEmpty(path)) {
                        path = uri.getQueryParameter("page");
                    }
                    if (TextUtils.isEmpty(path)) {
                        safeAppInfo.put("query", query);
                    } else {
                        path = Uri.parse(path).getQuery();
                        safeAppInfo.put("query", path);
                    }
                } catch (Throwable e) {

                }

            }
            // The startToken comes from the app's scene params, and is null when there is no app.
            safeAppInfo.put("startToken", app != null ? app.getSceneParams().getLong("startToken") : null);
            PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.AFTER_PARSE_PACKAGE, safeAppInfo);
        }
    }

    @Override
    public void createActivityPreload(Map<String, Object> bizParams) {
        // The caller's map is forwarded as is, without copying.
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.CREATE_ACTIVITY, bizParams);
    }

    @Override
    public void appInfoPointPreload(String url, long startToken, AppModel appModel, Bundle startParams) {
    }

    @Override
    public void dataPrefetch(AppNode appNode, String url, long startToken, AppModel appModel, Bundle startParams) {
        // Packs every argument under fixed keys for the DATA_PREFETCH jobs. startToken is stored
        // as a boxed Long.
        final Map<String, Object> safeAppInfo = new HashMap<>();
        safeAppInfo.put("appInfo", appModel);
        safeAppInfo.put("url", url);
        safeAppInfo.put("startToken", startToken);
        safeAppInfo.put("startParams", startParams);
        safeAppInfo.put("appNode", appNode);
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.DATA_PREFETCH, safeAppInfo);
    }

    @Override
    public void onFinalized() {

    }
    

}
