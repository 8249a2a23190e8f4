package com.alibaba.ariver.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.EmbedViewManager;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.triver.container.TriverPageContainer;

/** HAND-WRITTEN stand-in for the Ariver kernel's page (outside host program, not fetched): one URL of a running app, shown in the app's activity by its render, in its page container, with the embed views its render asks for. */
public class PageNode implements Page {
    private final AppNode mApp;
    private final String mUrl;
    private final Bundle mStartParams;
    private Render mRender;
    private TitleBar mTitleBar;
    private TriverPageContainer mPageContainer;
    private final EmbedViewManager mEmbedViewManager = new EmbedViewManager(this);

    public PageNode(AppNode app, String url, Bundle startParams) {
        mApp = app;
        mUrl = url;
        mStartParams = startParams == null ? new Bundle() : startParams;
        app.addPage(this);
    }

    @Override
    public Node getParentNode() {
        return mApp;
    }

    @Override
    public App getApp() {
        return mApp;
    }

    @Override
    public String getPageURI() {
        return mUrl;
    }

    @Override
    public String getOriginalURI() {
        return mUrl;
    }

    public void setRender(Render render) {
        mRender = render;
    }

    @Override
    public Render getRender() {
        return mRender;
    }

    /** The title bar the container made for this page. */
    public void setTitleBar(TitleBar titleBar) {
        mTitleBar = titleBar;
    }

    /** The container the page's render view is shown in. */
    public void setPageContainer(TriverPageContainer pageContainer) {
        mPageContainer = pageContainer;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public int getPageId() {
        return mApp.getIndexOfChild(this);
    }

    @Override
    public PageContext getPageContext() {
        final Context context = mApp.getAppContext() == null ? null : mApp.getAppContext().getContext();
        return !(context instanceof Activity) ? null : new PageContext() {
            @Override
            public Activity getActivity() {
                return (Activity) context;
            }

            @Override
            public TitleBar getTitleBar() {
                return mTitleBar;
            }

            @Override
            public TriverPageContainer getPageContainer() {
                return mPageContainer;
            }

            @Override
            public EmbedViewManager getEmbedViewManager() {
                return mEmbedViewManager;
            }
        };
    }

    /** The page this one is embedded in; the stand-in embeds no pages. */
    public Page getEmbedPage() {
        return null;
    }

    @Override
    public boolean isHomePage() {
        return getPageId() == 0;
    }
}
