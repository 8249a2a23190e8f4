package com.alibaba.ariver.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageCreateRenderPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.content.TriverTitleBar;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's container helper (outside host program, not fetched): on create it
 * starts the app the container was opened for (the start bundle of its intent): the app node, the container's app
 * context, the app-start extensions, the engine the registered {@link EngineFactory} makes (a plain engine when it
 * makes none), started, and the first page (taking the app's start params) with its render (a page-render extension's,
 * else the engine's); as the host's page container does, the page gets the project's {@link TriverTitleBar}, shown
 * above the render's view in the app context's content view. As the host does, it fires the page's lifecycle points:
 * init and enter once the page is made, show and resume on each activity resume, pause and hide on each pause, and
 * on close (finish or destroy, once) page exit, then app exit and destroy. The other lifecycle calls are plain.
 */
public class ActivityHelper {
    private FragmentActivity mActivity;
    private Intent mIntent;
    private AppNode mApp;
    private PageNode mPage;
    private boolean mClosed;

    public ActivityHelper() {
    }
    public ActivityHelper(com.alibaba.triver.TriverActivity p0) {
        mActivity = p0;
    }
    public ActivityHelper(androidx.fragment.app.FragmentActivity p0) {
        mActivity = p0;
    }
    public com.alibaba.ariver.app.api.App getApp() { return mApp; }
    protected com.alibaba.ariver.app.api.AppContext createAppContext(com.alibaba.ariver.app.api.App p0, androidx.fragment.app.FragmentActivity p1) { return null; }
    public void setupParams(android.content.Intent p0) { mIntent = p0; }
    public void onCreate() {
        Bundle extras = mIntent == null ? null : mIntent.getExtras();
        StartClientBundle bundle = extras == null ? null : (StartClientBundle) extras.getParcelable("ariverStartBundle");
        if (bundle == null || mActivity == null) {
            return;
        }
        mApp = new AppNode(bundle.appId, bundle.startParams, bundle.startToken);
        mApp.setAppContext(createAppContext(mApp, mActivity));
        ExtensionPoint.as(AppStartPoint.class).node(mApp).create().onAppStart(mApp);
        EngineFactory engineFactory = RVProxy.get(EngineFactory.class, true);
        RVEngine engine = engineFactory == null ? null : engineFactory.createEngine(null, mApp, bundle.appId);
        if (engine == null) {
            engine = new BaseEngineImpl();
        }
        mApp.setEngineProxy(engine);
        engine.init(new InitParams(), mActivity);
        PageNode page = new PageNode(mApp, mApp.getStartUrl(), new Bundle(mApp.getStartParams()));
        CreateParams params = new CreateParams();
        params.createUrl = page.getPageURI();
        params.startParams = page.getStartParams();
        Render render = ExtensionPoint.as(PageCreateRenderPoint.class).node(page).create().createRender(mActivity, page, params);
        page.setRender(render != null ? render : engine.createRender(mActivity, page, params));
        TriverTitleBar titleBar = new TriverTitleBar(mActivity, mApp);
        page.setTitleBar(titleBar);
        titleBar.attachPage(page);
        ViewGroup content = mApp.getAppContext() instanceof TriverAppContext ? ((TriverAppContext) mApp.getAppContext()).getContentView() : null;
        if (content != null) {
            LinearLayout pageView = new LinearLayout(mActivity);
            pageView.setOrientation(LinearLayout.VERTICAL);
            pageView.addView(titleBar.getContent());
            View renderView = page.getRender() == null ? null : page.getRender().getView();
            if (renderView != null && renderView.getParent() == null) {
                pageView.addView(renderView);
            }
            content.addView(pageView);
        }
        mPage = page;
        ExtensionPoint.as(PageInitPoint.class).node(page).create().onPageInit(page.getPageURI(), page.getStartParams(), new Bundle());
        ExtensionPoint.as(PageEnterPoint.class).node(page).create().onPageEnter(page);
    }
    public boolean onKeyDown(int p0, android.view.KeyEvent p1) { return false; }
    public void onNewIntent(android.content.Intent p0) { }
    public void doCommonDestroy() {
        if (mPage == null || mClosed) {
            return;
        }
        mClosed = true;
        ExtensionPoint.as(PageExitPoint.class).node(mPage).create().onPageExit(mPage);
        ExtensionPoint.as(AppExitPoint.class).node(mApp).create().onAppExit(mApp);
        ExtensionPoint.as(AppDestroyPoint.class).node(mApp).create().onAppDestroy(mApp);
    }
    public void onPause() {
        if (mPage != null && !mClosed) {
            ExtensionPoint.as(PagePausePoint.class).node(mPage).create().onPagePause(mPage);
            ExtensionPoint.as(PageHidePoint.class).node(mPage).create().onPageHide(mPage);
        }
    }
    public void onStop() { }
    public void onResume() {
        if (mPage != null && !mClosed) {
            ExtensionPoint.as(PageShowPoint.class).node(mPage).create().onPageShow(mPage, new JSONObject());
            ExtensionPoint.as(PageResumePoint.class).node(mPage).create().onPageResume(mPage);
        }
    }
    public void onUserLeaveHint() { }
    public void onUserInteraction() { }
    public void onRequestPermissionResult(int p0, String[] p1, int[] p2) { }
}
