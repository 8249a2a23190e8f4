/*
 * Supplies the default page chrome. getTitleBar creates a PriTitleBar and attachPage binds it to a
 * page, while getDefaultTitleBarHeight gives its height in pixels. The loading view and error view
 * hooks return null for every page.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.ILoadingView;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.PriTitleBar;

/**
 * The container's default page chrome: the private title bar (PriTitleBar) bound to each page.
 * Pages get no separate loading or error view.
 */
public class PageLoadProxyImpl implements IPageLoadProxy {
    /**
     * Density-independent height, converted to pixels per display in getDefaultTitleBarHeight.
     */
    private static final int TITLE_BAR_HEIGHT_DP = 48;

    @Override
    public ILoadingView getLoadingView(Context context, Page page) {
        // null for every page, so this class supplies no loading view.
        return null;
    }

    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        // null whatever the error, so this class supplies no error view.
        return null;
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, TinyApp tinyApp) {
        // dp times density, truncated: 48 × 2.0 = 96 px, and 48 × 2.625 = 126 px.
        return (int) (TITLE_BAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public ITitleBar getTitleBar(Context context, TinyApp tinyApp) {
        // A new title bar on each call; nothing is cached between apps.
        return new PriTitleBar(context);
    }

    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        titleBar.attachPage(page);
        // Returns the same bar it was given, now bound to the page.
        return titleBar;
    }
}
