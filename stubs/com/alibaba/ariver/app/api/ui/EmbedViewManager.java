package com.alibaba.ariver.app.api.ui;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

import java.util.ArrayList;
import java.util.List;

/** HAND-WRITTEN stand-in for the Ariver kernel's per-page embed view list (outside host program, not fetched). */
public class EmbedViewManager {
    private final List<IEmbedView> mViews = new ArrayList<>();

    public void addEmbedView(IEmbedView view) {
        mViews.add(view);
    }

    public List<IEmbedView> findAllEmbedView() {
        return new ArrayList<>(mViews);
    }
}
