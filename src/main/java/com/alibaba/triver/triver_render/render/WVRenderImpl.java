/*
 * Renders a mini-app page in a WindVane/UC web view and connects it to the Ariver engine. The
 * constructor either builds a web view (nested-scrolling or container-sized for embedded pages),
 * reuses one handed in, or makes a fresh one, and may wrap it in a pull-down refresh layout. init
 * then installs the chrome and web view clients and injects the bridge, plugin list and flag
 * script. load checks the URL's permission and renders the page, a preload path or an error page.
 * Resume, pause and destroy reach the web view and every embedded view of the page; destroy runs
 * later on the main thread and clears mPage, which is why most methods null-check it.
 */
package com.alibaba.triver.triver_render.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IAttachBottom;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.render.ITRRender;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.triver_render.R;
import com.alibaba.triver.triver_render.extension.PagePulldownPoint;
import com.alibaba.triver.triver_render.performance.TRPageTracker;
import com.alibaba.triver.triver_render.utils.RenderPreloadUtils;
import com.alibaba.triver.triver_render.utils.RenderUtils;
import com.alibaba.triver.triver_render.view.refresh.RefreshHeader;
import com.alibaba.triver.triver_render.view.refresh.TriverPullDownHeader;
import com.alibaba.triver.triver_render.view.refresh.TriverSwipeRefreshLayout;
import com.uc.webview.export.WebSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVRenderImpl extends BaseRenderImpl implements ITRRender {

    private static final String TAG = "WVRenderImpl";

    /**
     * Key under which init stores the AppX orange config in mStartParams, so that it is carried
     * inside the serialized startupParams bridge config.
     */
    private static final String APPX_FRAMEWORK_CONFIG = "__appxFrameworkConfig";

    /**
     * Error code and message sent to the remote error log when load's URL permission check fails.
     */
    private static final String PERMISSION_FAILED_ERROR_CODE = "-9002";

    private static final String PERMISSION_FAILED_ERROR_MESSAGE = "page permission deny";

    /**
     * Flow-log event names for two milestones: the end of the constructor and the delayed destroy
     * in onDestroy.
     */
    public static final String MONITOR_CREATE_RENDER_FINISH = "CREATE_RENDER_FINISH";

    public static final String MONITOR_RENDER_DESTROY = "RENDER_DESTROY";

    /**
     * The constructor assigns this in each of its three branches, which is why later methods such
     * as getScrollY and getView use it without a null check.
     */
    private WMLWebView mWebView;
    /**
     * Created in init and returned by getRenderBridge; it is null until init has run.
     */
    private RenderBridge mRenderBridge;
    /**
     * Bridge, plugin and input-flag script built in init; it stays null when needDowngrade is
     * true.
     */
    private String finalJS = null;
    private boolean needDowngrade;

    /**
     * The node cast to Page; the delayed runnable in onDestroy sets it to null.
     */
    private Page mPage;
    /**
     * The app's start params, read once in the constructor; null when the page or app is missing.
     * init may add APPX_FRAMEWORK_CONFIG to it.
     */
    private Bundle mStartParams;

    /**
     * Channel handler passed on to WVChromeClientImpl in init.
     */
    private Handler mRenderChannelHandler;

    /**
     * 下拉刷新
     */
    private Context mContext;
    /**
     * Exists only when enableEmbedWeexPullDown is true; the web view is then its full-size child
     * and getView returns this layout.
     */
    private ViewGroup refreshLayout;
    /**
     * Bundle.getBoolean returns false for an absent key, so this is true only when the start
     * params hold both embedInWeex and enablePullDown set to true.
     */
    private final boolean enableEmbedWeexPullDown;

    /**
     * Builds the web view for the page, installs back handling and monitoring, and places the web
     * view inside the refresh layout when one is used.
     */
    public WVRenderImpl(RVEngine engine, Activity activity, DataNode node, CreateParams params, WMLTRWebView webView, Handler channelHandler) {
        super(engine, activity, node, params);

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start create render");

        // The node must be a Page; a different DataNode type fails at this cast.
        this.mPage = (Page) node;
        this.mContext = activity.getApplicationContext();
        if (this.mPage != null && this.mPage.getApp() != null) {
            this.mStartParams = this.mPage.getApp().getStartParams();
        }
        // Registers the Triver embed-view provider through RVProxy on each construction, before
        // any web view is created.
        RVProxy.set(EmbedViewProvider.class, new TriverEmbedViewProvider());

        // The true default for enablePullDown applies only when mStartParams is null, and then
        // embedInWeex is false anyway; e.g. params holding only embedInWeex=true give
        // enableEmbedWeexPullDown false.
        boolean embedInWeex = mStartParams != null ? mStartParams.getBoolean("embedInWeex") : false;
        boolean enablePullDown = mStartParams != null ? mStartParams.getBoolean("enablePullDown") : true;
        enableEmbedWeexPullDown = embedInWeex && enablePullDown;

        this.mRenderChannelHandler = channelHandler;
        // 拦截物理backBtn，由WebView处理goBack
        if (!WVRenderUtils.closeGoBackEvent()) {
            // Unless closeGoBackEvent returns true, the back perform passes false to the callback
            // and never navigates the web view.
            this.setBackPerform(new CommonBackPerform(this) {
                @Override
                protected void performBack(GoBackCallback goBackCallback) {
                    // do nothing and not call goback
                    goBackCallback.afterProcess(false);
                }
            });
        }
        // 下拉刷新相关
        createRefreshLayout(enableEmbedWeexPullDown);

        // 初始化WebView
        if (this.mPage.getPageContext() instanceof EmbedPageContext) {
            // The app context is used only for the interim WVUCWebViewClient set at the end of
            // this branch.
            Context appContext = this.mPage.getApp().getAppContext().getContext();
            // Inside Weex the nested-scrolling view gets no explicit layout params; otherwise the
            // root view is sized to the container width and height from CreateParams.
            if (embedInWeex) {
                this.mWebView = new WVNestedScrollingWebView(activity, mPage);
            } else {
                this.mWebView = new WMLTRWebView(activity, mPage);
                this.mWebView._getRootView().setLayoutParams(new ViewGroup.LayoutParams(params.containerWidth, params.containerHeight));
            }
            WebSettings webSettings = ((WMLTRWebView)this.mWebView).getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // Overview mode is turned on only outside Weex.
            if (!embedInWeex) {
                webSettings.setLoadWithOverviewMode(true);
            }
            ((WMLTRWebView)this.mWebView).setVerticalScrollBarEnabled(true);
            ((WMLTRWebView)this.mWebView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Interim client; init replaces it with WVWebViewClient or ShopWVWebViewClient.
            this.mWebView.setWebViewClient(new WVUCWebViewClient(appContext));
        } else if (webView != null) {
            // A web view supplied by the caller is reused and rebound to this page and activity.
            webView.setPage(this.mPage);
            webView.setOuterCtx(activity);
            this.mWebView = webView;
        } else {
            this.mWebView = new WMLTRWebView(activity, this.mPage);
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "End create render");

        /**
         *  Milestone: render实例化完成
         */
        try {
            // Any exception from the monitor is swallowed so that logging cannot stop the render
            // from being built.
            RVProxy.get(RVMonitor.class).flowLog(MONITOR_CREATE_RENDER_FINISH,
                    "Render create finish",
                    "Render",
                    this.mPage != null && this.mPage.getApp() != null ? this.mPage.getApp().getAppId() : "",
                    this.mPage != null ? this.mPage.getPageURI() : "",
                    null);
        } catch (Exception e){

        }

        // Gives the root view a fixed resource id so that it can be found in the view tree.
        this.mWebView._getRootView().setId(R.id.triver_webview_id);

        // The performance tracker is attached only to WVUCWebView instances whose page has an app.
        if (this.mWebView instanceof WVUCWebView) {
            // set test performance delegate
            if (this.mPage != null && this.mPage.getApp() != null) {
                ((WVUCWebView) this.mWebView).setPerformanceDelegate(new TRPageTracker(this.mPage.getApp()));
            }
        }

        // Registers the TraceDebugPoint extension for the app; failures are only logged.
        try {
            ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
            if (extensionManager != null && this.mPage != null) {
                extensionManager.registerExtensionByPoint(this.mPage.getApp(), TraceDebugPoint.class, ExtensionPoint.as(TraceDebugPoint.class).create());
            }
        } catch (Throwable t) {
            RVLogger.d(TAG, t.getMessage());
        }

        // Adds the web view as a match-parent child of the refresh layout, so getView can return
        // the layout in its place.
        if (enableEmbedWeexPullDown && refreshLayout != null) {
            refreshLayout.addView(this.mWebView._getRootView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Builds and configures the refresh layout only when enablePullDown is true: pull refresh on,
     * load-more and second floor off, a pull distance of 30 and a refresh trigger distance of 350.
     */
    private void createRefreshLayout(boolean enablePullDown) {
        if (enablePullDown) {
            refreshLayout = new TriverSwipeRefreshLayout(mContext);
            // 打开下拉刷新
            ((TriverSwipeRefreshLayout)refreshLayout).enablePullRefresh(true);
            // 关闭上拉加载
            ((TriverSwipeRefreshLayout)refreshLayout).enableLoadMore(false);
            // 关闭二楼
            ((TriverSwipeRefreshLayout)refreshLayout).enableSecondFloor(false);
            // 设置最小滑动距离
            ((TriverSwipeRefreshLayout)refreshLayout).setPullRefreshDistance(30);
            // 设置刷新触发距离
            ((TriverSwipeRefreshLayout)refreshLayout).setDistanceToRefresh(350);
            // 设置刷新视图
            ((TriverSwipeRefreshLayout)refreshLayout).setHeaderView(new TriverPullDownHeader(mContext));
            // 设置刷新回调
            ((TriverSwipeRefreshLayout)refreshLayout).setOnPullRefreshListener(new TriverSwipeRefreshLayout.OnPullRefreshListener() {
                // Each distance update creates a PagePulldownPoint for the app and forwards the
                // distance to it; nothing happens when the page or app is null.
                @Override
                public void onPullDistance(int distance) {
                    // 下拉距离
                    RVLogger.d(TAG, "onPullDistance: " + distance);
                    if (mPage != null && mPage.getApp() != null) {
                        PagePulldownPoint pagePulldownPoint = ExtensionPoint.as(PagePulldownPoint.class).node(mPage.getApp()).create();
                        pagePulldownPoint.onReachPullRefreshDistance(mPage.getApp(), distance);
                    }
                }

                // Both state changes and refresh completion are ignored; only onPullDistance does
                // work.
                @Override
                public void onRefreshStateChanged(RefreshHeader.RefreshState refreshState, RefreshHeader.RefreshState refreshState1) {
                    // 下拉状态
                }

                @Override
                public void onRefresh() {
                    // 刷新回调
                }
            });
        }
    }

    /**
     * Sets up the bridge and clients, then builds the startup script. Core type 2 skips the
     * injection and reports a web view error instead.
     */
    @Override
    public void init() {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start init render");
        // The render bridge is created here, so getRenderBridge returns null before init.
        mRenderBridge = new WVRenderBridge(this.mPage, this);
        this.mWebView.setWebChromeClient(new WVChromeClientImpl(this.mPage, this.getEngine().getBridge(), mRenderBridge, mRenderChannelHandler));
        // Shop apps get ShopWVWebViewClient; all other apps get WVWebViewClient.
        if (TRiverUrlUtils.isShop(this.mPage.getApp()) ) {
            this.mWebView.setWebViewClient(new ShopWVWebViewClient(mContext, this.mPage, this));
        } else {
            this.mWebView.setWebViewClient(new WVWebViewClient(mContext, this.mPage, this));
        }
        ((WMLTRWebView)this.mWebView).setAttachBottomListener(new IAttachBottom() {

            // When the view reaches its bottom, sends tbViewScrollToLower to the render with the
            // message {data: {tbViewScrollToLower: true}}.
            @Override
            public void onAttachBottom() {
                JSONObject message = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("tbViewScrollToLower", true);
                message.put("data", data);
                EngineUtils.sendToRender(WVRenderImpl.this, "tbViewScrollToLower", message, null);
            }
        });
        Map<String, String> bridgeConfig = new HashMap<String, String>();

        // Runs before the serialization below so that the orange config is included in the
        // startupParams JSON.
        if (mStartParams != null && !TextUtils.isEmpty(TROrangeController.getAppXOrangeConfig())) {
            mStartParams.putString(APPX_FRAMEWORK_CONFIG, TROrangeController.getAppXOrangeConfig());
        }
        if (mStartParams != null) {
            bridgeConfig.put("startupParams", BundleUtils.toJSONObject(mStartParams).toString());
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Preloaded WMLTRWebView instances get the preload variant of the bridge script; both
        // variants receive bridgeConfig and the page's render id.
        if (this.mWebView instanceof WMLTRWebView && ((WMLTRWebView)this.mWebView).isPreload()) {
            stringBuilder.append(WVRenderUtils.loadJsBridgeByPreload(bridgeConfig, mPage, mPage.getRender().getRenderId()));
        } else {
            stringBuilder.append(WVRenderUtils.loadJsBridge(bridgeConfig, mPage, mPage.getRender().getRenderId()));
        }

        String bridgeScript = stringBuilder.toString();
        RVLogger.d(TAG, "onPageFinished, inject bridge: " + bridgeScript);

        // This cast assumes the web view is a WVUCWebView.
        this.needDowngrade = ((WVUCWebView)this.mWebView).getCurrentViewCoreType() == 2 ? true : false;

        if (!needDowngrade) {
            // 没有降级的情况下，才注入JsBridge和插件变量
            RVLogger.e(TAG, "Using uc core, inject");

            // Builds a JS array literal of plugin entry paths; e.g. plugins with app ids A and B
            // give window.__appxPlugins = ['__plugins__/A/index.js','__plugins__/B/index.js',]. JS
            // array literals accept the trailing comma.
            String signalScript = "window.__appxPlugins = [";
            String pluginScript = "";
            boolean useSignalScript = false;
            AppModel appModel = this.mPage.getApp().getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null
                    && appModel.getAppInfoModel().getPlugins() != null && appModel.getAppInfoModel().getPlugins().size() > 0) {
                List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
                for (int pos = 0; pos < plugins.size(); pos ++) {
                    signalScript += "'__plugins__/" + plugins.get(pos).getAppId() + "/index.js',";
                }
                signalScript = signalScript + "]";
                RVLogger.d(TAG, "plugin inject code in webview: " + signalScript);
                useSignalScript = true;
            }
            // Without plugins no __appxPlugins assignment is added at all.
            pluginScript = useSignalScript ? signalScript : "";

            StringBuilder sb = new StringBuilder();
            //页面级开启原生输入
            if (TROrangeController.useNativeInput(this.mPage.getApp())) {
                // The leading semicolon ends the plugin array statement that comes before it in
                // finalJS.
                sb.append(";window.ENABLEINPAGEINPUT = true;");
            }
            // Order matters: the bridge script runs first, then the plugin list, then the input
            // flag.
            finalJS = bridgeScript + pluginScript + sb.toString();
            // A preloaded web view runs the script at once; any other web view hands it to
            // injectJsEarly.
            if (((WMLTRWebView)this.mWebView).isPreload()) {
                this.mWebView.evaluateJavascript(finalJS);
            } else {
                ((WMLTRWebView)this.mWebView).injectJsEarly(finalJS);
            }
        } else {
            // 以下情况认为降级，不能使用uc core
            RVProxy.get(RVMonitor.class).error(mPage, "RV_WEBVIEW_ERROR", "H5UCFailUseSysWebview", "Webview Error", new HashMap<String, String>(), new HashMap<String, String>());
        }

        //记录init的时间戳
        RVLogger.d("RVPerformanceTracker", String.format("Track[Stage] %s, [timeStamp] %d", "renderInitFinish", SystemClock.elapsedRealtime()));
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "End init render");
    }

    @Override
    public View getView() {
        // Returns the refresh layout when pull-down in Weex is on, otherwise the web view's root
        // view.
        return enableEmbedWeexPullDown ? refreshLayout : this.mWebView._getRootView();
    }

    @Override
    public String getAppId() {
        // Any exception, such as a null page or app, gives an empty app id.
        try {
            return this.mPage.getApp().getAppId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns without calling the callback when the app id is empty, when the back config is
     * exactly "false", or when a webview-type embedded view is not a WMLTRWebView. The first
     * embedded web view that can go back navigates and reports true; otherwise the base class
     * handles the press.
     */
    @Override
    public void goBack(GoBackCallback goBackCallback) {
        if (this.mPage != null && this.mPage.getPageContext() != null) {
            if (TextUtils.isEmpty(this.mPage.getApp().getAppId())) {
                return;
            }
            try {
                // Defaults to "true"; only the exact string "false" turns off this handling.
                String configs = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "triver_webview_back_open", "true");
                if (TextUtils.equals("false", configs)) {
                    return;
                }
            } catch (Throwable t) {
                RVLogger.d(TAG, t.getMessage());
            }
            PageContext pageContext = this.mPage.getPageContext();
            if(pageContext.getEmbedViewManager() != null && pageContext.getEmbedViewManager().findAllEmbedView() != null) {
                for (IEmbedView embedView : pageContext.getEmbedViewManager().findAllEmbedView()) {
                    if ("webview".equals(embedView.getType())) {
                        // Zero size and empty arguments are passed because the call is used only
                        // to get at the view that already exists.
                        View view = embedView.getView(0,0,"", null, null);
                        if(!(view instanceof WMLTRWebView)) {
                            return;
                        }
                        WMLTRWebView webView = (WMLTRWebView) view;
                        if (webView.canGoBack()) {
                            webView.goBack();
                            goBackCallback.afterProcess(true);
                            return;
                        }
                    }
                }
            }
        }
        super.goBack(goBackCallback);
    }

    @Override
    public void runExit(ExitCallback exitCallback) {
        super.runExit(exitCallback);
    }

    /**
     * Runs the base load, logs it, checks the URL's permission, then renders through the preload
     * path, the normal path or an error page, and finally applies any background color from the
     * start params.
     */
    @Override
    public void load(LoadParams loadParams) {
        super.load(loadParams);
        JSONObject params = new JSONObject();
        params.put("url", loadParams.url);
        if (mPage != null) {
            RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mPage.getApp()).create();
            remoteLogPoint.eventLog("Triver/Runtime/Render", "LOAD_MAIN_HTML", AppManagerUtils.getSessionId(getStartParams()), mPage, params);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start render load url");
        }

        ApiPermissionCheckResult result = null;
        // Without an AuthenticationProxy the result is DENY, so the error page is loaded; a null
        // result also counts as a failure.
        if (RVProxy.get(AuthenticationProxy.class) != null) {
            result = RVProxy.get(AuthenticationProxy.class).interceptUrlForTiny(loadParams.url,
                    getAppId(), mPage, false);
        } else {
            result = ApiPermissionCheckResult.DENY;
        }
        if (result != null && result.isSuccess()) {
            LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
            // The loadMainHtml launch point is added only once per monitor data.
            if (subMonitorData != null && !subMonitorData.containsKey("loadMainHtml")) {
                subMonitorData.addPoint("loadMainHtml");
            }

            // for RenderPreload
            if (loadParams.url.contains("index.html") && ((WMLTRWebView)mWebView).isPreload()) {
                ((WMLTRWebView)mWebView).initRenderSettings(mPage);
                RenderPreloadUtils.updatePreloadWebViewUrlHash(loadParams, mWebView);
                params.put("isPreload", "true");
                if (mPage != null) {
                    RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mPage.getApp()).create();
                    remoteLogPoint.eventLog("Triver/Runtime/Render", "LOAD_MAIN_HTML_FINISHED", AppManagerUtils.getSessionId(mPage), mPage, params);
                }
                injectPullEngineJsIntoNativeShop();
                // When the view is not yet attached, the request is posted once to the main looper
                // after 50 ms, without checking attachment again.
                if (mWebView.isAttached()) {
                    RenderPreloadUtils.requestIndexJsResourceToPreloadWebView(mWebView);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RenderPreloadUtils.requestIndexJsResourceToPreloadWebView(mWebView);
                        }
                    }, 50);
                }
            } else {
                // The normal path renders the URL and then adds the pull engine script for native
                // shops.
                mWebView.render(loadParams.url);
                injectPullEngineJsIntoNativeShop();
            }
        } else {
            if(mPage != null) {
                RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mPage.getApp()).create();
                remoteLogPoint.errorLog("Triver/Runtime/Render", "LOAD_MAIN_HTML_PERMISSION_FAIL",
                        AppManagerUtils.getSessionId(getStartParams()), mPage, PERMISSION_FAILED_ERROR_CODE, PERMISSION_FAILED_ERROR_MESSAGE, params);
            }
            // On denial a fixed error page is rendered in place of the requested URL.
            mWebView.render("https://market.example/app/xaas/miniapp-webview-error/pages/index");
        }
        // The value is parsed as a decimal integer and ORed with 0xff000000 to force full opacity;
        // e.g. 16777215 (0xFFFFFF) becomes 0xFFFFFFFF, opaque white.
        if (mStartParams != null && mStartParams.containsKey("backgroundColor")) {
            ((WMLTRWebView)mWebView).getCoreView().setBackgroundColor(Integer.valueOf(String.valueOf(mStartParams.get("backgroundColor"))) | 0xff000000);
        }
    }

    /**
     * Only for native shop apps: runs a script that creates a script element with src
     * pullEngine.js and inserts it as the first child of body.
     */
    private void injectPullEngineJsIntoNativeShop() {
        if (mWebView == null) {
            return;
        }
        if (mPage == null) {
            return;
        }
        if (!TRiverUrlUtils.isNativeShop(mPage.getApp())) {
            return;
        }

        mWebView.evaluateJavascript("with(document)with(body)with(insertBefore(createElement(\"script\"),firstChild))setAttribute(src=\"pullEngine.js\")\n");
    }

    /**
     * Static, so once the cache flag is on, the first computed user agent is shared by every
     * WVRenderImpl.
     */
    private static String UA_CACHE;

    /**
     * When the orange flag is on, the first result is cached and reused; otherwise the user agent
     * is computed on each call.
     */
    @Override
    public synchronized String getUserAgent() {
        if (TROrangeController.enableRenderUACache()) {
            RVLogger.e(TAG,"enableRenderUACache");
            if (UA_CACHE == null) {
                UA_CACHE = getUAInner();
            }
            return UA_CACHE;
        } else {
            return getUAInner();
        }
    }

    /**
     * Web views that are not WMLTRWebView use the base user agent; otherwise the result is the web
     * view's string, a space and the engine suffix.
     */
    private String getUAInner() {
        if (mWebView == null || !(mWebView instanceof WMLTRWebView)) {
            return super.getUserAgent();
        }
        return mWebView.getUserAgentString() + " " + EngineUtils.getUserAgentSuffix();
    }

    /**
     * Logs the destroy event at once. After 500 ms on the main thread it destroys all embedded
     * views and the web view, logs the milestone and clears mPage; exceptions in that step are
     * swallowed.
     */
    @Override
    public void onDestroy() {
        if (mPage != null) {
            RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mPage.getApp()).create();
            remoteLogPoint.eventLog("Triver/Runtime/Render", MONITOR_RENDER_DESTROY, AppManagerUtils.getSessionId(getStartParams()), mPage, null);
        }

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPage != null && mPage.getPageContext() != null) {
                        PageContext pageContext = mPage.getPageContext();
                        if(pageContext.getEmbedViewManager() != null) {
                            List<IEmbedView> embedViews = pageContext.getEmbedViewManager().findAllEmbedView();
                            if (embedViews != null) {
                                for (IEmbedView embedView : embedViews) {
                                    embedView.onDestroy();
                                }
                            }
                        }
                    }

                    if (mWebView != null) {
                        mWebView.destroyWebView();
                    }

                    /**
                     * Milestone: render消亡
                     */
                    RVProxy.get(RVMonitor.class).flowLog(MONITOR_RENDER_DESTROY,
                        "Render destroy finish",
                        "Render",
                        mPage != null && mPage.getApp() != null ? mPage.getApp().getAppId() : "",
                        mPage != null ? mPage.getPageURI() : "",
                        null);
                    // After this, getStartParams returns null and goBack and the lifecycle methods
                    // skip their page-dependent steps.
                    mPage = null;

                } catch (Exception e) {

                }
            }
        }, 500);
    }

    /**
     * Resumes the web view, then tells each embedded view; a null embed list ends the call early
     * and exceptions are logged.
     */
    @Override
    public void onResume() {
        if (mWebView == null) {
            return;
        }
        try {
            mWebView._onResume();

            if (mPage != null && mPage.getPageContext() != null) {
                PageContext pageContext = mPage.getPageContext();
                if(pageContext.getEmbedViewManager() != null) {
                    List<IEmbedView> embedViews = pageContext.getEmbedViewManager().findAllEmbedView();
                    if (embedViews == null) {
                        return;
                    }
                    for (IEmbedView embedView : embedViews) {
                        embedView.onWebViewResume();
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onResume exception:", e);
        }
    }

    /**
     * Mirrors onResume: pauses the web view, then notifies each embedded view.
     */
    @Override
    public void onPause() {
        if (mWebView == null) {
            return;
        }
        try {
            mWebView._onPause();

            if (mPage != null && mPage.getPageContext() != null) {
                PageContext pageContext = mPage.getPageContext();
                if(pageContext.getEmbedViewManager() != null) {
                    List<IEmbedView> embedViews = pageContext.getEmbedViewManager().findAllEmbedView();
                    if (embedViews == null) {
                        return;
                    }
                    for (IEmbedView embedView : embedViews) {
                        embedView.onWebViewPause();
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onPause exception:", e);
        }
    }

    /**
     * Intentionally empty; this render shows no separate error view.
     */
    @Override
    public void showErrorView(View view) {

    }

    @Override
    public void setScrollChangedCallback(final ScrollChangedCallback scrollChangedCallback) {
        // A WMLWebView root view takes the callback directly as its scroll listener; any other
        // root view gets the delta-based listener below.
        if (mWebView._getRootView() != null && mWebView._getRootView() instanceof WMLWebView) {
            ((WMLWebView) mWebView._getRootView()).setScrollListener(scrollChangedCallback);
        } else {
            // The listener reports deltas, e.g. scrollY going from 100 to 120 gives dy 20. No
            // listener is set below API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mWebView._getRootView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        scrollChangedCallback.onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
                    }
                });
            }
        }
    }

    @Override
    public int getScrollY() {
        // Reads the vertical scroll of the root view, not of the refresh layout.
        return mWebView._getRootView().getScrollY();
    }

    @Override
    public Bundle getStartParams() {
        // Reads the params from the app on each call, so this returns null once onDestroy has
        // cleared mPage.
        if (mPage != null && mPage.getApp() != null) {
            return mPage.getApp().getStartParams();
        }
        return null;
    }

    @Override
    public Bitmap getCapture(int i) {
        // Any other type is logged and returns null; exceptions also give null.
        try {
            // 2: 按Activity截图，0: 按WebView截图
            if (i == 2) {
                return RenderUtils.captureBitmapByActivity(mPage.getPageContext().getActivity());
            }
            else if (i == 0) {
                return RenderUtils.captureBitmapByView(mWebView._getRootView());
            }
             else {
                RVLogger.e(TAG, "unknown type");
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getCapture exception:", e);
        }
        return null;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public int getPageId() {
        try {
            // The render id is parsed as a decimal integer, e.g. "12" gives 12; a non-numeric id
            // is logged and gives 0.
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
            return 0;
        }
    }

    @Override
    public void evaluateJavascript(String script) {
        // Does nothing when there is no web view.
        if (mWebView != null) {
            mWebView.evaluateJavascript(script);
        }
    }

    public WMLWebView getWebView() {
        return mWebView;
    }
}
