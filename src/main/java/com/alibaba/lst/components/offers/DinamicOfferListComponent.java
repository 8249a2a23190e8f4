/*
 * Drives an endlessly scrolling vertical offer list; an external loader fetches the pages and
 * reports back through the callback methods. Callers chain dataLoader, attachTo and setup. setup
 * must run before any callback, since the callbacks all use the adapter it creates. The loading
 * state and the current page number are shared by the callbacks, the scroll listener and the retry
 * button. onLoading records the page being fetched; results or errors for other pages are ignored,
 * and a page with fewer than PAGE_SIZE items ends the list. updateViewStatus then shows, updates
 * or removes the progress footer to match the state.
 */
package com.alibaba.lst.components.offers;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.tracker.OfferIndexer;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class DinamicOfferListComponent implements DinamicOfferDataLoderCallback {
    /**
     * A page with fewer items than this is taken as the last page; the value also offsets offer
     * indexes.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_START = 1;

    private RecyclerView mRecyclerView;
    private FlexibleAdapter<AbstractFlexibleItem> mOfferListAdapter;

    private ArrayList<AbstractFlexibleItem> mAdapterItems = new ArrayList<>();
    private OfferProgressItem mProgressItem;
    private LoadingStates mLoadingStates = LoadingStates.IDLE;
    /**
     * Page to request next. It advances only after a full page loads, so after an error both retry
     * and load-more request the same page again.
     */
    private int mCurrentPage = PAGE_START;
    private OfferListDataLoder mOfferListDataLoder;

    @Override
    public void onLoadError(int page, Throwable throwable) {
        // Errors for any page other than the one last reported as loading are dropped.
        if (page != mCurrentPage) return;
        if (page == PAGE_START) {
            mOfferListAdapter.clear();
        }
        mLoadingStates = LoadingStates.ERROR;
        updateViewStatus();
    }

    @Override
    public void onLoading(int page) {
        mCurrentPage = page;
        mLoadingStates = LoadingStates.LOADING;
        updateViewStatus();
    }

    @Override
    public void onLoaded(int page, List<JSONObject> pageData) {
        if (page != mCurrentPage) return;
        ArrayList<AbstractFlexibleItem> offerList = new ArrayList<>();
        if (CollectionUtils.sizeOf(pageData) > 0) {
            // Indexes continue after the earlier pages; for example, page 3 starts at (3 - 1) * 10
            // = 20.
            OfferIndexer.addIndexForJSONObject((page - 1) * PAGE_SIZE, pageData);
            for (int i = 0; i < CollectionUtils.sizeOf(pageData); i++) {
                offerList.add(new DinamicOfferFlexibleItem(pageData.get(i)));
            }
        }
        onResultItems(page, offerList);
    }

    public DinamicOfferListComponent dataLoader(OfferListDataLoder dataLoder) {
        this.mOfferListDataLoder = dataLoder;
        return this;
    }

    public DinamicOfferListComponent attachTo(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        return this;
    }

    public DinamicOfferListComponent setup() {
        mProgressItem = new OfferProgressItem();
        mProgressItem.setOnRetryListener(new OfferProgressItem.OnRetryListener() {
            @Override
            public void onRetry() {
                if (mOfferListDataLoder != null) {
                    // Requests the page that failed again, because mCurrentPage was not advanced.
                    mOfferListDataLoder.requestMoreOfferList(mCurrentPage);
                }
            }
        });
        mOfferListAdapter = new FlexibleAdapter<>(mAdapterItems);
        // Load-more fires when scrolling comes within the threshold of 2 items of the end.
        mOfferListAdapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void noMoreLoad(int newItemsSize) {

            }

            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                // Only an idle list requests more. A load in progress, an error waiting for retry
                // or a finished list starts no new request.
                if (mLoadingStates == LoadingStates.IDLE) {
                    if (mOfferListDataLoder != null) {
                        mOfferListDataLoder.requestMoreOfferList(mCurrentPage);
                    }
                } else if (mLoadingStates == LoadingStates.COMPLETE) {
                    updateViewStatus();
                }
            }
        }, mProgressItem).setEndlessScrollThreshold(2);

        RecyclerViewSetuper setuper = new RecyclerViewSetuper(mRecyclerView);
        setuper.oriention(LinearLayoutManager.VERTICAL).adapter(mOfferListAdapter).setup();
        return this;
    }

    public void onResultItems(int page, ArrayList<AbstractFlexibleItem> flxItems) {
        // For example, page 1 with 10 items stays IDLE and moves mCurrentPage to 2. A later page
        // with 4 items becomes COMPLETE, and the page number stays where it is.
        boolean isComplete = CollectionUtils.sizeOf(flxItems) < DinamicOfferListComponent.PAGE_SIZE;
        // Items are applied only while that same page is loading; anything else is dropped without
        // touching the list.
        if (mLoadingStates == LoadingStates.LOADING && mCurrentPage == page) {
            mLoadingStates = isComplete ? LoadingStates.COMPLETE : LoadingStates.IDLE;
            // A first-page result replaces the whole list instead of appending to it.
            if (page == PAGE_START) {
                mOfferListAdapter.clear();
            }
            mOfferListAdapter.onLoadMoreComplete(flxItems);
            if (!isComplete) mCurrentPage++;
            updateViewStatus();
        }
    }

    public void destory() {}

    enum LoadingStates {
        IDLE,
        LOADING,
        ERROR,
        COMPLETE,
    }

    /**
     * Counts offer rows by excluding items whose view type is the progress layout.
     */
    private int getMainItemCount() {
        return mOfferListAdapter.getItemCount()
                - mOfferListAdapter.getItemCountOfTypes(R.layout.component_recycle_item_progress);
    }

    private void updateViewStatus() {

        if (mCurrentPage == PAGE_START && mLoadingStates == LoadingStates.COMPLETE) {
            getMainItemCount();
        }

        // A complete list gets a null endless progress item, which turns off further load-more
        // callbacks.
        mOfferListAdapter.setEndlessProgressItem(mLoadingStates == LoadingStates.COMPLETE ? null : mProgressItem);

        boolean showProgressItem = false;
        // No footer is shown while the list has no offers or is idle. Otherwise the footer shows
        // an error, loading or no-more status.
        if (getMainItemCount() <= 0 || (mLoadingStates == LoadingStates.IDLE)) {
            showProgressItem = false;
        } else {
            showProgressItem = true;

            if (mLoadingStates == LoadingStates.ERROR) {
                mProgressItem.setStatus(OfferProgressItem.StatusEnum.ON_ERROR);
            } else if (mLoadingStates == LoadingStates.LOADING) {
                mProgressItem.setStatus(OfferProgressItem.StatusEnum.MORE_TO_LOAD);
            } else if (mLoadingStates == LoadingStates.COMPLETE) {
                mProgressItem.setStatus(OfferProgressItem.StatusEnum.NO_MORE_LOAD);
            }
        }

        if (showProgressItem) {
            int footerItemPosition = mOfferListAdapter.getGlobalPositionOf(mProgressItem);
            // The footer is added on first use and afterwards only redrawn in place.
            if (footerItemPosition < 0) {
                mOfferListAdapter.addScrollableFooter(mProgressItem);
            } else {
                mOfferListAdapter.notifyItemChanged(mOfferListAdapter.getGlobalPositionOf(mProgressItem));
            }
        } else {
            int footerItemPosition = mOfferListAdapter.getGlobalPositionOf(mProgressItem);
            if (footerItemPosition >= 0) {
                // The footer is removed both as an item and from the scrollable footer list.
                mOfferListAdapter.removeItem(footerItemPosition);
                mOfferListAdapter.removeScrollableFooter(mProgressItem);
            }
        }
    }

    /**
     * Implemented by the host to start fetching the given page; the results come back through the
     * callback methods.
     */
    public interface OfferListDataLoder {
        void requestMoreOfferList(int currentPage);
    }
}
