/*
 * A FrameLayout that pins a copy of the current section header above its RecyclerView child. init
 * takes the RecyclerView from child 0 and adds a header container after it, so the container draws
 * on top. It then hooks scroll and adapter-change callbacks, and each one calls updateHeader.
 * updateHeader walks back from the first visible position to the nearest item whose view type
 * equals headerType. It binds one lazily created ViewHolder to that item, then shifts the
 * container upward as the next header reaches the top. Only LinearLayoutManager is handled.
 */
package com.alibaba.wireless.lst.page.newcargo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.core.util.Log;

public class RvStickyHeaderContainer extends FrameLayout {

    private final String TAG = "RvStickyHeaderContainer";

    /**
     * The adapter view type that marks a header; it is matched against getItemViewType in both
     * searches and passed to createViewHolder.
     */
    private int headerType;

    // FrameLayout的第一个ChildView
    private RecyclerView recyclerView;
    // 用FrameLayout承载用户返回的stickyHeaderView
    private FrameLayout headerContainer;

    // 当前粘性Header的位置
    private int currentStickyHeaderPosition = -1;

    // RecyclerView#Adapter#createViewHolder创建的用于展示stick header View 的ViewHolder
    private RecyclerView.ViewHolder stickyHeaderViewHolder;

    public RvStickyHeaderContainer(@NonNull Context context) {
        super(context);
    }

