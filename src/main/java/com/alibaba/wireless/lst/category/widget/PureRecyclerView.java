/*
 * Wraps a RecyclerView in a FrameLayout together with progress, empty and error containers, and
 * shows exactly one of the four at a time through hideAllView() followed by a single VISIBLE.
 * PureAdapter places its data items first and its footer ItemViews after them. Each footer's
 * hashCode serves as its view type, so onCreateViewHolder and onBindViewHolder can send footer
 * positions to the footer itself. The load-more calls on the outer view go through the adapter to
 * one MoreFooter that is created on first use. That footer's flag decides which layout it inflates
 * and whether binding it starts the next page load, and add/addAll update the flag from the size
 * of each page. setAdapter must come before any load-more call, because those calls go through
 * mAdapter.
 */
package com.alibaba.wireless.lst.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PureRecyclerView extends FrameLayout {

    private RecyclerView mRecycler;
    private PureAdapter mAdapter;

    private ViewGroup mProgressContainer;
    private ViewGroup mEmptyContainer;
    private ViewGroup mErrorContainer;

    public PureRecyclerView(Context context) {
        this(context, null);
    }

    public PureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        hideAllView();
    }

    /**
     * Leaves the RecyclerView INVISIBLE rather than GONE, so it keeps its size while a state
     * container covers it.
     */
    private void hideAllView() {
        mEmptyContainer.setVisibility(GONE);
        mProgressContainer.setVisibility(GONE);
        mErrorContainer.setVisibility(GONE);
        mRecycler.setVisibility(INVISIBLE);
    }

    /**
     * The containers are added after the RecyclerView, so in this FrameLayout they draw on top of
     * it.
     */
    private void initView() {
        mRecycler = createRecyclerView();
        addView(mRecycler);
        mProgressContainer = createCommonContainer();
        addView(mProgressContainer);
        mEmptyContainer = createCommonContainer();
        addView(mEmptyContainer);
        mErrorContainer = createCommonContainer();
        addView(mErrorContainer);
    }

    private ViewGroup createCommonContainer() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    private RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no item animator, footer state changes made through notifyItemChanged swap in at
        // once without a fade.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * getItemCount includes footers, so an adapter with only footers counts as non-empty and shows
     * the list. An empty adapter asks for the progress state, which does nothing unless a progress
     * view has been set.
     */
    public void setAdapter(PureAdapter adapter) {
        mRecycler.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            showProgress();
        } else {
            showRecycler();
        }
        this.mAdapter = adapter;
    }

    /**
     * Creates the MoreFooter and adds it as a footer if it does not exist yet.
     */
    public void setLoadMore(int moreViewRes, PureAdapter.OnMoreListener onLoadMoreListener) {
        mAdapter.setMore(moreViewRes, onLoadMoreListener);
    }

    public void setNoMore(int moreViewRes) {
        mAdapter.setNoMore(moreViewRes);
    }


    public void setErrorMore(int moreViewRes, PureAdapter.OnMoreErrorListener onLoadMoreListener) {
        mAdapter.setErrorMore(moreViewRes, onLoadMoreListener);
    }

    public void stopLoadMore() {
        mAdapter.stopLoadMore();
    }

    public void pauseLoadMore() {
        mAdapter.pauseLoadMore();
    }

    public void resumeLoadMore() {
        mAdapter.resumeLoadMore();
    }


    public void showRecycler() {
        hideAllView();
        mRecycler.setVisibility(VISIBLE);
    }

    public void showProgress() {
        // If no progress view was set, the call is ignored and the current state stays on screen;
        // showError and showEmpty follow the same rule.
        if (mProgressContainer.getChildCount() > 0) {
            hideAllView();
            mProgressContainer.setVisibility(VISIBLE);
        }
    }

    public void showError() {
        if (mErrorContainer.getChildCount() > 0) {
            hideAllView();
            mErrorContainer.setVisibility(VISIBLE);
        }
    }

    public void showEmpty() {
        if (mEmptyContainer.getChildCount() > 0) {
            hideAllView();
            mEmptyContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces any earlier progress view, so the container holds at most one child set through
     * this method.
     */
    public void setProgressView(View progressView) {
        if (mProgressContainer.getChildCount() > 0) {
            mProgressContainer.removeAllViews();
        }
        mProgressContainer.addView(progressView);
    }

    public void setErrorView(View errorView) {
        if (mErrorContainer.getChildCount() > 0) {
            mErrorContainer.removeAllViews();
        }
        mErrorContainer.addView(errorView);
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyContainer.getChildCount() > 0) {
            mEmptyContainer.removeAllViews();
        }
        mEmptyContainer.addView(emptyView);
    }

    public void setEmptyView(int layoutId) {
        if (mEmptyContainer.getChildCount() > 0) {
            mEmptyContainer.removeAllViews();
        }
        // Inflating with the container as root attaches the layout to it directly.
        LayoutInflater.from(getContext()).inflate(layoutId, mEmptyContainer);
    }

    public void setProgressView(int layoutId) {
        if (mProgressContainer.getChildCount() > 0) {
            mProgressContainer.removeAllViews();
        }
        LayoutInflater.from(getContext()).inflate(layoutId, mProgressContainer);
    }

    public void setErrorView(int layoutId) {
        if (mErrorContainer.getChildCount() > 0) {
            mErrorContainer.removeAllViews();
        }
        LayoutInflater.from(getContext()).inflate(layoutId, mErrorContainer);
    }



    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Data and footers share one position space. Positions below getCount() index mObjects, and
     * positions from getCount() onward index footers in the order they were added.
     */
    public static abstract class PureAdapter<T> extends RecyclerView.Adapter {

        public interface OnMoreListener {
            void onLoadMore();
        }

        public interface OnMoreErrorListener {
            void onMoreErrorShow();

            void onMoreErrorClick();
        }

        public interface ItemView {

            View onCreateView(ViewGroup parent);

            void onBindView(View view);
        }

        /**
         * The list passed to the one-argument constructor is kept as is, so add and clear change
         * the caller's list too.
         */
        protected List<T> mObjects = new ArrayList<>();
        protected ArrayList<ItemView> footers = new ArrayList<>();
        /**
         * Guards only the list changes; the notify calls run outside the lock.
         */
        private final Object mLock = new Object();

        private MoreFooter mMoreFooter;
        private RecyclerView mRecyclerView;

        /**
         * The new footer goes after the data and every earlier footer. For example, with 10 items
         * and no footers, the insert is reported at position 10.
         */
        public void addFooter(ItemView itemView) {
            if (itemView == null) {
                throw new NullPointerException("ItemView can't be null");
            }
            footers.add(itemView);
            notifyItemInserted(getCount() + footers.size() - 1);
        }

        public PureAdapter() {

        }

        public PureAdapter(List<T> objects) {
            mObjects = objects;
        }

        public int getCount() {
            return mObjects.size();
        }

        /**
         * If data is already present, counts it as a loaded page, so the footer moves straight to
         * the more state.
         */
        private void setMore(int moreViewRes, OnMoreListener onMoreListener) {
            getMoreFooter().setMore(moreViewRes, onMoreListener);
            if (getCount() > 0) {
                getMoreFooter().addData(getCount());
            }
        }

        private void setNoMore(int moreViewRes) {
            getMoreFooter().setNoMore(moreViewRes);
        }

        private void setErrorMore(int moreViewRes, OnMoreErrorListener onMoreErrorListener) {
            getMoreFooter().setErrorMore(moreViewRes, onMoreErrorListener);
        }

        private void stopLoadMore() {
            getMoreFooter().stopLoadMore();
        }

        private void pauseLoadMore() {
            getMoreFooter().pauseLoadMore();
        }

        private void resumeLoadMore() {
            getMoreFooter().resumeLoadMore();
        }

        RecyclerView getRecyclerView() {
            return mRecyclerView;
        }

        /**
         * Adding the footer here means it joins the footer list on the first load-more call, after
         * any footers added before that call.
         */
        private MoreFooter getMoreFooter() {
            if (mMoreFooter == null) {
                mMoreFooter = new MoreFooter(this);
                addFooter(mMoreFooter);
            }
            return mMoreFooter;
        }

        /**
         * The footer is told about the page before the insert: a null object counts as an empty
         * page and moves the footer to no-more, and a non-null one counts as one item and keeps it
         * at more.
         */
        public void add(T object) {
            if (mMoreFooter != null) {
                getMoreFooter().addData(object == null ? 0 : 1);
            }
            if (object != null) {
                synchronized (mLock) {
                    mObjects.add(object);
                }
                notifyItemInserted(getCount() - 1);
            }
        }


        /**
         * The insert is reported at the end of the data. For example, 20 items plus 10 gives start
         * 20 and count 10, while a null or empty collection reports count 0 and lets the footer
         * switch to no-more.
         */
        public void addAll(Collection<? extends T> collection) {
            if (mMoreFooter != null) {
                getMoreFooter().addData(collection == null ? 0 : collection.size());
            }
            if (collection != null && collection.size() != 0) {
                synchronized (mLock) {
                    mObjects.addAll(collection);
                }
            }
            int insertedCount = collection == null ? 0 : collection.size();
            notifyItemRangeInserted(getCount() - insertedCount, insertedCount);
        }

        public void addAll(T[] items) {
            if (mMoreFooter != null) {
                getMoreFooter().addData(items == null ? 0 : items.length);
            }
            if (items != null && items.length != 0) {
                synchronized (mLock) {
                    Collections.addAll(mObjects, items);
                }
            }
            int insertedCount = items == null ? 0 : items.length;
            notifyItemRangeInserted(getCount() - insertedCount, insertedCount);
        }

        /**
         * Hiding the footer first also clears its loading flag, so the next page can trigger a
         * fresh load.
         */
        public void clear() {
            if (mMoreFooter != null) {
                getMoreFooter().hide();
            }
            synchronized (mLock) {
                mObjects.clear();
            }
            notifyDataSetChanged();
        }

        int getFooterCount() {
            return footers.size();
        }

        /**
         * Capitalised hooks for subclasses; the lower-case RecyclerView overrides below are final
         * and handle footers before calling these.
         */
        public abstract RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void OnBindViewHolder(RecyclerView.ViewHolder holder, int position);

        @Override
        public final int getItemCount() {
            return mObjects.size() + footers.size();
        }

        /**
         * Subclass view types must not equal a footer's hashCode, because onCreateViewHolder
         * checks footers first and would treat a matching type as a footer.
         */
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;

            // when the inserted range is the whole data set, scroll back to the top
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (recyclerView.getAdapter() instanceof PureAdapter) {
                        PureAdapter adapter = (PureAdapter) recyclerView.getAdapter();
                        // An insert whose count equals the whole data size is a first page, for
                        // example 20 items added just after clear(); in that case the list scrolls
                        // back to the top. This happens only when footers exist.
                        if (adapter.getFooterCount() > 0 && adapter.getCount() == itemCount) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
            });
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // find footer view
            View footer = null;
            // A footer whose hashCode equals the view type inflates its own view. A full-span
            // StaggeredGridLayoutManager.LayoutParams built from that view's own params makes it
            // cover every column of a staggered grid.
            for (ItemView itemView : footers) {
                if (itemView.hashCode() == viewType) {
                    footer = itemView.onCreateView(parent);
                    ViewGroup.LayoutParams lp = footer.getLayoutParams();
                    final ViewGroup.LayoutParams layoutParams;
                    if (lp != null) {
                        // Always a StaggeredGridLayoutManager.LayoutParams, so the instanceof
                        // check below always passes.
                        layoutParams = new StaggeredGridLayoutManager.LayoutParams(lp);
                    } else {
                        layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                    }
                    footer.setLayoutParams(layoutParams);
                }
            }
            if (footer != null) {
                return new MoreViewHolder(footer);
            } else {
                // not found
                // create normal item
                return OnCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The offset into footers. For example, with 20 items, position 20 gives i = 0, the
            // first footer, and position 5 gives i = -15, a data item.
            int i = position - mObjects.size();
            if (footers.size() == 0 || i < 0) {
                OnBindViewHolder(holder, position);
            } else {
                footers.get(i).onBindView(holder.itemView);
            }
        }

        @Override
        public final int getItemViewType(int position) {
            if (footers.size() != 0) {
                int i = position - mObjects.size();
                if (i >= 0) {
                    // A footer's view type changes whenever its hashCode changes, as MoreFooter's
                    // does with each state.
                    return footers.get(i).hashCode();
                }
            }
            return getViewType(position);
        }

        public T getItem(int position) {
            return mObjects.get(position);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A footer with four states held in flag. Every state change redraws the last adapter
     * position, which assumes this footer is the last footer, and the next bind acts on the
     * current state.
     */
    static class MoreFooter implements PureAdapter.ItemView {
        static final int HIDE = 0;
        static final int SHOW_MORE = 1;
        static final int SHOW_ERROR = 2;
        static final int SHOW_NO_MORE = 3;
        private PureAdapter mPureAdapter;
        // 0 不显示
        // 1 显示more
        // 2 显示错误
        // 3 显示没有更多
        private int flag = HIDE;
        private int moreViewRes = 0;
        private int noMoreViewRes = 0;
        private int errorViewRes = 0;

        /**
         * Set by showError so that the first bind after it does not report onMoreErrorShow; the
         * bind clears it again.
         */
        boolean skipError = false;
        boolean skipNoMore = false;

        /**
         * Keeps onLoadMore to one call per page. It is set when a load starts and cleared by
         * addData, hide, stopLoadMore, pauseLoadMore and resumeLoadMore.
         */
        private boolean isLoadingMore = false;
        private PureAdapter.OnMoreListener onMoreListener;
        private PureAdapter.OnMoreErrorListener onErrorMoreListener;

        void showError() {
            skipError = true;
            flag = SHOW_ERROR;
            if (mPureAdapter.getItemCount() > 0) {
                mPureAdapter.notifyItemChanged(mPureAdapter.getItemCount() - 1);
            }
        }

        void showMore() {
            flag = SHOW_MORE;
            //进行下一次加载更多
            if (mPureAdapter.getItemCount() > 0) {
                mPureAdapter.notifyItemChanged(mPureAdapter.getItemCount() - 1);
            }
        }

        void showNoMore() {
            skipNoMore = true;
            flag = SHOW_NO_MORE;
            if (mPureAdapter.getItemCount() > 0) {
                mPureAdapter.notifyItemChanged(mPureAdapter.getItemCount() - 1);
            }
        }

        void hide() {
            flag = HIDE;
            if (mPureAdapter.getItemCount() > 0) {
                mPureAdapter.notifyItemChanged(mPureAdapter.getItemCount() - 1);
            }
            isLoadingMore = false;
        }

        public void stopLoadMore() {
            showNoMore();
            flag = SHOW_NO_MORE;
            isLoadingMore = false;
        }

        void pauseLoadMore() {
            showError();
            flag = SHOW_ERROR;
            isLoadingMore = false;
        }

        /**
         * Clears the loading flag before calling onMoreViewShowed, so a retry asks for the next
         * page at once. The bind that follows then finds a load already running and does not call
         * again.
         */
        void resumeLoadMore() {
            isLoadingMore = false;
            showMore();
            flag = SHOW_MORE;
            onMoreViewShowed();
        }

        private void onMoreViewShowed() {
            if (!isLoadingMore && onMoreListener != null) {
                isLoadingMore = true;
                // Nested scrolling stays off on the RecyclerView while a page loads; addData turns
                // it back on.
                setNestedScrollingEnabled(false);
                onMoreListener.onLoadMore();
            }
        }

        private void setMore(int moreViewRes, PureAdapter.OnMoreListener onMoreListener) {
            this.moreViewRes = moreViewRes;
            this.onMoreListener = onMoreListener;
        }

        private void setNoMore(int noMoreViewRes) {
            this.noMoreViewRes = noMoreViewRes;
        }

        private void setErrorMore(int errorViewRes, PureAdapter.OnMoreErrorListener onErrorMoreListener) {
            this.errorViewRes = errorViewRes;
            this.onErrorMoreListener = onErrorMoreListener;
        }

        /**
         * A non-empty page always goes to the more state. An empty page goes to no-more only from
         * the hide or more state, so an error state is kept: for example, addData(0) while in the
         * error state leaves the error footer showing.
         */
        private void addData(int count) {
            if (count != 0) {
                showMore();
                flag = SHOW_MORE;
            } else {
                if (flag == HIDE || flag == SHOW_MORE) {
                    showNoMore();
                    flag = SHOW_NO_MORE;
                }
            }
            isLoadingMore = false;
            setNestedScrollingEnabled(true);
        }

        MoreFooter(PureAdapter pureAdapter) {
            this.mPureAdapter = pureAdapter;
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            // The more, no-more and error states each need their layout resource to be set; an
            // unset resource, or the hide state, gives an empty FrameLayout.
            View result = null;
            switch (flag) {
                case SHOW_MORE:
                    if (moreViewRes != 0) {
                        result = LayoutInflater.from(parent.getContext()).inflate(moreViewRes, parent, false);
                    }
                    break;
                case SHOW_NO_MORE:
                    if (noMoreViewRes != 0) {
                        result = LayoutInflater.from(parent.getContext()).inflate(noMoreViewRes, parent, false);
                    }
                    break;
                case SHOW_ERROR:
                    if (errorViewRes != 0) {
                        result = LayoutInflater.from(parent.getContext()).inflate(errorViewRes, parent, false);
                    }
                    if (result != null) {
                        result.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onErrorMoreListener != null) {
                                    onErrorMoreListener.onMoreErrorClick();
                                }
                            }
                        });
                    }
                    break;
                case HIDE:
                default:
                    break;
            }
            if (result == null) {
                result = new FrameLayout(parent.getContext());
            }
            return result;
        }

        @Override
        public void onBindView(View view) {
            // Posted so that the load-more or error callback runs after the current layout pass,
            // not in the middle of binding.
            view.post(new Runnable() {
                @Override
                public void run() {
                    switch (flag) {
                        case SHOW_MORE: {
                            // Binding the more footer, which happens when it scrolls into view, is
                            // what starts the next page load.
                            onMoreViewShowed();
                            break;
                        }
                        case SHOW_ERROR: {
                            if (!skipError && onErrorMoreListener != null) {
                                onErrorMoreListener.onMoreErrorShow();
                            }
                            skipError = false;
                            break;
                        }
                        case SHOW_NO_MORE: {
                            skipNoMore = false;
                            break;
                        }
                        case HIDE:
                        default:
                            break;
                    }
                }
            });
        }

        void setNestedScrollingEnabled(boolean enabled) {
            // Does nothing until the adapter has been attached to a RecyclerView.
            if (mPureAdapter.getRecyclerView() != null) {
                mPureAdapter.getRecyclerView().setNestedScrollingEnabled(enabled);
            }
        }

        @Override
        public int hashCode() {
            // Gives a different view type for each of the four states, 13579 to 13582. When the
            // state changes, RecyclerView therefore uses a holder created for the new state
            // instead of rebinding one inflated for the old state.
            return flag + 13579;
        }
    }
}
