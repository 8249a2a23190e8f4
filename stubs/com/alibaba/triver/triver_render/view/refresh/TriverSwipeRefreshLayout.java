package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Triver host's pull-to-refresh layout (outside host program, not fetched): holds the page
 * view and its refresh settings; this stand-in does not track touch, so no pull starts a refresh by itself.
 */
public class TriverSwipeRefreshLayout extends FrameLayout {
    public interface OnPullRefreshListener {
        void onPullDistance(int distance);

        void onRefreshStateChanged(RefreshHeader.RefreshState oldState, RefreshHeader.RefreshState newState);

        void onRefresh();
    }

    private boolean mPullRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private boolean mSecondFloorEnabled;
    private int mPullRefreshDistance;
    private int mDistanceToRefresh;
    private RefreshHeader mHeaderView;
    private OnPullRefreshListener mListener;

    public TriverSwipeRefreshLayout(Context context) {
        super(context);
    }

    public void enablePullRefresh(boolean enable) { mPullRefreshEnabled = enable; }
    public void enableLoadMore(boolean enable) { mLoadMoreEnabled = enable; }
    public void enableSecondFloor(boolean enable) { mSecondFloorEnabled = enable; }
    public void setPullRefreshDistance(int distance) { mPullRefreshDistance = distance; }
    public void setDistanceToRefresh(int distance) { mDistanceToRefresh = distance; }
    public void setHeaderView(RefreshHeader header) { mHeaderView = header; }
    public void setOnPullRefreshListener(OnPullRefreshListener listener) { mListener = listener; }
}
