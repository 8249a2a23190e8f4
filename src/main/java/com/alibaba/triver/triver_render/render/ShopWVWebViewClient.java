/*
 * Serves a mini-app page's core web resources from local packages whenever the parent WebView
 * client does not supply a response. shouldInterceptRequest sends a request to one of four helpers
 * by its URL: index.html, plugin scripts, index.js, or resources under the APPX prefix. The
 * index.js and index.html helpers try the template package first and then a local template copy,
 * and report a monitor error if the content is empty. When plugin script content is missing or too
 * short, downgrad2Weex may open a configured URL and exit the app, at most once per app launch
 * record.
 */
package com.alibaba.triver.triver_render.render;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShopWVWebViewClient extends WVWebViewClient {
    /**
     * Prefix of URLs that are answered from ResourceFallbackCenter's appx asset store instead of
     * the network.
     */
    private static final String APPX_RES_URL_PREX = "https://appx/";

    public ShopWVWebViewClient(Context context, Page page, Render render) {
        super(context, page, render);
    }

    /**
     * The parent client always gets the first chance; the local fallbacks below run only when it
     * returns null.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (this.getPage() != null && (TRiverUrlUtils.isDebugFramework(this.getPage().getApp()))) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render::shouldInterceptRequest", url);
        }
        if ("https://hybrid.miniapp.taobao.com/index.js".equals(url)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "start request index Js resource");
        }
        // The debug and index.js perf logs above run before the parent call, so they fire even
        // when the parent serves the request itself.
        WebResourceResponse response = super.shouldInterceptRequest(webView, request);
        String reqUrl = request.getUrl().toString();
        // The index.html check must come before the index.js check, because the two fixed
        // addresses share the same host prefix.
        if (response == null && !TextUtils.isEmpty(reqUrl)) {
            if (reqUrl.startsWith("https://hybrid.miniapp.taobao.com/index.html")) {
                //inject html
                response = getIndexHtml();
            } else if (isPluginUrl(reqUrl)) {
                //if plugin url,Reading local JS file takes the place of the network request file
                response = getPluginJS(reqUrl);

            } else if (reqUrl.startsWith("https://hybrid.miniapp.taobao.com/index.js")) {
                //if index url,Reading local JS file takes the place of the network request file
                response = getIndexJs();

            } else if (reqUrl.startsWith(APPX_RES_URL_PREX)) {
                //appx assert resource
                if (reqUrl.contains("#")) {
                    reqUrl = reqUrl.split("#")[0];
                }
                String content = ResourceFallbackCenter.getAppxAssertResource(reqUrl);
                // The cached component scripts are appended only to the af-appx.min.js bundle, and
                // only when that bundle was actually found.
                if (reqUrl.startsWith("https://appx/af-appx.min.js") && !TextUtils.isEmpty(content)) {
                    content += ComponentJsCache.readComponentJsInWebViewResource();
                }
                // The MIME type comes from the URL with its fragment already stripped.
                String mimeType = FileUtils.getMimeType(reqUrl);
                response = ResourceFallbackCenter.getWebRespByString(content, mimeType, "utf-8");
            }
        }
        return response;
    }


    /**
     * A null template-package result falls back to the local copy; an empty string does not fall
     * back and goes straight to the error report.
     */
    private WebResourceResponse getIndexJs() {
        String indexHtml = getTemplateResource("index.js");
        //if indexHtml is null, use local static resource
        if (indexHtml == null) {
            indexHtml = ResourceFallbackCenter.getTemplateLocalResource("index.js");
        }
        // Reporting the error does not stop the method; a response is still built from the empty
        // or null content.
        if (TextUtils.isEmpty(indexHtml)) {
            Map<String, Object> paramMap = new HashMap<>();
            RVProxy.get(RVMonitor.class).error(getPage(), "RV_NATIVE_CUSTOM_ERROR", "店铺-白屏1", "index.js资源丢失，页面白屏", new HashMap<String, String>(), paramMap);
        }
        return ResourceFallbackCenter.getWebRespByString(indexHtml, "application/javascript", "utf-8");
    }


    /**
     * The plugin id is the second-to-last path segment of the request URL, and only that plugin's
     * "index.js" is read.
     */
    private WebResourceResponse getPluginJS(String pluginUrl) {
        String pluginId = getPluginIdByUrl(pluginUrl);
        String pluginJS = ResourceFallbackCenter.getPluginResource(pluginId, "index.js");
        // Content shorter than 100 characters is treated the same as missing content.
        if (TextUtils.isEmpty(pluginJS) || pluginJS.length() < 100) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("resourceUrl", pluginUrl);
            RVProxy.get(RVMonitor.class).error(getPage(), "RV_NATIVE_CUSTOM_ERROR", "店铺-白屏2", "index.plugin.js 资源丢失，页面白屏", new HashMap<String, String>(), paramMap);
            // Whether or not the downgrade opens, the response is built from the same plugin
            // content.
            if (!downgrad2Weex()) {
                return ResourceFallbackCenter.getWebRespByString(pluginJS, "application/javascript", "utf-8");
            }
        }
        return ResourceFallbackCenter.getWebRespByString(pluginJS, "application/javascript", "utf-8");
    }

    /**
     * Uses the same fallback order as getIndexJs, but for "index.html" and with a "text/html" MIME
     * type.
     */
    private WebResourceResponse getIndexHtml() {
        //Read the content of index.html from the template package
        String indexHtml = getTemplateResource("index.html");

        //if indexHtml is null, use local static resource
        if (indexHtml == null) {
            indexHtml = ResourceFallbackCenter.getTemplateLocalResource("index.html");
        }

        if (TextUtils.isEmpty(indexHtml)) {
            Map<String, Object> paramMap = new HashMap<>();
            RVProxy.get(RVMonitor.class).error(getPage(), "RV_NATIVE_CUSTOM_ERROR", "店铺-白屏3", "index.html 资源丢失，页面白屏", new HashMap<String, String>(), paramMap);
        }

        return ResourceFallbackCenter.getWebRespByString(indexHtml, "text/html", "utf-8");
    }

    private String getTemplateResource(String path) {
        return ResourceFallbackCenter.getTemplatePkgResource(path);
    }

    /**
     * A URL counts as a plugin script only if it contains a "__plugins__/" segment and ends in
     * ".js".
     */
    private boolean isPluginUrl(String reqUrl) {
        return !TextUtils.isEmpty(reqUrl) && (reqUrl.contains("__plugins__/") && reqUrl.endsWith(".js"));
    }

    private String getPluginIdByUrl(String url) {
        if (url == null) {
            return null;
        }
        String[] split = url.split("/");
        if (split.length < 3) {
            return null;
        }
        return split[split.length - 2];
    }

    /**
     * Returns true only when the downgrade URL was opened. Any exception is caught and printed,
     * and the method then returns false.
     */
    private boolean downgrad2Weex() {
        boolean result = false;
        try {
            App app = TRiverUtils.getAppByNode(getPage());
            if (app == null) {
                return false;
            }
            LaunchMonitorData tBLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            // The "shopDowngrade" point marks that a downgrade was already tried for this launch
            // record, so later calls skip it. Without a launch record, the attempt runs on every
            // call.
            if (tBLaunchMonitorData == null || (tBLaunchMonitorData != null && !tBLaunchMonitorData.containsKey("shopDowngrade") && app != null && !app.isDestroyed())) {
                if (null != tBLaunchMonitorData) {
                    tBLaunchMonitorData.addPoint("shopDowngrade");
                }
                //The feature of degrading to WEEX is controlled by the configuration.
                String downgradeShopUrl = TBShopOrangeController.getDowngradeShopUrl();
                String params = TRiverUrlUtils.getUrlParams(app);
                // Both the configured downgrade URL and the app's URL parameters must be
                // non-empty. They are joined with "&".
                if (!(TextUtils.isEmpty(downgradeShopUrl) || TextUtils.isEmpty(params))) {
                    String downgradeUrl = downgradeShopUrl + "&" + TRiverUrlUtils.getUrlParams(app);
                    RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                    if (null == environmentService) {
                        return false;
                    }
                    WeakReference<Activity> weakActivity = environmentService.getTopActivity();
                    // Prefers the live top activity as the context for opening the URL, and falls
                    // back to the application context when the weak reference is null or cleared.
                    Context topContext = (null != weakActivity && null != weakActivity.get()) ? weakActivity.get() : environmentService.getApplicationContext();
                    RVLogger.e("ShopWVWebViewClient", "downgradeUrl: " + downgradeUrl);
                    // The "_ariver_appid" parameter name is rewritten to "ariver_appid" before the
                    // URL is opened.
                    RVProxy.get(IRouterProxy.class).openURL(topContext, null, downgradeUrl.replace("_ariver_appid", "ariver_appid"), null, new Bundle());
                    // The current app is exited only after the new URL has been handed to the
                    // router.
                    if (app != null && !app.isDestroyed()) {
                        app.exit();
                    }
                    result = true;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
