package com.alibaba.triver.container;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.ariver.app.api.Page;

import java.util.HashMap;

/**
 * Stand-in for the Triver host's page container (outside host program, not fetched): the pull-down refresh layout a
 * page's render view is shown in. Pulling down is enabled when the page's start params enable both pullRefresh and
 * canPullDown; the background color and text style are set on it.
 */
public class TriverPageContainer extends com.alibaba.ariver.app.view.EmbedPageContext {
    private final SwipeRefreshLayout mView;
    private boolean mPullRefresh;

    public TriverPageContainer(FragmentActivity activity) {
        super(activity);
        mView = new SwipeRefreshLayout(activity);
    }

    @Override
    public void attachPage(Page page) {
        mPullRefresh = page.getStartParams().getBoolean("pullRefresh");
        mView.setEnabled(mPullRefresh && page.getStartParams().getBoolean("canPullDown"));
    }

    @Override
    public void addRenderView(View view) {
        mView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getView() { return mView; }

    public void startPullDownRefresh() { mView.setRefreshing(true); }
    public void restorePullToRefresh() { mView.setRefreshing(false); }
    public void setCanPullDown(boolean canPullDown, Page page) {
        page.getStartParams().putBoolean("canPullDown", canPullDown);
        mView.setEnabled(mPullRefresh && canPullDown);
    }
    public boolean setBackgroundColor(java.lang.String color) {
        try {
            mView.setBackgroundColor(Color.parseColor(color));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
    public HashMap setBackgroundTextStyle(java.lang.String style) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("success", "dark".equals(style) || "light".equals(style));
        return result;
    }
}
