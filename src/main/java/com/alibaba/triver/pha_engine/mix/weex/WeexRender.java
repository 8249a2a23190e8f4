/*
 * Renders a mini-program page with Weex inside a FrameLayout root. The constructor keeps the Page
 * and the creation URL, and init builds the root view, so init must run before load. load renders
 * the bundle into a new RenderContainer through a fresh AliWXSDKInstance. That instance is
 * registered with MixCommonUtils so TinyAppMegBridgeAdapter can find this render. onDestroy
 * unregisters and destroys it.
 */
package com.alibaba.triver.pha_engine.mix.weex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.aliweex.AliWXSDKInstance;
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
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.ABSTriverRender;
import com.alibaba.triver.pha_engine.utils.MixCommonUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WeexRender extends ABSTriverRender {
    private static final String TAG = "WeexRender";
    private ViewGroup mRootView;
    private String mUrl;
    private RenderBridge mRenderBridge;
    private AliWXSDKInstance mWeexInstance;
    private Page mPage;

    public WeexRender(RVEngine engine, Activity context, DataNode dataNode, CreateParams params, JSONObject args) {
        super(engine, context, dataNode, params);

        // The render bridge is built on the same data node passed to the base class.
        mRenderBridge = new WeexRenderBridge(dataNode);

        // mPage is set only for a Page node; otherwise load renders nothing.
        if (dataNode instanceof Page) {
            mPage = (Page) dataNode;
        }

        if (params != null) {
            // The URL comes from the create params, not from loadParams.
            mUrl = params.createUrl;
        }
    }

    @Override
    protected void onDestroy() {
        // The instance is unregistered before it is destroyed.
        MixCommonUtils.removeRenderFromWeexInstance(mWeexInstance);
        if (mWeexInstance != null) {
            mWeexInstance.destroy();
            mWeexInstance = null;
        }
    }

    @Override
    public void init() {
        mRootView = new FrameLayout(getActivity());
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void load(LoadParams loadParams) {
        super.load(loadParams);

        // A null loadParams shows the splash error view instead of rendering.
        if (loadParams == null) {
            RVLogger.e("WeexRender load params is null, show error view!");
            showErrorView("WEEX_LOAD_PARAMS_NULL", "WEEX加载参数为空");
            return;
        }

        if (mPage != null) {
            doRenderWeex(mUrl);
        }
    }


    /**
     * The method returns true on both paths. When the page, app, context or splash view is
     * missing, it only logs.
     */
    private boolean showErrorView(String errorCode, String extMsg) {
        Page page = (Page)getPage();
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                AppContext appContext = app.getAppContext();
                if (appContext != null) {
                    SplashView splashView = appContext.getSplashView();
                    if (splashView != null) {
                        splashView.showError(errorCode,extMsg,null);
                        return true;
                    }
                }
            }
        }
        RVLogger.e("WeexRender show error view failed!");
        return true;
    }

    /**
     * weex加载
     */
    private void doRenderWeex(String url) {
        RenderContainer mRenderContainer = new RenderContainer(mActivity);
        mRenderContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Clearing the root first makes a repeat load replace the old container instead of
        // stacking a second one.
        mRootView.removeAllViews();
        mRootView.addView(mRenderContainer);

        // Any previous instance is unregistered and destroyed before being replaced.
        if (mWeexInstance != null) {
            MixCommonUtils.removeRenderFromWeexInstance(mWeexInstance);
            mWeexInstance.destroy();
        }
        // The instance name is "TinyApp_" plus this render's id.
        mWeexInstance = new AliWXSDKInstance(mActivity, "TinyApp_" + getRenderId());
        mWeexInstance.setMegBridgeAdapter(new TinyAppMegBridgeAdapter());
        mWeexInstance.setRenderContainer(mRenderContainer);
        mWeexInstance.setUseSandBox(true);

        mWeexInstance.setTrackComponent(true);

        mWeexInstance.setBundleUrl(url);

        Map<String, Object> options = new HashMap<String, Object>();
        options.put("bundleUrl", url);

        // Registering before renderByUrl lets mega-bridge calls made during rendering already find
        // this render.
        MixCommonUtils.putRenderToWeexInstance(mWeexInstance, this);

        mWeexInstance.renderByUrl("TinyApp", url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public int getPageId() {
        // This render reports a fixed page id of 0; scroll position is also 0 and capture is null.
        return 0;
    }

    public void onRealPause() {

    }

    public void onRealResume() {

    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public Bitmap getCapture(int maxMemory) {
        return null;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
