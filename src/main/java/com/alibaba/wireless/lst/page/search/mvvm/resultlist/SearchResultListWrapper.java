/*
 * Drives the search result list: it sets up the RecyclerView, pages through offers and, when the
 * first page is short, appends a recommendation block. Callers call onLoading(page) before each
 * fetch and then onData or onError with the same page number; the pair
 * mRequestingPage/mRequestState ties each response to the latest request and drops stale ones.
 * Scrolling near the end reaches onMoreAsked, then requestMore. That either publishes a
 * KeyValueFilterEvent asking for the next page or starts a recommend request, whose results come
 * back through mRecommendCallback. ResultAdapter receives the data and every state change for
 * display.
 */
package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.lst.business.recommend.RecommendComponent;
import com.alibaba.lst.business.recommend.RecommendContract;
import com.alibaba.lst.business.recommend.RecommendHeadItem;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;
import com.alibaba.lst.business.tracker.OfferIndexer;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.SearchABTestHelper;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.events.KeyValueFilterEvent;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SearchResultListWrapper implements OnMoreListener {

    private SuperRecyclerView mSuperRecyclerView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private ResultAdapter mResultAdapter;
    private String mKeyWord;
    /**
     * Category sent as categoryId with the recommend request; set only when a short page asks for
     * extended offers, just before requestMore.
     */
    private String mPredictedDeafCat;
    /**
     * Page number of the latest request, or REQUESTING_PAGE_RECOMMEND during the recommend phase;
     * onData, onError and the recommend callbacks ignore responses that do not match it.
     */
    private int mRequestingPage;
    /**
     * Holds one of the REQUEST_STATE_* values; it starts at 0, which matches none, so requestMore
     * starts nothing until onData has set a state.
     */
    private int mRequestState;

    public static final String SEARCH_LIST_ITEM_TYPE_OFFER = "offer";
    public static final String SEARCH_LIST_ITEM_TYPE_THEME = "theme";

    public static final int VIEW_TYPE_DEFAULT_ITEM = 10002;
    public static final int VIEW_TYPE_FOOTER = 10003;
    public static final int VIEW_TYPE_EMPTY = 10001;
    public static final int VIEW_TYPE_TOP_BRAND = 10004;

    /**
     * States: REQUESTING while a fetch is pending, NORMAL after a full page, LAST_NEED_MORE after
     * a short first page that still wants recommendations, LAST_NO_MORE when paging is over, and
     * the two error states.
     */
    public static final int REQUEST_STATE_REQUESTING = 100;
    public static final int REQUEST_STATE_RESULT_NORMAL = 102;
    public static final int REQUEST_STATE_RESULT_ERROR = 103;
    public static final int REQUEST_STATE_RESULT_LAST_NEED_MORE = 104;
    public static final int REQUEST_STATE_RESULT_LAST_NO_MORE = 105;
    public static final int REQUEST_STATE_RESULT_RECOMMEND_ERROR = 106;

    /**
     * Sentinel page number used while recommendations load; it sits far above any real page count,
     * so it never equals a beginPage.
     */
    public static final int REQUESTING_PAGE_RECOMMEND = Integer.MAX_VALUE - 1;

    /**
     * Holds only the latest page's items, not the whole list; addData appends them in the adapter.
     */
    private ArrayList<JSONObject> mResultItems;

    /**
     * Used both as the index offset per page and as the threshold for treating a page as the last
     * one; a page with fewer items than this ends normal paging.
     */
    public static int PAGE_SIZE = 10;

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    public ResultAdapter createResultAdapter(final SearchResultListWrapper wrapper, final CompositeSubscription mCompositeSubscription) {
        return new ResultAdapter(wrapper, mCompositeSubscription);
    }

    public SearchResultListWrapper(SuperRecyclerView superRecyclerView, CompositeSubscription compositeSubscription) {
        this.mSuperRecyclerView = superRecyclerView;
        mResultAdapter = createResultAdapter(this, compositeSubscription);

        if (SearchABTestHelper.singleInstance().isWaterfallStyle()) {
            int spanCount = getSpanCount();

            mStaggeredGridLayoutManager = new LstStaggeredGridLayoutManager(spanCount,
                    StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE keeps the staggered manager from moving items between spans to
            // fill gaps.
            mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mStaggeredGridLayoutManager.setItemPrefetchEnabled(false);
            mSuperRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            mSuperRecyclerView.addItemDecoration(new GridSpaceItemDecoration());

        } else {
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(superRecyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setItemPrefetchEnabled(false);
            mSuperRecyclerView.setLayoutManager(layoutManager);
        }
        mSuperRecyclerView.setAdapter(mResultAdapter);
        mSuperRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The 5 is the library's look-ahead threshold for calling onMoreAsked before the list end
        // is reached.
        mSuperRecyclerView.setupMoreListener(this, 5);
        // With no item animator, the adapter's full refreshes redraw without change animations.
        mSuperRecyclerView.getRecyclerView().setItemAnimator(null);
    }

    public void onFavResult(HashMap<String, Boolean> results) {
        if (mResultAdapter != null) {
            mResultAdapter.onFavResult(results);
        }
    }

    /**
     * Returns an empty string when no adapter exists.
     */
    public String onExposeOffers() {
        if (mResultAdapter != null) {
            return mResultAdapter.onExposeOffers();
        } else {
            return "";
        }
    }

    /**
     * Must run before the matching onData/onError, because both drop results whose page differs
     * from mRequestingPage. A first-page load also drops the previous search's recommend block.
     */
    public void onLoading(int beginPage) {
        mRequestState = REQUEST_STATE_REQUESTING;
        mRequestingPage = beginPage;
        // 当刷新第一页时

        if (beginPage == 1) {
            // 清空rec子列表数据
            clearRecommendData();
        }
    }

    private void clearRecommendData() {
        mResultAdapter.setRecommendData(null);
    }

    /**
     * Worked cases: null or no values gives false, one unselected value gives false, one selected
     * value gives true, and two or more give true. The size check runs before get(0), so get(0) is
     * only reached when exactly one value exists.
     */
    private boolean shouldShowTopBrand(SNBusinessResult brandResult) {
        int size = brandResult == null ? 0 : CollectionUtils.sizeOf(brandResult.getValues());
        boolean preChecked = size == 1 && brandResult.getValues().get(0).isSelected();
        return !(size <= 1 && !preChecked);
    }

    /**
     * Stores the list under "seriesOffers" even when it is null or empty, but records an exposure
     * only for a non-empty list, and then redraws the whole list.
     */
    public void onSeriesOffersResult(String offerId, ArrayList<SeriesOffer> items) {
        ResultAdapter adapter = mResultAdapter;
        if (adapter == null) {
            return;
        }

        JSONObject offerTemp = adapter.getItemOffer(offerId);
        if (offerTemp != null) {
            offerTemp.put("seriesOffers", items);

            if (items != null && items.size() > 0) {
                SearchAnalysis.get().onSeriesExpose(offerId);
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void onData(String trimSearchWord, int beginPage, OffersResult offersResult) {
        int itemSize;
        mKeyWord = trimSearchWord;

        // This runs before the stale-page check, so even a dropped response activates its bucket.
        if (!TextUtils.isEmpty(offersResult.bucketInfo)) {
            UTABTest.activateServer(offersResult.bucketInfo);
        }

        if (mRequestingPage != beginPage) {
            return;
        }

        mSuperRecyclerView.setVisibility(View.VISIBLE);
        mResultItems = offersResult.getItems();
        // Numbering continues across pages: page 3 starts at (3 - 1) * 10 = 20.
        addIndexForAll((beginPage - 1) * PAGE_SIZE);

        // A first page replaces the whole list; the extend bar and top brand are set only here,
        // and each is cleared when it does not apply.
        if (beginPage == 1) {
            // 搜索结果页第一页埋点
            LstTracker.newClickEvent(getPageName())
                .control("click_search")
                .property("event", "search")
                .property("keyword", mKeyWord)
                .property("predictedDeafCat", offersResult.predictedDeafCat)
                .property("objs", offersResult.trace.objs)
                .property("offerCount", offersResult.trace.offerCount)
                .send();

            itemSize = CollectionUtils.sizeOf(mResultItems);

            if (itemSize > 0 &&
                    offersResult.extendBarVO != null &&
                    offersResult.extendBarVO.extendWords != null) {

                mResultAdapter.setExtendResult(offersResult.extendBarVO);
                SearchAnalysis.get().onExtendWordsExposed(offersResult.extendBarVO);
            } else {
                mResultAdapter.setExtendResult(null);
            }

            // 当搜索结果内容不为空的时候 显示品牌feed
            if (shouldShowTopBrand(offersResult.getTopBrandResult()) &&
                    CollectionUtils.sizeOf(mResultItems) > 0) {
                mResultAdapter.setTopBrand(offersResult.getTopBrandResult());
                // Brand names are joined with commas, so brands named A and B give "A,B".
                String brandNames = null;
                if (offersResult.getTopBrandResult() != null &&
                        CollectionUtils.sizeOf(offersResult.getTopBrandResult().getValues()) > 0) {
                    brandNames = new Joiner(",")
                                .with(new Func1<Object, String>() {
                                    @Override
                                    public String call(Object item) {
                                        return ((SNBusinessResult.SNItem) item).getName();
                                    }
                                })
                                .of(offersResult.getTopBrandResult().getValues().iterator());
                }
                SearchAnalysis.get().onBrandFilterExpose(false, brandNames);
            } else {
                mResultAdapter.setTopBrand(null);
            }
            mResultAdapter.setData(mResultItems);
        } else if (CollectionUtils.sizeOf(mResultItems) > 0 && mResultAdapter != null) {
            // Later pages are appended only when they contain items.
            mResultAdapter.addData(mResultItems);
        }

        // With PAGE_SIZE 10: a full page gives NORMAL, and the next scroll asks for page + 1. A
        // 4-item first page with needExtendOffer gives LAST_NEED_MORE, and requestMore starts the
        // recommend request at once. A 4-item page 3 with needExtendOffer gives LAST_NO_MORE, so
        // requestMore only hides the progress.
        if (CollectionUtils.sizeOf(mResultItems) < PAGE_SIZE) {
            if (offersResult.needExtendOffer) {
                // 第一页不足时还需请求推荐，否则不再加载更多
                if (beginPage == 1) {
                    mRequestState = REQUEST_STATE_RESULT_LAST_NEED_MORE;
                } else {
                    mRequestState = REQUEST_STATE_RESULT_LAST_NO_MORE;
                }
                // Must be set before requestMore, because loadRecommendData reads it.
                mPredictedDeafCat = offersResult.predictedDeafCat;
                requestMore();
            } else {
                mRequestState = REQUEST_STATE_RESULT_LAST_NO_MORE;
            }
        } else {
            mRequestState = REQUEST_STATE_RESULT_NORMAL;
        }

        // In the LAST_NEED_MORE case requestMore has already switched to the recommend sentinel
        // with REQUESTING, so the adapter sees the pending recommend state instead.
        mResultAdapter.onStateChanged(mRequestingPage, mRequestState);
    }

    /**
     * The sentinel and state are set before loading, because mRecommendCallback acts only on that
     * exact pair.
     */
    private void requestRecommend() {
        mRequestingPage = REQUESTING_PAGE_RECOMMEND;
        mRequestState = REQUEST_STATE_REQUESTING;
        //开始请求子列表数据
        loadRecommendData();
    }

    /**
     * Extra params carry the query, the predicted category and the current page's offer ids as a
     * comma-separated string from arrayListToString.
     */
    private void loadRecommendData() {

        JSONObject obj = new JSONObject();
        obj.put("query", mKeyWord);
        obj.put("categoryId", mPredictedDeafCat);
        String itemList = arrayListToString(mResultItems);
        obj.put("itemList", itemList);
        RecommendComponent.from(mRecommendCallback)
                .scene("MIX_SERCH_INPUT")
                .page(getPageName())
                .spmAB(getSpm())
                .extraParams(obj.toJSONString())
                .loadRecommendWithRes();
    }

    /**
     * Passes the same callback object that loadRecommendData registered with
     * RecommendComponent.from.
     */
    public void destroyRecommendComponent() {
        RecommendComponent.destroy(mRecommendCallback);
    }

    /**
     * Fetches nothing itself: it publishes a "beginPage" KeyValueFilterEvent on the bus for this
     * view's context. The result is accepted only if it comes back with this page number.
     */
    private void requestNormalPage(int beginPage) {
        mRequestingPage = beginPage;
        mRequestState = REQUEST_STATE_REQUESTING;
        //开始请求更多数据
        KeyValueFilterEvent keyValueFilterEvent = new KeyValueFilterEvent("beginPage", beginPage);
        EasyRxBus.with(mSuperRecyclerView.getContext()).getBus(KeyValueFilterEvent.class).onNext(keyValueFilterEvent);
        String eventText = String.valueOf(keyValueFilterEvent);
        Log.d(SearchResultListWrapper.class, "keyValueFilterEvent: " + eventText);
    }

    /**
     * Only NORMAL (next page) and LAST_NEED_MORE (recommendations) start a request. Any other
     * state, including one still requesting, starts nothing and turns the footer progress off.
     */
    public void requestMore() {
        boolean requesting = false;
        if (mRequestState == REQUEST_STATE_RESULT_NORMAL) {
            requesting = true;
            requestNormalPage(mRequestingPage + 1);
        } else if (mRequestState == REQUEST_STATE_RESULT_LAST_NEED_MORE) {
            requesting = true;
            requestRecommend();
        }

        if (requesting) {
            mSuperRecyclerView.setLoadingMore(true);
            mSuperRecyclerView.showMoreProgress();

        } else {
            mSuperRecyclerView.setLoadingMore(false);
            mSuperRecyclerView.hideMoreProgress();

        }
    }

    /**
     * Shows the progress in every case, but re-requests only in REQUEST_STATE_RESULT_ERROR.
     * onError leaves mRequestingPage unchanged, so the failed page, or the recommend phase, is
     * asked for again.
     */
    public void retry() {
        mSuperRecyclerView.setLoadingMore(true);
        mSuperRecyclerView.showMoreProgress();
        if (mRequestState == REQUEST_STATE_RESULT_ERROR) {
            if (mRequestingPage == REQUESTING_PAGE_RECOMMEND) {
                requestRecommend();
            } else {
                requestNormalPage(mRequestingPage);
            }
        }
    }

    /**
     * The position arguments are only logged; requestMore decides from the request state alone.
     */
    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        Log.d(SearchResultListWrapper.class, "onMoreAsked numberOfItems : "
                + numberOfItems + "\n"
                + "numberBeforeMore" + numberBeforeMore + "\n"
                + "currentItemPos" + currentItemPos);
        requestMore();
    }

    /**
     * Stale errors are dropped like stale data. The footer progress is hidden only for later
     * pages, because a first-page failure is shown by the adapter through the state change.
     */
    public void onError(int beginPage) {
        if (mRequestingPage != beginPage) {
            return;
        }
        mRequestState = REQUEST_STATE_RESULT_ERROR;

        if (beginPage > 1) {
            mSuperRecyclerView.setLoadingMore(false);
            mSuperRecyclerView.hideMoreProgress();
        }

        int line = mRequestingPage;
        Log.d(SearchResultListWrapper.class, "error beginPage : " + line);
        mResultAdapter.onStateChanged(mRequestingPage, mRequestState);
    }

    /**
     * Keeps only items whose itemType is "offer": items offer 1, theme, offer 2 give "1,2", and a
     * null or empty list gives "". An offer without an id adds the text "null", since string
     * concatenation turns a null into "null".
     */
    public static String arrayListToString(ArrayList<JSONObject> items) {
        String result = "";
        int length = CollectionUtils.sizeOf(items);
        if (length > 0) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject js = items.get(i);
                if (js != null && "offer".equals(js.getString("itemType"))) {
                    String offerId = js.getString("id");
                    if (result.length() > 0) {
                        result += ",";
                    }
                    result += offerId;
                }
            }
        }
        return result;
    }

    /**
     * OfferIndexer numbers this page's items starting at baseIndex.
     */
    private void addIndexForAll(int baseIndex) {
        // 为本页所有条目编号
        OfferIndexer.addIndexStr(baseIndex, mResultItems);
    }

    /**
     * Page name shared by the first-page click event and the recommend request.
     */
    private String getPageName() {
        return "Page_LSTSearchList";
    }

    private String getSpm() {
        return "a21b01.8270703";
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        public ResultViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Column count of the waterfall grid.
     */
    private int getSpanCount() {
        return 2;
    }

    /**
     * Jumps straight to the first item; does nothing if the view or its inner RecyclerView is
     * missing.
     */
    public void scrollToPosition() {
        if (mSuperRecyclerView != null
                && mSuperRecyclerView.getRecyclerView() != null) {
            mSuperRecyclerView.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Package-private; one instance serves both the load in loadRecommendData and
     * destroyRecommendComponent.
     */
    RecommendContract.View mRecommendCallback = new RecommendContract.View() {
        @Override
        public void onOffersLoaded(List<AbstractFlexibleItem> items, boolean more) {

            // Acts only while the recommend request is pending, so a result arriving after a new
            // first-page load, which has reset mRequestingPage, is ignored.
            if (mRequestingPage == REQUESTING_PAGE_RECOMMEND
                    && mRequestState == REQUEST_STATE_REQUESTING
                    && items != null) {

                int mainCount = 0;
                //限制只显示RecommendHeadItem 和 RecommendWithResLineItem
                List<AbstractFlexibleItem> newItems = new ArrayList<>();
                for (AbstractFlexibleItem item : items) {
                    if (item instanceof RecommendHeadItem || item instanceof RecommendWithResLineItem) {
                        newItems.add(item);
                    }
                }

                // mainCount is the adapter's item count before the recommend items are attached,
                // and stays 0 when no page has been shown.
                if (mResultItems != null) {
                    mainCount = mResultAdapter.getItemCount();
                }

                // Only the filtered items reach the adapter, so mainCount and newItems.size()
                // together tell it where the block starts and how long it is.
                mResultAdapter.setRecommendData(newItems);

                mResultAdapter.onRecommendStateChanged(mRequestingPage,
                        mRequestState,
                        mainCount,
                        newItems.size());

                // 可以停止请求了
                mRequestState = REQUEST_STATE_RESULT_LAST_NO_MORE;

                // 请求状态 发生了变化，此时需要显示
                mResultAdapter.onStateChanged(mRequestingPage, mRequestState);
            }
        }

        // Like onOffersLoaded, this acts only while the recommend request is pending. retry does
        // not act on REQUEST_STATE_RESULT_RECOMMEND_ERROR.
        @Override
        public void onOffersLoadedFailed(Throwable e) {
            if (mRequestingPage != REQUESTING_PAGE_RECOMMEND
                    || mRequestState != REQUEST_STATE_REQUESTING) {
                return;
            }
            mRequestState = REQUEST_STATE_RESULT_RECOMMEND_ERROR;
            mResultAdapter.onStateChanged(mRequestingPage, mRequestState);
        }
    };

    /**
     * Linear manager used in the non-waterfall layout; it logs and swallows
     * IndexOutOfBoundsException during layout and scrolling, so those do not propagate.
     */
    private static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // 捕获布局时偶发的IndexOutOfBoundsException，只打印log
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE when onLayoutChildren in RecyclerView");
            }
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // 捕获滚动时偶发的IndexOutOfBoundsException，此时不滚动
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE when scrollVerticallyBy in RecyclerView");
            }
            // Returning 0 reports that no distance was scrolled.
            return 0;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Turning off predictive item animations keeps the layout from running the extra
            // pre-layout pass used for them.
            return false;
        }
    }
}
