/*
 * Runs a paged list of offers in a RecyclerView, with an endless-scroll footer that shows loading,
 * error and end-of-list states. Callers configure it with dataLoader and attachTo and then call
 * setup, which creates the adapter and the progress item. Scrolling near the end asks the loader
 * for mCurrentPage. The loader reports back through onLoading, onLoaded and onLoadError, which
 * move mLoadingStates between IDLE, LOADING, ERROR and COMPLETE. Every state change ends in
 * updateViewStatus, which keeps the footer consistent with that state.
 */
package com.alibaba.lst.components.offers;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.tracker.OfferIndexer;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class OfferListComponent implements OfferDataLoderCallback {
    /**
     * A page returning fewer items than this is treated as the last page.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_START = 1;
    private RecyclerView mRecyclerView;

    public interface OfferListDataLoder {
        void requestMoreOfferList(int page);
    }

    private OfferListDataLoder mOfferListDataLoder;

    private FlexibleAdapter<AbstractFlexibleItem> mOfferListAdapter;
    private OfferProgressItem mProgressItem;
    private ArrayList<AbstractFlexibleItem> mAdapterItems = new ArrayList<>();

    enum LoadingStates {
        IDLE,
        LOADING,
        ERROR,
        COMPLETE
    }

    private LoadingStates mLoadingStates = LoadingStates.IDLE;
    /**
     * The page that is currently loading or will be requested next. It advances only after a full
     * page arrives.
     */
    private int mCurrentPage = PAGE_START;
    @Override
    public void onLoadError(int page, Throwable throwable) {
        // Errors for any page other than the one last announced by onLoading are dropped.
        if (page != mCurrentPage) {
            return;
        }
        // A failed first page clears the list, so stale rows from an earlier load are not left
        // behind the error footer.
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
    public void onLoaded(int page, List<Offer> offers) {
        if (page != mCurrentPage) {
            return;
        }

        ArrayList<AbstractFlexibleItem> offerItems = new ArrayList<>();
        if (CollectionUtils.sizeOf(offers) > 0) {
            // Offers are numbered across pages from (page - 1) * PAGE_SIZE, e.g. 20 for page 3.
            OfferIndexer.addIndex((page - 1) * PAGE_SIZE, offers);

            for (int index = 0; index < CollectionUtils.sizeOf(offers); index++) {
                OfferFlexibleItem orderFlexibleItem = new OfferFlexibleItem(offers.get(index));
                offerItems.add(orderFlexibleItem);
            }
        }
        onResultItems(page, offerItems);
    }

    public OfferListComponent dataLoader(OfferListDataLoder dataLoder) {
        mOfferListDataLoder = dataLoder;
        return this;
    }

    public OfferListComponent attachTo(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        return this;
    }

    public OfferListComponent setup() {
        mProgressItem = new OfferProgressItem();
        mProgressItem.setOnRetryListener(new OfferProgressItem.OnRetryListener() {
            @Override
            public void onRetry() {
                if (null != mOfferListDataLoder) {
                    mOfferListDataLoder.requestMoreOfferList(mCurrentPage);
                }
            }

        });
        // The adapter is built on mAdapterItems, which starts empty; rows arrive only through
        // onLoadMoreComplete.
        mOfferListAdapter = new FlexibleAdapter<>(mAdapterItems);
        mOfferListAdapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void noMoreLoad(int i) {

            }

            @Override
            public void onLoadMore(int i, int i1) {
                // Loading is requested only from IDLE. In LOADING it waits, in ERROR the user must
                // tap retry on the footer, and in COMPLETE the footer is only refreshed.
                if (mLoadingStates == LoadingStates.IDLE) {
                    if (null != mOfferListDataLoder) {
                        mOfferListDataLoder.requestMoreOfferList(mCurrentPage);
                    }
                } else if (mLoadingStates == LoadingStates.COMPLETE) {
                    updateViewStatus();
                }
            }

        }, mProgressItem).setEndlessScrollThreshold(2);

        new RecyclerViewSetuper(mRecyclerView).oriention(RecyclerView.VERTICAL).adapter(mOfferListAdapter).setup();
        return this;
    }

    public void onResultItems(int currentPage, ArrayList<AbstractFlexibleItem> items) {
        boolean noMoreLoad = CollectionUtils.sizeOf(items) < PAGE_SIZE;
        // Results are accepted only for the page marked as loading, which drops late or duplicate
        // responses.
        if (!(mLoadingStates == LoadingStates.LOADING && mCurrentPage == currentPage)) {
            return;
        }
        // For example, 7 items mark the list COMPLETE and keep the page, while 10 items return it
        // to IDLE and advance the page.
        mLoadingStates = noMoreLoad ? LoadingStates.COMPLETE : LoadingStates.IDLE;
        if (currentPage == PAGE_START) {
            // Loading the first page replaces the existing rows instead of appending to them.
            mOfferListAdapter.clear();
        }
        mOfferListAdapter.onLoadMoreComplete(items);
        if (!noMoreLoad) {
            mCurrentPage += 1;
        }
        updateViewStatus();
    }

    private int getMainItemCount() {
        // Counts offer rows only, by subtracting rows whose view type is the progress layout.
        return mOfferListAdapter.getItemCount() - mOfferListAdapter.getItemCountOfTypes(R.layout.component_recycle_item_progress);
    }

    private void updateViewStatus() {
        boolean showProgress = false;

        // Removing the endless progress item in COMPLETE stops further load-more callbacks.
        mOfferListAdapter.setEndlessProgressItem(mLoadingStates == LoadingStates.COMPLETE ? null : mProgressItem);
        // The footer appears only when offer rows exist and a load is running, has failed or has
        // finished; an empty list or an IDLE state hides it.
        if (getMainItemCount() > 0 && mLoadingStates != LoadingStates.IDLE) {
            if (mLoadingStates == LoadingStates.ERROR) {
                mProgressItem.setStatus(OfferProgressItem.StatusEnum.ON_ERROR);
            } else if (mLoadingStates == LoadingStates.LOADING) {
                mProgressItem.setStatus(OfferProgressItem.StatusEnum.MORE_TO_LOAD);
            } else if (mLoadingStates == LoadingStates.COMPLETE) {
                mProgressItem.setStatus(OfferProgressItem.StatusEnum.NO_MORE_LOAD);
            }
            showProgress = true;
        }
        if (showProgress) {
            if (mOfferListAdapter.getGlobalPositionOf(mProgressItem) < 0) {
                mOfferListAdapter.addScrollableFooter(mProgressItem);
            } else {
                mOfferListAdapter.notifyItemChanged(mOfferListAdapter.getGlobalPositionOf(mProgressItem));
            }
        } else {
            int index = mOfferListAdapter.getGlobalPositionOf(mProgressItem);
            if (index >= 0) {
                mOfferListAdapter.removeItem(index);
                mOfferListAdapter.removeScrollableFooter(mProgressItem);
            }
        }
    }

    public void destory() {

    }
}
