/* Stand-in for SuperRecyclerView (the served library is built on the old support library, which does not sit
   beside AndroidX): a RecyclerView in a frame with a "more" progress bar; asks its OnMoreListener for more when
   the user scrolls to within the given number of items of the end. */
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SuperRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final ProgressBar moreProgress;
    private OnMoreListener moreListener;
    private int itemLeftToLoadMore = 10;
    private boolean loadingMore;

    /**
     * Builds its views in code and reads no custom XML attributes, unlike the library, which takes
     * its layout, empty view and more-progress view from XML attributes.
     */
    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moreProgress = new ProgressBar(context);
        moreProgress.setVisibility(View.GONE);
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                askForMoreIfNeeded();
            }
        });
    }

    void askForMoreIfNeeded() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (moreListener == null || loadingMore || lm == null) {
            return;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        int total = lm.getItemCount();
        if (last >= 0 && total - last <= itemLeftToLoadMore) {
            loadingMore = true;
            moreListener.onMoreAsked(total, itemLeftToLoadMore, last);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setupMoreListener(OnMoreListener listener, int max) {
        moreListener = listener;
        itemLeftToLoadMore = max;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void showMoreProgress() {
        moreProgress.setVisibility(View.VISIBLE);
    }

    public void hideMoreProgress() {
        moreProgress.setVisibility(View.GONE);
    }
}
