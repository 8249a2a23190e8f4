/*
 * Supplies a ScrollView as the refreshable view. A pull down is ready when it is scrolled to the
 * top, and a pull up is ready when it reaches the bottom of its first child. The inner ScrollView
 * reports each scroll change and each touch down, up or cancel to an optional
 * ScrollEventCallbacks, set through setScrollEventCallbacks. Scrolling itself is left to
 * ScrollView.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView的实现，支持上拉刷新，并且设置上拉刷新的事件触发为滑动到底部.<br>
 * 包含自定义的scrollView滑动回调
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * 滑动条发生变化的回调
     */
    private ScrollEventCallbacks mScrollEventCallbacks;

    public PullToRefreshScrollView(Context context) {
        super(context);
        // 设置不需要上拉或者下拉正在刷新的时候
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
        // 设置不需要上拉或者下拉正在刷新的时候
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置不需要上拉或者下拉正在刷新的时候
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Reports only the new vertical offset t, after ScrollView has updated; the
                // horizontal values are dropped.
                super.onScrollChanged(l, t, oldl, oldt);
                if (null != mScrollEventCallbacks) {
                    mScrollEventCallbacks.onScrollChanged(t);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (null != mScrollEventCallbacks) {
                    // Callbacks fire before ScrollView handles the event, and move events are not
                    // reported. ScrollView's return value is passed back unchanged.
                    switch (ev.getActionMasked()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mScrollEventCallbacks.onUpOrCancelMotionEvent();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            mScrollEventCallbacks.onDownMotionEvent();
                            break;
                    }
                }
                return super.onTouchEvent(ev);
            }

            @Override
            public int computeVerticalScrollRange() {
                return super.computeVerticalScrollRange();
            }
        };
        scrollView.setId(0);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Only an exact offset of 0 counts as the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {

        ScrollView scrollView = getRefreshableView();
        // With no child there is nothing to scroll, so a pull up never starts.
        if (null == scrollView.getChildAt(0)) {
            return false;
        } else {
            // Ready once the visible bottom reaches the child's bottom. scrollY 500 plus height
            // 800 minus a child height of 1300 gives 0, which passes; scrollY 499 gives -1, which
            // does not.
            return scrollView.getScrollY() + scrollView.getHeight() - scrollView.getChildAt(0).getHeight() >= 0;
        }
    }

    /**
     * Pass null to stop all callbacks; each hook checks for null before calling.
     */
    public void setScrollEventCallbacks(ScrollEventCallbacks scrollEventCallbacks) {
        this.mScrollEventCallbacks = scrollEventCallbacks;
    }

    /**
     * 滑动和触摸事件的回调
     */
    public interface ScrollEventCallbacks {

        /**
         * scrollView的滑动的回调
         * @param top 当前位置到列表Top位置的距离
         */
        void onScrollChanged(int top);

        /**
         * 按下的回调事件
         */
        void onDownMotionEvent();

        /**
         * up or cancel的回调事件
         */
        void onUpOrCancelMotionEvent();
    }
}
