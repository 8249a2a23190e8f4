package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.PageCreateRenderPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.integration.proxy.impl.DefaultPageFactoryImpl;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.container.TriverPageContainer;
import com.alibaba.triver.content.TriverTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's running app (outside host program, not fetched):
 * an app id, its start params, its engine and its page stack; global events sent to its JS are kept in {@link #sentEvents}.
 * A page is pushed as the host does: the registered page factory makes it, the engine's render (else a page-render
 * extension's) renders it, it gets the project's {@link TriverTitleBar} above a page container holding the render's
 * view, shown in the app context's content view over the page before it (which is hidden), then is inited, entered
 * and loaded. Back goes to the app's splash view while it loads or shows an error, then to the back-key
 * extensions, else pops the active page: it is hidden and exited, its render destroyed and its view removed, and the
 * page below shown again; popping the app's only page, or exiting, finishes the container activity.
 */
public class AppNode implements App {
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams = new Bundle();
    private final long mStartToken;
    private final List<Page> mPages = new ArrayList<>();
    private AppContext mAppContext;
    private RVEngine mEngine;
    private boolean mExited;
    public final List<JSONObject> sentEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    public AppNode(String appId, Bundle startParams, long startToken) {
        mAppId = appId;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mStartToken = startToken;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public Bundle getSceneParams() {
        return mSceneParams;
    }

    @Override
    public long getStartToken() {
        return mStartToken;
    }

    @Override
    public String getStartUrl() {
        return mStartParams.getString("url");
    }

    public void setAppContext(AppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public AppContext getAppContext() {
        return mAppContext;
    }

    public void setEngineProxy(RVEngine engine) {
        mEngine = engine;
    }

    @Override
    public RVEngine getEngineProxy() {
        return mEngine;
    }

    public void addPage(Page page) {
        mPages.add(page);
    }

    @Override
    public boolean pushPage(String url, Bundle startParams, Bundle sceneParams) {
        FragmentActivity activity = (FragmentActivity) mAppContext.getContext();
        Page before = getActivePage();
        PageNode page = RVProxy.get(DefaultPageFactoryImpl.class).createPage(this, url, new Bundle(startParams), sceneParams);
        CreateParams params = new CreateParams();
        params.createUrl = url;
        params.startParams = page.getStartParams();
        Render render = mEngine == null ? null : mEngine.createRender(activity, page, params);
        page.setRender(render != null ? render : ExtensionPoint.as(PageCreateRenderPoint.class).node(page).create().createRender(activity, page, params));
        TriverTitleBar titleBar = new TriverTitleBar(activity, this);
        page.setTitleBar(titleBar);
        titleBar.attachPage(page);
        TriverPageContainer container = new TriverPageContainer(activity);
        container.attachPage(page);
        page.setPageContainer(container);
        View renderView = page.getRender() == null ? null : page.getRender().getView();
        if (renderView != null && renderView.getParent() == null) {
            container.addRenderView(renderView);
        }
        ViewGroup content = mAppContext instanceof TriverAppContext ? ((TriverAppContext) mAppContext).getContentView() : null;
        if (content != null) {
            LinearLayout pageView = new LinearLayout(activity);
            pageView.setOrientation(LinearLayout.VERTICAL);
            pageView.addView(titleBar.getContent());
            pageView.addView(container.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            for (int i = 0; i < content.getChildCount(); i++) {
                content.getChildAt(i).setVisibility(View.GONE);
            }
            content.addView(pageView);
        }
        if (before != null) {
            ExtensionPoint.as(PageHidePoint.class).node(before).create().onPageHide(before);
        }
        ExtensionPoint.as(PageInitPoint.class).node(page).create().onPageInit(url, page.getStartParams(), new Bundle());
        ExtensionPoint.as(PageEnterPoint.class).node(page).create().onPageEnter(page);
        if (page.getRender() != null) {
            LoadParams load = new LoadParams();
            load.url = url;
            page.getRender().load(load);
        }
        return true;
    }

    @Override
    public void openPage(String url, Object params) {
        pushPage(url, mStartParams, null);
    }

    @Override
    public void backPressed() {
        if (mAppContext != null && mAppContext.getSplashView() != null && mAppContext.getSplashView().backPressed()) {
            return;
        }
        if (!Boolean.TRUE.equals(ExtensionPoint.as(BackKeyDownPoint.class).node(this).create().intercept(this))) {
            popPage(null);
        }
    }

    @Override
    public void popPage(Object params) {
        Page page = getActivePage();
        if (mPages.size() <= 1) {
            exit();
            return;
        }
        ExtensionPoint.as(PageHidePoint.class).node(page).create().onPageHide(page);
        ExtensionPoint.as(PageExitPoint.class).node(page).create().onPageExit(page);
        if (page.getRender() != null) {
            page.getRender().destroy();
        }
        mPages.remove(page);
        ViewGroup content = mAppContext instanceof TriverAppContext ? ((TriverAppContext) mAppContext).getContentView() : null;
        if (content != null && content.getChildCount() > 1) {
            content.removeViewAt(content.getChildCount() - 1);
            content.getChildAt(content.getChildCount() - 1).setVisibility(View.VISIBLE);
        }
        Page below = getActivePage();
        ExtensionPoint.as(PageShowPoint.class).node(below).create().onPageShow(below, new JSONObject());
    }

    @Override
    public Page getActivePage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    @Override
    public int getChildCount() {
        return mPages.size();
    }

    @Override
    public int getAlivePageCount() {
        return mPages.size();
    }

    @Override
    public Page getPageByIndex(int index) {
        return index >= 0 && index < mPages.size() ? mPages.get(index) : null;
    }

    @Override
    public int getIndexOfChild(Page page) {
        return mPages.indexOf(page);
    }

    @Override
    public boolean isFirstPage() {
        return mPages.size() <= 1;
    }

    @Override
    public void exit() {
        mExited = true;
        if (mAppContext != null && mAppContext.getContext() instanceof Activity && !((Activity) mAppContext.getContext()).isFinishing()) {
            ((Activity) mAppContext.getContext()).finish();
        }
    }

    @Override
    public boolean isExited() {
        return mExited;
    }

    @Override
    public boolean isDestroyed() {
        return mExited;
    }

    @Override
    public void sendGlobalEvent(String name, JSONObject data) {
        JSONObject event = new JSONObject();
        event.put("name", name);
        event.put("data", data);
        sentEvents.add(event);
    }
}