    public RvStickyHeaderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RvStickyHeaderContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after the RecyclerView is child 0 and its adapter is set, because the adapter
     * is fetched here to register the observer.
     */
    public void init(int headerType) {
        this.headerType = headerType;
        View firstChild = getChildAt(0);
        if (firstChild instanceof RecyclerView) {
            recyclerView = (RecyclerView) firstChild;
        } else {
            throw new RuntimeException("RecyclerView should be the first child view.");
        }

        // 创建容纳stickyHeader的ViewContainer
        headerContainer = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        // The container is added after the RecyclerView, so it sits at the top edge on top of the
        // list.
        addView(headerContainer);

        // 添加滚动监听
        recyclerView.addOnScrollListener(new RvOnScrollListener());
        // 监听RecyclerView数据变化，再次触发header更新
        recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Each data callback calls updateHeader(), which rebinds even when the header position
            // is unchanged, so edited header data shows up.
            @Override
            public void onChanged() {
                super.onChanged();
                updateHeader();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateHeader();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateHeader();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateHeader();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateHeader();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateHeader();
            }
        });
    }

    /**
     * Rebinds the header view unconditionally; used after data changes.
     */
    public void updateHeader() {
        updateHeader(true);
    }

    /**
     * With headerViewRebind false, as on scroll, the holder is rebound only when the header
     * position changes.
     */
    public void updateHeader(boolean headerViewRebind) {
        // Any exception, including the one thrown for other layout managers, is caught and
        // dropped, so a failed update leaves the header as it was.
        try {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                // On an empty list this is -1, and both searches then return -1.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // 1.找到最新的RelativeStickyHeader的位置
                int relativeStickyHeaderPosition = findRelativeStickyHeaderPosition(firstVisibleItemPosition, adapter);
                boolean headerRebound = false;
                // Binding here when the position changes sets headerRebound, so step 2 does not
                // bind the same position twice.
                if (currentStickyHeaderPosition != relativeStickyHeaderPosition) {
                    currentStickyHeaderPosition = relativeStickyHeaderPosition;
                    if (relativeStickyHeaderPosition != -1) {
                        getStickyHeaderViewHolder().itemView.setVisibility(View.VISIBLE);
                        adapter.bindViewHolder(getStickyHeaderViewHolder(), relativeStickyHeaderPosition);
                        headerRebound = true;
                    } else {
                        // This happens when no header sits at or above the first visible row, for
                        // example while rows that come before any header are on screen.
                        getStickyHeaderViewHolder().itemView.setVisibility(View.GONE);
                        Log.d(TAG, "relativeStickyHeader removed");
                    }
                }

                if (relativeStickyHeaderPosition == -1) {
                    Log.d(TAG, "not found relativeStickyHeader");
                    return;
                }

                // 2.调用ViewHolder.onBind()填充HeaderView
                if (headerViewRebind && !headerRebound) {
                    adapter.bindViewHolder(getStickyHeaderViewHolder(), relativeStickyHeaderPosition);
                }
                // 3.调整stickyHeaderView的位置
                int nextStickyHeaderPosition = findNextStickyHeaderPosition(firstVisibleItemPosition, adapter);
                View mayBeNextStickyHeaderView = linearLayoutManager.findViewByPosition(nextStickyHeaderPosition);
                int nextStickyHeaderViewOffset = 0;
                // If the next header is below the screen, the list height is used as its top,
                // which keeps the header pinned; if it is neither visible nor below, the offset
                // stays 0 and the header moves fully up.
                if (mayBeNextStickyHeaderView != null) {
                    // nextStickyHeaderPosition在屏幕中，则直接获取偏移
                    nextStickyHeaderViewOffset = mayBeNextStickyHeaderView.getTop();
                } else if (nextStickyHeaderPosition >= firstVisibleItemPosition) {
                    // 否则是不在屏幕中
                    nextStickyHeaderViewOffset = recyclerView.getHeight();
                }
                View realStickHeaderView = getStickyHeaderViewHolder().itemView;
                // Example: a header 120 px tall with the next header's top at 80 gives -40, so the
                // header slides up by 40; with the top at 300 the result is positive and the
                // translation is reset to 0.
                int translationY = nextStickyHeaderViewOffset - realStickHeaderView.getHeight();
                if (translationY > 0) {
                    // nextStickyHeaderView还没进入顶部
                    headerContainer.setTranslationY(0);
                } else {
                    headerContainer.setTranslationY(translationY);
                }

                Log.d(TAG, "firstVisibleItemPosition=" + firstVisibleItemPosition
                        + " relativeStickyHeaderPosition=" + relativeStickyHeaderPosition
                        + " realStickHeaderView.height=" + realStickHeaderView.getHeight()
                        + " realStickHeaderView.translationY=" + realStickHeaderView.getTranslationY());
            } else {
                throw new RuntimeException("Only support LinearLayoutManager");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the holder without creating it, so the result is null until a header has first been
     * shown.
     */
    public RecyclerView.ViewHolder peekStickyHeaderViewHolder() {
        return stickyHeaderViewHolder;
    }

    /**
     * Created once and reused for every header position, so all headers are bound into this single
     * holder of headerType.
     */
    private RecyclerView.ViewHolder getStickyHeaderViewHolder() {
        if (stickyHeaderViewHolder != null) {
            return stickyHeaderViewHolder;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // headerContainer is passed as the parent so the adapter inflates the view with that
        // container's layout params.
        stickyHeaderViewHolder = adapter.createViewHolder(headerContainer, headerType);
        headerContainer.addView(stickyHeaderViewHolder.itemView);
        return stickyHeaderViewHolder;
    }

    /**
     * Scans backward, including the start position. Example: with headers at 0 and 3 and the first
     * visible row at 4, it returns 3; if no header is at or above the start, it returns -1.
     */
    private int findRelativeStickyHeaderPosition(int firstItemPosition, RecyclerView.Adapter adapter) {
        // Guards against a first visible position left over from a list that has since shrunk.
        if (firstItemPosition > adapter.getItemCount() - 1) {
            return -1;
        }
        int position = firstItemPosition;
        while (position >= 0) {
            int itemViewType = adapter.getItemViewType(position);
            if (headerType == itemViewType) {
                return position;
            }
            position--;
        }
        return -1;
    }

    /**
     * Scans forward from the row after firstItemPosition. Example: with headers at 0 and 3 in six
     * items and a start of 1, it returns 3; with a start of 4 it finds none and returns the last
     * index, 5.
     */
    private int findNextStickyHeaderPosition(int firstItemPosition, RecyclerView.Adapter adapter) {
        int itemCount = adapter.getItemCount();
        if (firstItemPosition > itemCount - 1) {
            return -1;
        }
        int position = firstItemPosition + 1;
        while (position < itemCount) {
            int itemViewType = adapter.getItemViewType(position);
            if (headerType == itemViewType) {
                return position;
            }
            position++;
        }
        // 已经到最后没有
        return adapter.getItemCount() - 1;
    }

    /**
     * Passes false so scrolling rebinds the header only when the header position changes, not on
     * every scroll event.
     */
    private class RvOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateHeader(false);
        }
    }
}
