/*
 * Wraps a PinnedHeaderListView in pull-to-refresh handling for pulls from the top, the bottom or
 * both. Mode 1 is pull down, 2 is pull up and 3 is both. createRefreshableView builds loading
 * layouts that live inside the list: a header row added at once, and a footer frame that the inner
 * list adds the first time an adapter is set. While refreshing with showViewWhileRefreshing on and
 * a non-empty adapter, setRefreshingInternal hides the base class's own loading layout and shows
 * the in-list one, and resetHeader swaps them back before handing over to the base reset. The
 * label setters keep both sets of loading layouts in step.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.alibaba.wireless.widget.R;

/**
 * 带有PinnedHeader的Pull to Refresh列表.<br>
 * 支持上下拉刷新
 */
public class PullToRefreshPinnedHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

    /**
     * Loading row placed as the list's first header; built only for mode 1 or 3, so it is null
     * otherwise.
     */
    private LoadingLayout mHeaderLoadingView;
    /**
     * Loading view for the list's bottom; built only for mode 2 or 3.
     */
    private LoadingLayout mFooterLoadingView;

    /**
     * Holds the footer loading view until InternalListView.setAdapter attaches it as a list
     * footer.
     */
    private FrameLayout mLvFooterLoadingFrame;
    /**
     * Set once the footer frame is attached, so repeated setAdapter calls never add it twice.
     */
    private boolean mAddedLvFooter = false;

    public PullToRefreshPinnedHeaderListView(Context context) {
        super(context);
        // 设置不需要上拉或者下拉正在刷新的时候
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshPinnedHeaderListView(Context context, int mode) {
        super(context, mode);
        // 设置不需要上拉或者下拉正在刷新的时候
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The inner list widens getContextMenuInfo to public, which lets the wrapper return the
        // list's own context-menu info.
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    // direction: 1 下拉, 2 上拉, 3 上下拉
    @Override
    public void setReleaseLabel(String releaseLabel, int direction) {
        // The base class gets the label first, then each in-list loading view on the matching
        // side. Direction 3 updates both the header and the footer, while direction 2 updates only
        // the footer. The null checks cover modes where a view was never built.
        super.setReleaseLabel(releaseLabel, direction);

        if (null != mHeaderLoadingView && (1 == direction || 3 == direction)) {
            mHeaderLoadingView.setReleaseLabel(releaseLabel);
        }
        if (null != mFooterLoadingView && (2 == direction || 3 == direction)) {
            mFooterLoadingView.setReleaseLabel(releaseLabel);
        }
    }

    @Override
    public void setPullLabel(String pullLabel, int direction) {
        // Uses the same direction routing as setReleaseLabel, for the label shown while pulling.
        super.setPullLabel(pullLabel, direction);

        if (null != mHeaderLoadingView && (1 == direction || 3 == direction)) {
            mHeaderLoadingView.setPullLabel(pullLabel);
        }
        if (null != mFooterLoadingView && (2 == direction || 3 == direction)) {
            mFooterLoadingView.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel, int direction) {
        // Uses the same direction routing as setReleaseLabel, for the label shown during a
        // refresh.
        super.setRefreshingLabel(refreshingLabel, direction);

        if (null != mHeaderLoadingView && (1 == direction || 3 == direction)) {
            mHeaderLoadingView.setRefreshingLabel(refreshingLabel);
        }
        if (null != mFooterLoadingView && (2 == direction || 3 == direction)) {
            mFooterLoadingView.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    protected final PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        // The mode decides which in-list loading views are built, and both read the same styled
        // attributes.
        final PinnedHeaderListView lv = new InternalListView(context, attrs);
        final int mode = getMode();

        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        // Create Loading Views ready for use later
        if (1 == mode || 3 == mode) {
            FrameLayout frame = new FrameLayout(context);
            // Wrapped in a FrameLayout that is added as a non-selectable header. The view starts
            // GONE, so the row takes no space until a refresh shows it.
            mHeaderLoadingView = new LoadingLayout(context, 1, attrsArray);
            frame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mHeaderLoadingView.setVisibility(View.GONE);
            // 将正在刷新的头添加到ListView的头部
            lv.addHeaderView(frame, null, false);
        }

        // 如果有正在加载的底部显示，那么创建
        if (2 == mode || 3 == mode) {
            // Only built here; the frame joins the list on the first setAdapter call, through
            // InternalListView.
            mLvFooterLoadingFrame = new FrameLayout(context);
            mFooterLoadingView = new LoadingLayout(context, 2, attrsArray);
            mLvFooterLoadingFrame.addView(mFooterLoadingView,
                                          FrameLayout.LayoutParams.MATCH_PARENT,
                                          FrameLayout.LayoutParams.WRAP_CONTENT);
            mFooterLoadingView.setVisibility(View.GONE);
        }

        // Recycled only after both loading layouts have been built from it.
        attrsArray.recycle();

        // 设置PullToRefreshListView的id为ListView的id
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public void setRefreshingInternal(boolean doScroll) {

        // Falls back to the base behaviour when the in-list view is not wanted or there are no
        // rows. Otherwise the in-list loading view takes the place of the base one.
        ListAdapter adapter = mRefreshableView.getAdapter();

        // 根据显示的View情况，决定刷新状态隐藏哪一个
        if (!getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.setRefreshingInternal(doScroll);
            return;
        }

        // Call Refreshable Mode start Refreshing so that Scrolling is set up
        // correctly
        // Refreshable Mode will not call onRefreshing as we pass
        // doScroll=false.
        super.setRefreshingInternal(false);

        // Now call Refreshable onRefreshing manually and set scroll
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        // selection is the list row to jump to, and scrollToY is the wrapper offset to set before
        // the views are swapped.
        final int selection, scrollToY;

        // Mode 2 targets the last row, which is the footer frame, and subtracts the header height;
        // any other mode targets row 0 and adds the height. For example, getScrollY() of -80 with
        // a header height of 80 gives 0 in mode 1 and -160 in mode 2.
        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = mFooterLoadingView;
                selection = mRefreshableView.getCount() - 1;
                scrollToY = getScrollY() - getHeaderHeight();
                break;
            case 1:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = mHeaderLoadingView;
                selection = 0;
                scrollToY = getScrollY() + getHeaderHeight();
                break;
        }

        // 根据showViewWhileRefreshing决定要控制显示哪一个
        if (doScroll) {
            // 设置刷新控制器的底边负偏移量
            setHeaderScroll(scrollToY);
        }

        // Hide our original Loading View
        originalLoadingLayout.setVisibility(View.INVISIBLE);

        // Show the ListView Loading View and set it to refresh.
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        // Puts the in-list view into its refreshing state. The base layout was made INVISIBLE
        // rather than GONE, so it keeps its space while hidden.
        listViewLoadingLayout.refreshing();

        // With doScroll, the list first jumps to the loading row, then the wrapper animates its
        // offset back to 0.
        if (doScroll) {
            // Make sure the ListView is scrolled to show the loading header
            mRefreshableView.setSelection(selection);
            // Smooth scroll as normal
            smoothScrollTo(0);
        }
    }

    @Override
    protected void resetHeader() {
        // Uses the same fallback test as setRefreshingInternal, so for an unchanged flag and
        // adapter both methods take matching paths.
        ListAdapter adapter = mRefreshableView.getAdapter();

        if (!getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.resetHeader();
            return;
        }

        final LoadingLayout originalLoadingLayout;
        final LoadingLayout listViewLoadingLayout;

        // The value stays positive for mode 2 and is negated for any other mode: a header height
        // of 80 gives 80 in mode 2 and -80 otherwise.
        int scrollToHeight = getHeaderHeight();
        final int selection;

        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = mFooterLoadingView;
                selection = mRefreshableView.getCount() - 1;
                break;
            case 1:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = mHeaderLoadingView;
                scrollToHeight *= -1;
                selection = 0;
                break;
        }
        // Set our Original View to Visible
        originalLoadingLayout.setVisibility(View.VISIBLE);
        // Scroll so the View is at the same Y as the ListView header/footer,
        // but only when the state is not 3
        boolean smoothScrollRequired = 3 != getState();
        // Outside state 3 the list jumps back to the loading row and the wrapper takes that
        // offset; in state 3 neither one moves.
        if (smoothScrollRequired) {
            mRefreshableView.setSelection(selection);
            setHeaderScroll(scrollToHeight);
        }
        // Hide the ListView Header/Footer
        listViewLoadingLayout.setVisibility(View.GONE);
        // Finally call reset without scrolling view and re-setting views
        super.resetHeader();
    }

    /*
     * 列表内部添加的加载中头部数量
     */
    @Override
    protected int getNumberInternalHeaderViews() {
        // Tells the base class how many internal header rows sit ahead of the adapter's rows: 1
        // when the header loading view was built (mode 1 or 3), else 0.
        return mHeaderLoadingView != null ? 1 : 0;
    }

    @Override
    protected int getNumberInternalFooterViews() {
        // Returns 1 whenever the footer loading view was built (mode 2 or 3), even before
        // setAdapter has attached its frame.
        return mFooterLoadingView != null ? 1 : 0;
    }

    /**
     * ListView子类
     *
     */
    class InternalListView extends PinnedHeaderListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /*
         * 在setAdapter的时候加上footer，只添加一次;注意!!!!mAddedLvFooter为true的判定条件
         */
        @Override
        public void setAdapter(ListAdapter adapter) {
            // Attaches the footer frame before the adapter reaches the list. The frame is null
            // outside modes 2 and 3.
            if (!mAddedLvFooter && null != mLvFooterLoadingFrame) {
                addFooterView(mLvFooterLoadingFrame, null, false);
                mAddedLvFooter = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Empty views set on the list are redirected to the wrapper's setEmptyView.
            PullToRefreshPinnedHeaderListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Reaches the list's own setEmptyView, bypassing the redirect above.
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            // Made public so the wrapper's getContextMenuInfo can call it.
            return super.getContextMenuInfo();
        }

        @Override
        public void draw(Canvas canvas) {
            // An exception thrown while drawing is printed and swallowed instead of propagating.
            try {
                super.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
