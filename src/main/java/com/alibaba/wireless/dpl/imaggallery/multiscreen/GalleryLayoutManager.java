/*
 * Each layout pass and each scroll step send every attached item through the transformer, while
 * selection is read from the PagerSnapHelper's snap view after layout and whenever scrolling goes
 * idle. attach must be called to wire the snap helper and the scroll listener; setting the layout
 * manager alone skips both.
 */
package com.alibaba.wireless.dpl.imaggallery.multiscreen;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gallery of a RecyclerView (orientation 0 horizontal, 1 vertical) whose items snap to the center.
 * Each shown item goes to the transformer with its offset from the center in item sizes (0 at the
 * center, -1/1 one item before/after); the centered item is reported once scrolling stops.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private RecyclerView mRecyclerView;
    private ItemTransformer mItemTransformer;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Starts at NO_POSITION so the first centred item, even position 0, is reported.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView recyclerView) {
        // Kept only to hand to the selection listener.
        mRecyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCenterItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformItems();
        selectCenterItem();
    }

    private void transformItems() {
        if (mItemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float size = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            // Example: width 1080 gives centre 540; an item 300 wide spanning 690 to 990 has
            // centre 840, so (840 - 540) / 300 = 1; an item two widths right gives 2 and is
            // clamped to 1. A zero size yields 0 instead of dividing by zero.
            float fraction = size == 0 ? 0 : Math.max(-1f, Math.min(1f, (childCenter - center) / size));
            mItemTransformer.transformItem(this, child, fraction);
        }
    }

    private void selectCenterItem() {
        View center = mSnapHelper.findSnapView(this);
        // Skips when the snap view is still the selected position, so the listener hears each
        // change once, not on every idle state or layout.
        if (center == null || getPosition(center) == mSelectedPosition) {
            return;
        }
        mSelectedPosition = getPosition(center);
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mRecyclerView, center, mSelectedPosition);
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
