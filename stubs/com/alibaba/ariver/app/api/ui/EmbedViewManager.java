package com.alibaba.ariver.app.api.ui;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

import java.util.ArrayList;
import java.util.List;

/** HAND-WRITTEN stand-in for the Ariver kernel's per-page embed view list (outside host program, not fetched). */
public class EmbedViewManager {
    private final List<IEmbedView> mViews = new ArrayList<>();
    private final java.util.Map<String, IEmbedView> mViewsById = new java.util.HashMap<>();
    private final com.alibaba.ariver.kernel.api.node.Node mNode;

    public EmbedViewManager(com.alibaba.ariver.kernel.api.node.Node node) {
        mNode = node;
    }

    /** Makes the embed view of a type through the registered provider, gives it its page, app and id, creates it and keeps it under its id. */
    public IEmbedView createView(String viewId, String type) {
        com.alibaba.ariver.engine.api.embedview.EmbedViewProvider provider =
                com.alibaba.ariver.kernel.common.RVProxy.get(com.alibaba.ariver.engine.api.embedview.EmbedViewProvider.class, true);
        IEmbedView view = provider == null ? null : provider.createEmbedView(type, mNode);
        if (view instanceof com.alibaba.ariver.integration.embedview.BaseEmbedView) {
            com.alibaba.ariver.integration.embedview.BaseEmbedView embed = (com.alibaba.ariver.integration.embedview.BaseEmbedView) view;
            embed.mOuterPage = mNode instanceof com.alibaba.ariver.app.api.Page ? (com.alibaba.ariver.app.api.Page) mNode : null;
            embed.mOuterApp = embed.mOuterPage == null ? null : embed.mOuterPage.getApp();
            embed.mViewId = viewId;
            embed.onCreate(new java.util.HashMap<String, String>());
        }
        if (view != null) {
            mViewsById.put(viewId, view);
            addEmbedView(view);
        }
        return view;
    }

    public IEmbedView findViewById(String viewId) {
        return mViewsById.get(viewId);
    }

    public void addEmbedView(IEmbedView view) {
        mViews.add(view);
    }

    public List<IEmbedView> findAllEmbedView() {
        return new ArrayList<>(mViews);
    }
}
