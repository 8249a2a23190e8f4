/*
 * Preloads a mixed-engine H5 page so a later page can pick up a ready WebView. preLoad reads "app"
 * and "appModel" from the args, takes extendInfos.mixPage.registerPages, and picks one entry using
 * the "page" query parameter of the app URL. doPreload then queues WebView creation on the UI
 * executor and fills the shared MixEnginePreloadResource from there. preLoad returns the resource
 * before that runnable runs, so the WebView and URL may still be null when the caller first reads
 * it. Any exception while reading the config is printed, and the resource is returned with
 * whatever it holds.
 */
package com.alibaba.triver.pha_engine.mix.preload;

import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.pha_engine.DefaultPHATinyAssetsHandler;
import com.alibaba.triver.pha_engine.megabridge.TinyAppBridge;

import java.io.Serializable;
import java.util.Map;

public class MixEnginePreloadJob implements IPreloadJob<Object>, Serializable {

    private static final String TAG = "MixEnginePreloadJob";

    @Override
    @PreloadThreadType(ExecutorType.NORMAL)
    public Object preLoad(Map<String, Object> args, PreloadScheduler.PointType pointType) {
        // Every return path hands back this same object, even when nothing is preloaded, so the
        // caller never gets null.
        MixEnginePreloadResource resource = new MixEnginePreloadResource();
        if (args == null) {
            return resource;
        }

        App app = (App) args.get("app");
        AppModel appModel = (AppModel) args.get("appModel");
        if (app == null || appModel == null) {
            return resource;
        }
        if (app != null) {
            JSONArray registerPages;
            try {
                JSONObject extendInfos = appModel.getExtendInfos();
                if (extendInfos != null) {
                    JSONObject mixPage = extendInfos.getJSONObject("mixPage");
                    // A missing mixPage gives null registerPages, so nothing is preloaded.
                    registerPages = mixPage != null ? mixPage.getJSONArray("registerPages") : null;
                } else {
                    registerPages = null;
                }

                if (registerPages != null && registerPages.size() > 0) {
                    // The first entry is used only by the no-"page" branch below; the loop
                    // reassigns o on each pass.
                    JSONObject o = registerPages.getJSONObject(0);
                    String pageParam = "";
                    // If the app URL is empty, pageParam stays "" and the loop can match only
                    // entries whose pagePath is exactly "".
                    String appUrl = TRiverUrlUtils.getUrl(app);
                    if (!TextUtils.isEmpty(appUrl)) {
                        pageParam = Uri.parse(appUrl).getQueryParameter("page");
                        // With no "page" query parameter, the first registered entry is preloaded
                        // without checking its pageType, if it has a pageUrl and the app has a context.
                        if (TextUtils.isEmpty(pageParam)) {
                            String pageUrl = o.getString("pageUrl");
                            if (!TextUtils.isEmpty(pageUrl)
                                    && app.getAppContext() != null
                                    && app.getAppContext().getContext() != null) {
                                doPreload(app, resource, pageUrl);
                            }
                            return resource;
                        }
                    }

                    // This picks the first entry with pageType "h5", a non-empty pageUrl and a
                    // pagePath equal to pageParam, and break keeps it to one WebView. For example,
                    // page=home matches {pageType:"h5", pagePath:"home", pageUrl:U} and preloads
                    // U.
                    for (int i = 0; i < registerPages.size(); i++) {
                        o = registerPages.getJSONObject(i);
                        if (o == null) {
                            continue;
                        }
                        String pageUrl = o.getString("pageUrl");
                        String pageType = o.getString("pageType");
                        String key = o.getString("pagePath");
                        if (TextUtils.equals(pageType, "h5")
                                && !TextUtils.isEmpty(pageUrl)
                                && TextUtils.equals(key, pageParam)
                                && app.getAppContext() != null
                                && app.getAppContext().getContext() != null) {
                            doPreload(app, resource, pageUrl);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resource;
    }

    private void doPreload(App app, MixEnginePreloadResource mixEnginePreloadResource, String pageUrl) {
        // The WebView is built inside a runnable on the UI executor, so the resource's fields are
        // set later on that thread, not before preLoad returns.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                WVUCWebView accsWebView = new WVUCWebView(app.getAppContext().getContext());
                DefaultPHATinyAssetsHandler tinyAssetsHandler = new DefaultPHATinyAssetsHandler();
                // The same bridge script is registered for early injection into pages and also
                // evaluated at once on the new view.
                accsWebView.injectJsEarly(tinyAssetsHandler.getPHABridgeJSContent());
                accsWebView.evaluateJavascript(tinyAssetsHandler.getPHABridgeJSContent(), null);
                // Page script can reach TinyAppBridge through the global name
                // "__tiny_app_bridge__".
                accsWebView.addJavascriptInterface(new TinyAppBridge(app.getAppContext().getContext(), accsWebView), "__tiny_app_bridge__");
                // The view and URL are stored before loadUrl, so a consumer can take the view
                // while the page is still loading.
                mixEnginePreloadResource.setWebView(accsWebView);
                mixEnginePreloadResource.setUrl(pageUrl);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Engine", "H5 load url");
                accsWebView.loadUrl(pageUrl);
            }
        });
    }

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    @Override
    public String getJobName() {
        // The job name is the TAG constant.
        return TAG;
    }
}
