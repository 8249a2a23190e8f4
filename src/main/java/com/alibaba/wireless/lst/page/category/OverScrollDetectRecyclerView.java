/*
 * A RecyclerView that forwards every touch event to an optional GestureDetector before normal
 * scrolling, and shows or hides an optional empty view by the adapter's item count. The data
 * observer moves with the adapter in setAdapter, and each change, insert or remove notification
 * rechecks whether the count is zero.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDetectRecyclerView extends RecyclerView {
    private GestureDetector mGestureDetector;
    private GestureDetector.OnGestureListener mOnGestureListener;


    public OverScrollDetectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's return value is ignored, so gestures are observed without consuming
        // events or blocking the list's own scrolling.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(e);
        }

        return super.onTouchEvent(e);
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        mGestureDetector = new GestureDetector(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter first, so its later notifications no longer toggle the
        // empty view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    /**
     * Does nothing until both an empty view and an adapter are set.
     */
    private void showEmptyIfNeeded() {
        Adapter adapter = getAdapter();
        if (mEmptyView != null && adapter != null) {
            boolean isEmpty = adapter.getItemCount() == 0;
            mEmptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }

    private View mEmptyView = null;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            showEmptyIfNeeded();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            showEmptyIfNeeded();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            showEmptyIfNeeded();
        }
    };

    /**
     * Checks at once, so the empty view matches an adapter that was set earlier.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        showEmptyIfNeeded();
    }
}
