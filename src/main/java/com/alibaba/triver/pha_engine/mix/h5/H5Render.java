/*
 * Render that shows a page as a plain web view inside a full-size FrameLayout. init builds the
 * root container. load checks its params and, for a Page node, renders the URL taken from the
 * create params on the UI thread, reusing a preloaded web view when one is ready. Errors are shown
 * on the app's splash view, and onDestroy detaches and destroys the web view.
 */
package com.alibaba.triver.pha_engine.mix.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.ABSTriverRender;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.pha_engine.DefaultPHATinyAssetsHandler;
import com.alibaba.triver.pha_engine.megabridge.TinyAppBridge;
import com.alibaba.triver.pha_engine.mix.preload.MixEnginePreloadResource;
import com.alibaba.triver.pha_engine.mix.weex.WeexRenderBridge;

public class H5Render extends ABSTriverRender {

    private static final String TAG = "WeexRender";

    private WVUCWebView mWebView;

    private RenderBridge mRenderBridge;

    private ViewGroup mRootView;

    private Page mPage;

    private String mUrl;

    public H5Render(RVEngine engine, Activity activity, DataNode node, CreateParams createParams, JSONObject pushWindowParam) {
        super(engine, activity, node, createParams);
        // Bridge calls from this render go through a WeexRenderBridge bound to the same node.
        mRenderBridge = new WeexRenderBridge(node);
        if (node instanceof Page) {
            mPage = (Page) node;
        }
        if (createParams != null) {
            // The URL is fixed at construction, after MixEngine has already rewritten createUrl.
            mUrl = createParams.createUrl;
        }
    }

    @Override
    public void init() {
        // The root is created here, and doRenderWebView adds the web view to it, so init must run
        // before load.
        mRootView = new FrameLayout(getActivity());
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void load(LoadParams params) {
        super.load(params);
        // super.load runs first even when params are null. In that case the error view is then
        // shown and nothing is rendered.
        if (params == null) {
            RVLogger.e("WeexRender load params is null, show error view!");
            showErrorView("LOAD_PARAMS_NULL", "页面启动参数为空");
            return;
        }

        if (mPage != null) {
            doRenderWebView(mUrl);
        }
    }

    /**
     * Walks page → app → app context → splash view, and any null link only logs. It returns true
     * on both paths, so the result does not tell whether the error was actually shown.
     */
    private boolean showErrorView(String errorCode, String errorDetail) {
        Page page = (Page) getPage();
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                AppContext appContext = app.getAppContext();
                if (appContext != null) {
                    SplashView splashView = appContext.getSplashView();
                    if (splashView != null) {
                        splashView.showError(errorCode, errorDetail, null);
                        return true;
                    }
                }
            }
        }
        RVLogger.e("WeexRender show error view failed!");
        return true;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public Bitmap getCapture(int quality) {
        return null;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The bridge name matches the one added in doRenderWebView. It is removed before the
            // view is detached and destroyed, and mWebView is cleared so that a second call does
            // nothing.
            mWebView.removeJavascriptInterface("__tiny_app_bridge__");
            if (mRootView != null) {
                mRootView.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRealPause() {

    }

    public void onRealResume() {

    }

    private void doRenderWebView(final String url) {
        // Web view creation and the view changes run on the UI executor, so this method itself
        // only queues the work.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                // A ready preloaded resource is taken and removed from the scheduler, so it serves
                // one page at most.
                MixEnginePreloadResource preloadResource = PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, MixEnginePreloadResource.class);
                if (preloadResource == null || preloadResource.getWebView() == null) {
                    if (CommonUtils.isApkDebug()) {
                        Toast.makeText(mActivity, "WebView miss", Toast.LENGTH_SHORT).show();
                    }
                    // On a miss, a fresh web view gets the PHA bridge script, both injected early
                    // and evaluated now. It also gets the TinyAppBridge object under
                    // "__tiny_app_bridge__", and then it loads url.
                    mWebView = new WVUCWebView(mActivity);
                    DefaultPHATinyAssetsHandler tinyAssetsHandler = new DefaultPHATinyAssetsHandler();
                    mWebView.injectJsEarly(tinyAssetsHandler.getPHABridgeJSContent());
                    mWebView.evaluateJavascript(tinyAssetsHandler.getPHABridgeJSContent(), null);
                    mWebView.addJavascriptInterface(new TinyAppBridge(getActivity(), mWebView), "__tiny_app_bridge__");
                    mWebView.loadUrl(url);
                } else {
                    if (CommonUtils.isApkDebug()) {
                        Toast.makeText(mActivity, "WebView Hit", Toast.LENGTH_SHORT).show();
                    }
                    // On a hit, the preloaded view is used as it is, and url is not loaded into it
                    // here.
                    mWebView = preloadResource.getWebView();
                }
                mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Any earlier child is removed, so the root holds only this web view.
                mRootView.removeAllViews();
                mRootView.addView(mWebView);
            }
        });
    }

}
