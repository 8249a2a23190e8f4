/*
 * Vertical list of parent items built from an ExpandSelectionAdapter. A parent with children is
 * wrapped in a ChildSelectionView whose child 0 is the parent view and whose later children are
 * the child item views, collapsed at first. A parent click moves the selected state and clears the
 * old group's child selection. It also collapses the previously expanded group, toggles the
 * clicked group and reports to the listeners. mCurrentParentSelection and mLastExpandedView hold
 * that state and are reset when a new adapter replaces the old one. Child clicks are handled
 * inside ChildSelectionView, which keeps its own selected index and reports through this view's
 * OnSelectionItemListener.
 */
package com.alibaba.wireless.lst.category.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class ExpandSelectionView extends LinearLayout {

    public static final int FIRST_PARENT_INDEX = 0;
    /**
     * With -1 stored, getChildAt returns null, so the first click skips the clear of an old
     * group's child selection.
     */
    private static final int INVALID_PARENT_INDEX = -1;

    private ExpandSelectionAdapter mAdapter;
    private int mCurrentParentSelection = INVALID_PARENT_INDEX;
    /**
     * The group whose children are visible, or null; expand sets it and collapse clears it.
     */
    private View mLastExpandedView;
    private OnSelectionItemListener mSelectionItemListener;
    private OnExpandCollapseListener mExpandCollapseListener;
    private OnItemViewStateListener mItemViewStateListener;
    /**
     * Run at the start of every layout transition of any wrapped group.
     */
    private Runnable mTransitionStartRunnable;

    public ExpandSelectionView(Context context) {
        this(context, null);
    }

    public ExpandSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setOrientation(VERTICAL);
    }

    public void setOnTransitionStartRunnable(Runnable runnable) {
        mTransitionStartRunnable = runnable;
    }

    public static class ViewHolder {

        public View mView;

        public ViewHolder(View view) {
            mView = view;
        }
    }

    public interface OnSelectionItemListener {

        void onParentItemSelected(int parentIndex, View parentItemView, ExpandSelectionAdapter adapter);

        void onChildItemSelected(int childIndex, int parentIndex, View childItemView, ExpandSelectionAdapter adapter);
    }

    public interface OnExpandCollapseListener {

        void onLastCollapsed(View lastExpandedView, ExpandSelectionAdapter adapter);

        void onCollapsed(int parentIndex, View parentItemView, ExpandSelectionAdapter adapter);

        void onExpanded(int parentIndex, View parentItemView, ExpandSelectionAdapter adapter);
    }

    public interface OnItemViewStateListener {

        void onSelectedState(int index, View view, ExpandSelectionAdapter adapter);

        void onUnselectedState(int index, View view, ExpandSelectionAdapter adapter);
    }

    public void setOnSelectionItemListener(OnSelectionItemListener listener) {
        mSelectionItemListener = listener;
    }

    public void setOnExpandCollapseListener(OnExpandCollapseListener listener) {
        mExpandCollapseListener = listener;
    }

    public void setOnItemViewStateListener(OnItemViewStateListener listener) {
        mItemViewStateListener = listener;
    }

    /**
     * A null adapter is ignored and the current content stays; a replacement first drops all views
     * and resets the selection state.
     */
    public void setAdapter(ExpandSelectionAdapter adapter, int selectedIndex) {
        if (adapter == null) return;
        if (mAdapter != null) {
            clear();
        }
        mAdapter = adapter;
        setupAdapter(selectedIndex);
    }

    private void clear() {
        mCurrentParentSelection = INVALID_PARENT_INDEX;
        mLastExpandedView = null;
        removeAllViews();
    }

    private void setupAdapter(int selectedIndex) {
        int count = mAdapter.getCount();
        if (count == 0) return;

        for (int i = 0; i < count; i++) {
            // Each parent gets a new view holder; nothing is reused between parents or between
            // adapters.
            ViewHolder viewHolder = mAdapter.createParentItemViewHolder(this);
            View parentItemView = viewHolder.mView;
            mAdapter.bindParentItemViewHolder(viewHolder, i);

            boolean hasChildView = mAdapter.hasChildren(i);
            if (hasChildView) {
                // The wrapper adds the parent view first, so it sits at index 0 and the children
                // added next start at index 1.
                parentItemView = wrapParentItemView(parentItemView);
                addChildrenView(i, parentItemView, mAdapter.getChildCount(i));
                // Groups start with their children GONE; only a click expands them.
                applyCollapse(parentItemView);
            }
            bindParentItemViewClick(i, parentItemView, hasChildView);

            // Parents are added in adapter order, so this view's child index i equals adapter
            // index i, which the click and selection code relies on.
            addView(parentItemView);

            // The initial selection goes through the click path, so listeners registered before
            // setAdapter are called here and a selected group with children starts expanded.
            if (i == selectedIndex) {
                onParentItemViewClick(selectedIndex, parentItemView);
            }
        }

    }

    private View wrapParentItemView(View view) {
        ChildSelectionView childSelectionView = new ChildSelectionView(getContext());
        LayoutTransition transition = new LayoutTransition();
        // 100 ms for each appear or disappear animation of child items.
        transition.setDuration(100);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {
                if (mTransitionStartRunnable != null) {
                    mTransitionStartRunnable.run();
                }
            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int transitionType) {

            }
        });
        childSelectionView.setLayoutTransition(transition);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        childSelectionView.setLayoutParams(layoutParams);
        childSelectionView.addView(view);
        return childSelectionView;
    }

    /**
     * Click handlers capture parentIndex, so they stay valid only while views are not reordered.
     */
    private void bindParentItemViewClick(final int parentIndex, final View parentItemView, boolean hasChildView) {
        // a wrapped parent takes the click on its inner parent item view
        View clickView = hasChildView ? ((ChildSelectionView) parentItemView).getParentItemView() : parentItemView;
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onParentItemViewClick(parentIndex, parentItemView);
            }
        });
    }

    private void onParentItemViewClick(final int parentIndex, final View parentItemView) {

        updateSelectionItem(parentIndex);

        // Runs before mCurrentParentSelection is updated, so the comparisons here use the previous
        // selection.
        if (parentIndex != mCurrentParentSelection
                && getChildAt(mCurrentParentSelection) instanceof ChildSelectionView) {
            ((ChildSelectionView) getChildAt(mCurrentParentSelection)).clear();
        }
        // Only when switching parents; clicking the already expanded parent skips this and is
        // collapsed by expandOrCollapse instead.
        if (mLastExpandedView != null && parentIndex != mCurrentParentSelection) {
            ((ChildSelectionView) mLastExpandedView).clear();
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onLastCollapsed(mLastExpandedView, mAdapter);
            }
            // collapse also sets mLastExpandedView to null.
            collapseLastExpandedView(mLastExpandedView);
        }

        // Parents without children are selected but have nothing to expand.
        if (mAdapter.hasChildren(parentIndex)) {
            expandOrCollapse(parentIndex, parentItemView);
        }
        // Re-clicking the current parent does not report it again.
        if (parentIndex != mCurrentParentSelection && mSelectionItemListener != null) {
            mSelectionItemListener.onParentItemSelected(parentIndex, parentItemView, mAdapter);
        }

        mCurrentParentSelection = parentIndex;
    }

    private void collapseLastExpandedView(View lastExpandedView) {
        collapse(lastExpandedView);
    }

    private void initSelectionItem() {
        getChildAt(FIRST_PARENT_INDEX).setSelected(true);
    }

    private void updateSelectionItem(int selectedIndex) {
        // Same index means nothing changes, so the state callbacks are not repeated.
        if (mCurrentParentSelection == selectedIndex) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ChildSelectionView) {
                // For a wrapped group the state goes on its inner parent view, leaving the child
                // items' state alone.
                child = ((ChildSelectionView) child).getParentItemView();
            }
            boolean selected = i == selectedIndex;
            // A registered state listener fully replaces the default setSelected handling.
            if (mItemViewStateListener != null) {
                if (selected) {
                    mItemViewStateListener.onSelectedState(i, child, mAdapter);
                } else {
                    mItemViewStateListener.onUnselectedState(i, child, mAdapter);
                }
            } else {
                child.setSelected(selected);
            }
        }
    }

    private void expandOrCollapse(int parentIndex, View parentItemView) {
        if (!(parentItemView instanceof ChildSelectionView)) return;
        int childCount = ((ChildSelectionView) parentItemView).getChildCount();
        // A wrapper holding only its parent view, as when getChildCount returned 0, has nothing to
        // toggle.
        if (childCount <= 1) return;
        // The first child's visibility stands for the whole group, since expand, collapse and
        // applyCollapse always set every child alike.
        int visibility = ((ViewGroup) parentItemView).getChildAt(FIRST_PARENT_INDEX + 1).getVisibility();
        if (visibility == View.VISIBLE) {
            collapse(parentItemView);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onCollapsed(parentIndex, parentItemView, mAdapter);
            }
        } else {
            expand(parentItemView);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onExpanded(parentIndex, parentItemView, mAdapter);
            }
        }
    }

    /**
     * Unlike collapse, this leaves mLastExpandedView unchanged, which suits building views before
     * any expansion.
     */
    private void applyCollapse(View parentItemView) {
        if (parentItemView instanceof ViewGroup) {
            for (int i = FIRST_PARENT_INDEX + 1; i < ((ViewGroup) parentItemView).getChildCount(); i++) {
                ((ViewGroup) parentItemView).getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private void collapse(View parentItemView) {
        if (parentItemView instanceof ViewGroup) {
            for (int i = FIRST_PARENT_INDEX + 1; i < ((ViewGroup) parentItemView).getChildCount(); i++) {
                ((ViewGroup) parentItemView).getChildAt(i).setVisibility(GONE);
            }
            mLastExpandedView = null;
        }
    }

    private void expand(View parentItemView) {
        if (parentItemView instanceof ViewGroup) {
            for (int i = FIRST_PARENT_INDEX + 1; i < ((ViewGroup) parentItemView).getChildCount(); i++) {
                ((ViewGroup) parentItemView).getChildAt(i).setVisibility(VISIBLE);
            }
            mLastExpandedView = parentItemView;
        }
    }

    /**
     * offset is the number of views already in the wrapper, 1 at build time, so adapter child i
     * sits at wrapper index i + 1.
     */
    private void addChildrenView(int parentIndex, View parentItemView, int childCount) {
        ChildSelectionView childSelectionView = (ChildSelectionView) parentItemView;
        int offset = childSelectionView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewHolder viewHolder = mAdapter.createChildItemViewHolder(childSelectionView);
            childSelectionView.addView(viewHolder.mView);
            mAdapter.bindChildItemViewHolder(parentIndex, viewHolder, i);
            // Both the wrapper index and the offset are passed, so the click handler can convert
            // back, e.g. wrapper index 3 minus offset 1 gives child 2.
            childSelectionView.bindChildItemViewClick(i + offset, offset, viewHolder.mView, parentIndex, this);
        }
    }

    public ExpandSelectionAdapter getAdapter() {
        return mAdapter;
    }

    public OnSelectionItemListener getOnSelectionItemListener() {
        return mSelectionItemListener;
    }

    /**
     * hasChildren defaults to false; an adapter with children overrides it along with
     * getChildCount and the child view methods.
     */
    public static abstract class ExpandSelectionAdapter<P, C> {

        private List<P> mData;

        public ExpandSelectionAdapter(List<P> data) {
            mData = data;
        }

        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        public P getItem(int index) {
            return mData != null ? mData.get(index) : null;
        }

        public boolean hasChildren(int parentIndex) {
            return false;
        }

        public abstract ViewHolder createParentItemViewHolder(ViewGroup parent);

        public abstract void bindParentItemViewHolder(ViewHolder viewHolder, int position);

        public abstract ViewHolder createChildItemViewHolder(ViewGroup parent);

        public abstract void bindChildItemViewHolder(int parentPosition, ViewHolder viewHolder, int childPosition);

        public abstract C getChildItem(int parentPosition, int childPosition);

        public abstract int getChildCount(int parentPosition);
    }

    public static class ChildSelectionView extends LinearLayout {

        private static final int PARENT_ITEM_VIEW_INDEX = 0;
        private static final int INVALID_CHILD_INDEX = -1;
        /**
         * Wrapper index of the selected child, not the adapter index; -1 means none.
         */
        private int mCurrentChildSelection = INVALID_CHILD_INDEX;

        public ChildSelectionView(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(VERTICAL);
        }

        public View getParentItemView() {
            return getChildAt(PARENT_ITEM_VIEW_INDEX);
        }

        public int getCurrentSelection() {
            return mCurrentChildSelection;
        }

        public void bindChildItemViewClick(final int whichChildIndex, final int offsetIndex, final View view,
                                    final int parentIndex, final ExpandSelectionView expandSelectionView) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected child does nothing and reports nothing.
                    if (mCurrentChildSelection == whichChildIndex) return;
                    updateSelectionItem(whichChildIndex);
                    if (expandSelectionView.getOnSelectionItemListener() != null) {
                        // Reports the adapter child index, obtained by subtracting the parent
                        // view's slot from the wrapper index.
                        expandSelectionView.getOnSelectionItemListener().onChildItemSelected(
                                whichChildIndex - offsetIndex, parentIndex, view, expandSelectionView.getAdapter());
                    }
                    mCurrentChildSelection = whichChildIndex;
                }
            });
        }

        /**
         * Only child items get setSelected here; the parent view's state is left to the outer
         * view.
         */
        private void updateSelectionItem(int selectedIndex) {
            // 0 是父选项
            for (int i = PARENT_ITEM_VIEW_INDEX + 1; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selectedIndex);
            }
        }

        /**
         * After clear, a click on any child, including the one selected before, is reported again.
         */
        public void clear() {
            mCurrentChildSelection = INVALID_CHILD_INDEX;
            for (int i = PARENT_ITEM_VIEW_INDEX + 1; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }

    }
}
