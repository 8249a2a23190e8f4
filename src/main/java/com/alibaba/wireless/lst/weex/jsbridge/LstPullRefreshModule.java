/*
 * Controls the pull-to-refresh layout on the screen hosting the Weex instance. Both methods search
 * from the Activity's decor view for a SwipeRefreshLayout, then stop its spinner or switch pulling
 * on or off. When the context is not an Activity or no layout is found, they do nothing.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Weex "lstPullRefresh": finishRefresh stops the pull-to-refresh spinner of the page's screen;
 * setEnabled {enabled} turns pulling on or off.
 */
public class LstPullRefreshModule extends WXModule {
    @JSMethod(uiThread = true)
    public void finishRefresh() {
        SwipeRefreshLayout layout = find();
        if (layout != null) {
            layout.setRefreshing(false);
        }
    }

    @JSMethod(uiThread = true)
    public void setEnabled(boolean enabled) {
        SwipeRefreshLayout layout = find();
        if (layout != null) {
            layout.setEnabled(enabled);
        }
    }

    private SwipeRefreshLayout find() {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return null;
        }
        return find(((Activity) mWXSDKInstance.getContext()).getWindow().getDecorView());
    }

    /**
     * The search is depth-first in child order, so with several layouts only the first one in the
     * tree is affected. Each call searches again, since nothing is cached.
     */
    private static SwipeRefreshLayout find(View view) {
        if (view instanceof SwipeRefreshLayout) {
            return (SwipeRefreshLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeRefreshLayout found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
