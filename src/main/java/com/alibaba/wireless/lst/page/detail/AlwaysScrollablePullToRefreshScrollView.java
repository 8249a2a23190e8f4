/*
 * Makes the pull-to-refresh scroll view's content always scrollable, even when short, and lets
 * callers switch off pull-up. After each measure, the inner scroll view's first child gets a
 * minimum height one pixel above that view's height. setDisableScroll sets a flag that
 * isReadyForPullUp checks.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

public class AlwaysScrollablePullToRefreshScrollView extends PullToRefreshScrollView {
    public AlwaysScrollablePullToRefreshScrollView(Context context) {
        this(context, null);
    }

    // 是否禁止滑动scrollview
    private boolean mDisableScroll;

    public AlwaysScrollablePullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysScrollablePullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View refreshableView = null;
        if (getRefreshableView() != null && getRefreshableView().getChildCount() > 0) {
            refreshableView = getRefreshableView().getChildAt(0);
        }
        if (refreshableView != null) {
            // getHeight() returns the size from the last layout, so on the first pass it is 0 and
            // the minimum is 1. A 1200-pixel view gives a 1201-pixel minimum: one pixel of scroll.
            refreshableView.setMinimumHeight(getRefreshableView().getHeight() + 1);
        }
    }

    public void setDisableScroll(boolean disableScroll) {
        mDisableScroll = disableScroll;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // While the flag is set this always reports false, which blocks pull-up whatever the
        // scroll position is.
        return mDisableScroll ? false : super.isReadyForPullUp();
    }
}
