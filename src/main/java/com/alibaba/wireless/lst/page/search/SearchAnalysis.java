/*
 * Records search-funnel analytics through LstTracker for the search input page, the result list
 * page and the filter panel. A single shared instance keeps a session id, mPageId, which is
 * attached as page_id to most list and filter events. onNewSearchSession replaces it with a random
 * UUID, and onSearchListAppear restores the id remembered for a list context, so returning to an
 * earlier list reports that list's id. Per-page-id maps count detail clicks and add-to-cart clicks
 * and hold the keyword. trackSummery sends these as a summary, and onPageDestroyed then drops
 * them. Until a session starts or an id is restored, events pass a null page_id.
 */
package com.alibaba.wireless.lst.page.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.collection.LruCache;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.MapUtils;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SceneFeatureInfo;
import com.alibaba.wireless.lst.page.search.result.pojo.Trace;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.tracker.LstTrackerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import rx.functions.Func1;

public class SearchAnalysis {

    /**
     * Passed as spmCnt when the result list page appears.
     */
    public static final String Page_LSTSearchList_SPM = "a21b01.8270703";
    public static final String Page_LSTSearchInput = "Page_LSTSearchInput";
    /**
     * Created on the first get() call and never cleared in this class.
     */
    private static SearchAnalysis sInstance;
    private final String Page_LSTSearchList = "Page_LSTSearchList";
    private final String Page_LSTSearchFilter = "Page_LSTSearchFilter";
    /**
     * Tracker id of the open filter panel ("FilterPanel" plus the context hash code); null when no
     * panel is tracked, which makes onFilterPanelExit do nothing.
     */
    private String mFilterPanelId;
    /**
     * String hash code of the list context now shown; set on appear, cleared on disappear, and
     * used as the key into mPageIdMap.
     */
    private String mSearchListId;
    /**
     * lastSourceType through lastRecommendType hold the latest arguments of onSearchListAppear so
     * the one-argument overload can replay them; lastKeyword also tags the filter panel and the
     * summary keyword.
     */
    private String lastSourceType;
    private String lastKeyword;
    private boolean lastFromSpeech;
    private String lastriginWordO;
    private String lastRecommendType;
    /**
     * Current session id, a random UUID string, or null before any session or restore.
     */
    private String mPageId;
    /**
     * Detail-click counts keyed by page id, incremented in onItemClick and read by trackSummery.
     */
    private HashMap<String, Integer> mDetailCountMap = new HashMap<>();
    /**
     * Add-to-cart counts keyed by page id, incremented in onClickOfferAddToCart.
     */
    private HashMap<String, Integer> mAddCartCountMap = new HashMap<>();
    /**
     * Keyword per page id, written on list appear and disappear and reported in the summary.
     */
    private HashMap<String, String> mKeywordMap = new HashMap<>();

    /**
     * Maps a list id (context hash) to the page id generated while that list was current; holds at
     * most 20 entries and evicts the least recently used, so a list whose entry was evicted keeps
     * whatever mPageId is current when it reappears.
     */
    private LruCache<String, String> mPageIdMap = new LruCache<>(20);

    public static SearchAnalysis get() {
        if (sInstance == null) {
            sInstance = new SearchAnalysis();
        }
        return sInstance;
    }


    public String getPageId() {
        return mPageId;
    }

    /**
     * Sends the summary for the current page id, then removes its counters and keyword so the maps
     * do not grow with each session; mPageId itself stays set.
     */
    public void onPageDestroyed() {
        if (mPageId == null) {
            return;
        }
        trackSummery();
        mDetailCountMap.remove(mPageId);
        mAddCartCountMap.remove(mPageId);
        mKeywordMap.remove(mPageId);
    }

    private void trackSummery() {
        if (mPageId == null) {
            return;
        }
        // detailCount and addCartCount use String.valueOf on the raw map value, so a page id with
        // no recorded clicks reports the text "null" there, while clickCount is their sum read
        // through MapUtils.getOrZero.
        LstTracker.newCustomEvent(Page_LSTSearchList)
                .arg1("Search_Summary")
                .property("keyword", mKeywordMap.get(mPageId))
                .property("page_id", mPageId)
                .property("detailCount", String.valueOf(mDetailCountMap.get(mPageId)))
                .property("addCartCount", String.valueOf(mAddCartCountMap.get(mPageId)))
                .property("clickCount", String.valueOf(MapUtils.getOrZero(mDetailCountMap, mPageId) + MapUtils.getOrZero(mAddCartCountMap, mPageId)))
                .send();
    }

    /**
     * Ends the page event that LstTracker keeps for this context object.
     */
    public void disappearPromptScene(Object context) {
        LstTracker.pageEventFromObject(context).disppear();
    }

    public void appearPromptScene(Object context, String sourceType) {
        // A null sourceType is reported as "otherpage".
        LstTracker.pageEventFromObject(context).pageName(Page_LSTSearchInput)
                .spmCnt("a21b01.8271127")
                .property("page_type", "se")
                .property("sourcetype", sourceType == null ? "otherpage" : sourceType)
                .appear();
    }

    public void onHistoryWordClicked(String word) {
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("Click_History")
                .property("keyword", word)
                .spm("a21b01.8271127.Click_History.1")
                .send();
    }

    public void onQueryClicked(String keyword) {
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("Click_Query")
                .property("keyword", keyword)
                .spm("a21b01.8271127.Click_Query.1")
                .send();
    }

    public void onSuggestExpose(String word, int position) {
        LstTracker.newCustomEvent(Page_LSTSearchInput)
                .control("Sugg_Query")
                .property("keyword", word)
                .property("index", String.valueOf(position))
                .send();
    }

    public void onQueryExpose(String word) {
        LstTracker.newCustomEvent(Page_LSTSearchInput)
                .control("Query_Exposure")
                .property("keyword", word)
                .send();
    }

    public void onSearchButtonClicked(EditText searchEditText, String shadingType, String pwd, String model) {
        // An empty text field with a visible hint means the search runs on the placeholder, so the
        // hint, shading type and model are handed to nextPageProperty to ride on the following
        // page's event.
        if (TextUtils.isEmpty(searchEditText.getText()) && !TextUtils.isEmpty(searchEditText.getHint())) {
            LstTracker.get().nextPageProperty("pre_placeholder", String.valueOf(searchEditText.getHint()));
            LstTracker.get().nextPageProperty("pre_shadingtype", shadingType);
            LstTracker.get().nextPageProperty("lstm-url", model);
        }
        // Independent of the check above: any non-empty pwd sends the placeholder_search click,
        // even if text was typed.
        if (!TextUtils.isEmpty(pwd)) {
            LstTracker.newClickEvent(Page_LSTSearchInput)
                    .control("placeholder_search")
                    .property("spm-cnt", "a21b01.8271127.search.1")
                    .property("lstm", model)
                    .send();
        }
    }

    public void onSearchKeywordTrack(SceneFeatureInfo sceneFeatureInfo, String keywords) {
        // Without scene info nothing is sent; empty category ids below are sent as "" rather than
        // null.
        if (sceneFeatureInfo == null) {
            return;
        }
        LstTracker.newCustomEvent(Page_LSTSearchList)
                .control("search_keyword")
                .property("keyword", keywords)
                .property("firstDisplayCategoryId", TextUtils.isEmpty(sceneFeatureInfo.firstDisplayCategoryId) ? "" : sceneFeatureInfo.firstDisplayCategoryId)
                .property("leafDisplayCategoryId", TextUtils.isEmpty(sceneFeatureInfo.leafDisplayCategoryId) ? "" : sceneFeatureInfo.leafDisplayCategoryId)
                .property("secondDisplayCategoryId", TextUtils.isEmpty(sceneFeatureInfo.secondDisplayCategoryId) ? "" : sceneFeatureInfo.secondDisplayCategoryId)
                .property("brandId", strListToString(sceneFeatureInfo.brandIds))
                .send();
    }

    /**
     * Joins the ids with ";" after String.valueOf on each, e.g. ["12","34"] gives "12;34"; a null
     * list gives "".
     */
    public String strListToString(List<String> brandIds) {
        if (brandIds == null) {
            return "";
        } else {
            return new Joiner(";")
                    .with(new Func1<Object, String>() {
                        @Override
                        public String call(Object brandId) {
                            return String.valueOf(brandId);
                        }
                    }).of(brandIds.iterator());

        }

    }


    /**
     * 系列承接点击加入购物车
     */
    public void onClickSeriesCart(View v, String offerId) {
        // The view is attached as event context; page_id is the session id at click time.
        LstTracker.newClickEvent(Page_LSTSearchList)
                .context(v)
                .control("tongxiliedjanniu")
                .property("page_id", mPageId)
                .property("offerID", offerId)
                .spm("a21b01.8270703.tongxiliedjanniu.1")
                .send();
    }

    /**
     * Same shape as onClickSeriesCart but with the detail control and spm.
     */
    public void onClickSeriesDetail(View v, String offerId) {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .context(v)
                .control("tongxiliedj")
                .property("page_id", mPageId)
                .property("offerID", offerId)
                .spm("a21b01.8270703.tongxiliedj.1")
                .send();
    }

    /**
     * The keyword is not used; every call starts a new session.
     */
    public void onNewSearchSession(String keywordString) {
        onNewSearchSessionInner();
    }

    /**
     * 刷新列表的请求（_update_request_ / extend_properties）不会生成新的 page_id;
     */
    public void onNewSearchSession(GetOffersApiRequest request) {
        // A null request leaves the session unchanged; either refresh key alone is enough to keep
        // the current page_id.
        if (request == null) {
            return;
        }
        if (request.containsKey("_update_request_")) {
            return;
        }
        if (request.containsKey("extend_properties")) {
            return;
        }
        onNewSearchSessionInner();
    }


    private void onNewSearchSessionInner() {
        // Each new session gets a fresh random id; the remembered ids in mPageIdMap are what let
        // an earlier list recover its own.
        mPageId = UUID.randomUUID().toString();
        // mPageId is a non-empty UUID here, so this only requires a list to be current; with no
        // list shown the new id is not cached.
        if (!TextUtils.isEmpty(mSearchListId) && !TextUtils.isEmpty(mPageId)) {
            mPageIdMap.put(mSearchListId, mPageId);
        }
        // 当前页面也要刷新下
        if (mSearchListId != null) {
            // If the visible page is the current list, its common page_id is updated in place so
            // its later events carry the new id instead of the one set at appear time.
            LstTracker.PageEventTracker tracker = LstTracker.currentPageEventOrNull();
            if (tracker != null && tracker.idEquals(mSearchListId)) {
                tracker
                        .commonProperty("page_id", mPageId)
                        .update();
            }
        }
    }

    /**
     * Exposure of series offers; objs is passed through unchanged as offerID.
     */
    public void onSeriesExpose(String objs) {
        //曝光事件
        LstTracker.newExposeEvent(Page_LSTSearchList)
                .control("tongxiliebg")
                .spm("a21b01.8270703.tongxiliedj.1")
                .property("page_id", mPageId)
                .property("offerID", objs)
                .send();
    }

    /**
     * Replays the arguments of the last full call, e.g. when the list shows again, keeping keyword
     * and source consistent.
     */
    public void onSearchListAppear(Object context) {
        onSearchListAppear(context, lastSourceType, lastKeyword, lastFromSpeech, lastriginWordO, lastRecommendType);
    }

    public void onSearchListAppear(Object context, String sourceType, String keyword, boolean fromSpeech, String originWord, String recommendType) {
        // A null context sends nothing and leaves mSearchListId and mPageId unchanged.
        if (context == null) {
            return;
        }
        // The list is identified by its context hash code. Example: list A gets id X, the user
        // then searches again from list B (id Y) and goes back; A's hash finds X in the cache and
        // mPageId becomes X again.
        mSearchListId = String.valueOf(context.hashCode());
        String pageId = mPageIdMap.get(mSearchListId);
        if (!TextUtils.isEmpty(pageId)) {
            mPageId = pageId;
        }
        // The tracker id is the hash string, which onSearchListDisappear and
        // onNewSearchSessionInner use to reach the same page event.
        LstTracker.pageEventFromObject(mSearchListId)
                .context(context)
                .pageName(Page_LSTSearchList)
                .property("page_type", "se")
                .commonProperty("keyword", keyword)
                .commonProperty("page_id", mPageId)
                .property("sourcetype", sourceType == null ? "otherpage" : sourceType)
                .commonProperty("fromSpeech", String.valueOf(fromSpeech))
                .property("originWord", originWord)
                .property("recommendType", recommendType)
                .spmCnt(Page_LSTSearchList_SPM)
                .appear();
        // Saved only after the appear event so the replay overload and the filter panel reuse
        // them.
        lastSourceType = sourceType;
        lastKeyword = keyword;
        lastFromSpeech = fromSpeech;
        lastriginWordO = originWord;
        lastRecommendType = recommendType;

        // Keyword is stored under the page id for the summary; with no id yet it is not recorded.
        if (mPageId != null) {
            mKeywordMap.put(mPageId, keyword);
        }
        Log.d(SearchAnalysis.class, Page_LSTSearchList + " appear");
    }

    public void onSearchListDisappear(Object context) {
        // Does nothing unless a list is current; the context argument is not used.
        if (mSearchListId == null) {
            return;
        }
        LstTracker.pageEventFromObject(mSearchListId).disppear();
        // Clearing the list id stops a later new session from caching its id against, or updating
        // the tracker of, a list no longer shown.
        mSearchListId = null;
        if (mPageId != null) {
            // Counters are not cleared here, so each disappear sends cumulative counts for the
            // page id until onPageDestroyed removes them.
            mKeywordMap.put(mPageId, lastKeyword);
        }
        trackSummery();

        Log.d(SearchAnalysis.class, Page_LSTSearchList + " disappear");
    }

    public void onItemClick(Object context, Offer offer, String indexString) {
        // The count is raised before the null check, so a null offer still adds to detailCount
        // though no click event is sent.
        if (mPageId != null) {
            LstTrackerUtils.incease(mDetailCountMap, mPageId);
        }
        if (offer == null) {
            return;
        }
        // willJump(true) is set because this click opens the offer detail; indexString is used as
        // the spm.
        LstTracker.newClickEvent(Page_LSTSearchList)
                .willJump(true)
                .context(context)
                .control("Click_OfferDetail")
                .property("page_id", mPageId)
                .property("offerID", offer.id)
                .property("item_id", offer.id)
                .scm(offer.scm)
                .extraProperty("extendWordTrace", offer.extendWordTrace)
                .traceId(offer.__trace_id__)
                .spm(indexString)
                .send();
    }

    /**
     * Click on the shopping list entry from the result list.
     */
    public void onClickCart(Object context) {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .context(context)
                .control("Click_ShoppingList")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.Click_ShoppingList.1")
                .send();
    }

    public void onClickOfferAddToCart(Object context, Offer offer, String indexString) {
        // Counted per page id for the summary's addCartCount and clickCount.
        if (mPageId != null) {
            LstTrackerUtils.incease(mAddCartCountMap, mPageId);
        }
        // Both the caller's context and the offer are passed to context(), in that order.
        LstTracker.newClickEvent(Page_LSTSearchList)
                .context(context)
                .willJump(true)
                .context(offer)
                .scm(offer.scm)
                .traceId(offer.__trace_id__)
                .control("add_cart_button")
                .property("offerID", offer.id)
                .property("item_id", offer.id)
                .property("page_id", mPageId)
                .extraProperty("extendWordTrace", offer.extendWordTrace)
                .spm(indexString)
                .send();
    }

    /**
     * The sort-control methods below differ only in control name and spm, each tagged with the
     * current page_id.
     */
    public void onRangeReverse() {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Rank_PriceReverse")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.RankArea.Rank_PriceReverse")
                .send();
    }


    public void onRangeGMV() {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Rank_Trade")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.RankArea.Rank_Trade")
                .send();
    }


    public void onRangeGeneral() {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Rank_General")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.RankArea.Rank_General")
                .send();
    }

    public void onFilterClick() {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Click_Filter")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.Click_Filter.1")
                .send();
    }

    public void onRangeLatest() {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Rank_New")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.RankArea.Rank_New")
                .send();
    }


    public void onRangePrice() {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Rank_Price")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.RankArea.Rank_Price")
                .send();
    }

    public void onBrandStationExpose() {
        LstTracker.newExposeEvent(Page_LSTSearchList)
                .control("BrandStation_Expose")
                .property("page_id", mPageId)
                .send();
    }

    public void onSearchResultExpose(OffersResult result, GetOffersApiRequest offersApiRequest) {
        // Without a result or its trace nothing is sent.
        if (result == null) {
            return;
        }
        if (result.trace == null) {
            return;
        }
        /**
         * 1、有关键字搜索； 2、没有其他的筛选条件；
         */
        if (offersApiRequest.beginPage == 1
                && !TextUtils.isEmpty(offersApiRequest.keywords)
                && TextUtils.isEmpty(offersApiRequest.tags)
                && TextUtils.isEmpty(offersApiRequest.aliDelivery)
                && TextUtils.isEmpty(offersApiRequest.feature)
                && TextUtils.isEmpty(offersApiRequest.filtOfferTags)
                && TextUtils.isEmpty(offersApiRequest.enableCommonSort)
                && TextUtils.isEmpty(offersApiRequest.priceStart)
                && TextUtils.isEmpty(offersApiRequest.priceEnd)
                ) {
            onSearchPageExpose(offersApiRequest, result.trace);
        }

        // Later pages with no offers send nothing; page 1 with zero offers still sends
        // Offer_Expose. Example: beginPage 2 with 0 offers returns here, beginPage 1 with 0 offers
        // does not.
        if (offersApiRequest.beginPage > 1 && CollectionUtils.sizeOf(result.getOffers()) == 0) {
            return;
        }
        // objs and page_num come from the result's trace, the keyword from the request.
        LstTracker.newExposeEvent(Page_LSTSearchList)
                .control("Offer_Expose")
                .context(result)
                .property("page_id", mPageId)
                .property("objs", result.trace.objs)
                .property("page_num", result.trace.pageNum)
                .property("keyword", offersApiRequest.keywords)
                .traceId(result.__trace_id__)
                .send();
    }

    private void onSearchPageExpose(GetOffersApiRequest offersApiRequest, Trace trace) {
        // object_num is the trace's offer count for the whole search, not the page.
        LstTracker.newExposeEvent(Page_LSTSearchList)
                .control("Page_Expose")
                .traceId(trace.__trace_id__)
                .property("page_id", mPageId)
                .property("object_num", trace.offerCount)
                .property("keyword", offersApiRequest.keywords)
                .send();
    }

    /**
     * Exposure events for the filter panel's feature and category sections.
     */
    public void onFeatureExpose() {
        LstTracker.newExposeEvent(Page_LSTSearchFilter)
                .control("Feature_Expose")
                .property("page_id", mPageId)
                .send();
    }

    public void onCategoryExpose() {
        LstTracker.newExposeEvent(Page_LSTSearchFilter)
                .control("Cate_Expose")
                .property("page_id", mPageId)
                .send();
    }

    public void onBrandFilterExpose(boolean filterPanel, String pid) {
        // filterPanel chooses whether the exposure is logged under the filter page or the list
        // page.
        LstTracker.newExposeEvent(filterPanel ? Page_LSTSearchFilter : Page_LSTSearchList)
                .control("Brand_Expose")
                .property("page_id", mPageId)
                .property("fvid", pid)
                .send();
    }

    public void onMarketingClicked(String filterValueId) {
        // null means "cancel", an id containing a comma means "all", otherwise the id itself; e.g.
        // "12,34" gives control Marketing_all and "12" gives Marketing_12 with spm suffix 12.
        String control;
        if (filterValueId == null) {
            control = "cancel";
        } else if (filterValueId.contains(",")) {
            control = "all";
        } else {
            control = filterValueId;
        }
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Marketing_" + control)
                .property("page_id", mPageId)
                .spm("a21b01.8270703.Marketing." + control)
                .send();
    }

    public void onBrandClicked(String filterValueId, boolean filterPanel) {
        // filterPanel picks both the page name and the spm prefix, with the filter value id as spm
        // suffix.
        LstTracker.newClickEvent(filterPanel ? Page_LSTSearchFilter : Page_LSTSearchList)
                .control("Click_Brand")
                .property("fvid", filterValueId)
                .property("page_id", mPageId)
                .spm(filterPanel ? "a21b01.8271232.Click_Brand." + filterValueId : ("a21b01.8270703.Click_Brand." + filterValueId))
                .send();
    }

    public void onArrivalReminderClicked(String offerId, boolean isReminder) {
        // isReminder picks one of two control names, reused as the spm segment.
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control(isReminder ? "dhtx" : "qxdhtx")
                .property("offerID", offerId)
                .property("page_id", mPageId)
                .spm("a21b01.8270703." + (isReminder ? "dhtx" : "qxdhtx") + ".1")
                .send();
    }

    public void onCategoryClicked(String categoryId) {
        // Category clicks happen only in the filter panel; the category id becomes the spm suffix.
        LstTracker.newClickEvent(Page_LSTSearchFilter)
                .control("Click_Cate")
                .property("category_id", categoryId)
                .property("page_id", mPageId)
                .spm("a21b01.8271232.Click_Cate." + categoryId)
                .send();
    }

    /**
     * As with the methods below, filterPanel picks both the page name and the spm prefix.
     */
    public void onFromImportClicked(boolean filterPanel) {
        LstTracker.newClickEvent(filterPanel ? Page_LSTSearchFilter : Page_LSTSearchList)
                .control("Click_Import")
                .property("page_id", mPageId)
                .spm(filterPanel ? "a21b01.8271232.Click_Import.1" : "a21b01.8270703.Click_Import.1")
                .send();
    }

    public void onAliDeliveryClicked(boolean filterPanel) {
        LstTracker.newClickEvent(filterPanel ? Page_LSTSearchFilter : Page_LSTSearchList)
                .control("Click_AliDelivery")
                .property("page_id", mPageId)
                .spm(filterPanel ? "a21b01.8271232.Click_AliDelivery.1" : "a21b01.8270703.Click_AliDelivery.1")
                .send();
    }

    public void onEnableCommonSortClicked(boolean filterPanel) {
        LstTracker.newClickEvent(filterPanel ? Page_LSTSearchFilter : Page_LSTSearchList)
                .control("Click_EnableCommonSort")
                .property("page_id", mPageId)
                .spm(filterPanel ? "a21b01.8271232.Click_EnableCommonSort.1" : "a21b01.8270703.Click_EnableCommonSort.1")
                .send();
    }

    /**
     * The checked state is sent as text "true" or "false".
     */
    public void onWorryFreeClicked(boolean isChecked) {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("Click_Wuyougou")
                .property("page_id", mPageId)
                .spm("a21b01.8270703.Click_Wuyougou.1")
                .property("IsChecked", String.valueOf(isChecked))
                .send();
    }

    /**
     * Price and timed-promotion clicks are logged only under the filter page.
     */
    public void onClickPrice() {
        LstTracker.newClickEvent(Page_LSTSearchFilter)
                .control("Click_Price")
                .property("page_id", mPageId)
                .spm("a21b01.8271232.Click_Price.1")
                .send();
    }

    public void onFilterPanelExit() {
        // Does nothing if no panel was entered or it was already exited.
        if (mFilterPanelId == null) {
            return;
        }
        LstTracker.pageEventFromObject(mFilterPanelId).disppear();
        mFilterPanelId = null;
        Log.d(SearchAnalysis.class, Page_LSTSearchFilter + " disappear");
    }

    public void onFilterPanelEnter(Object context) {
        if (context == null) {
            return;
        }
        // The "FilterPanel" prefix keeps this tracker id apart from the list id, which is the bare
        // hash code.
        mFilterPanelId = "FilterPanel" + context.hashCode();
        // The panel reuses the last list keyword and the current page_id, so its events join the
        // list's session.
        LstTracker.pageEventFromObject(mFilterPanelId)
                .context(context)
                .commonProperty("keyword", lastKeyword)
                .commonProperty("page_id", mPageId)
                .pageName(Page_LSTSearchFilter)
                .spmCnt("a21b01.8271232")
                .property("page_type", "se")
                .appear();
        Log.d(SearchAnalysis.class, Page_LSTSearchFilter + " appear");
    }

    public void onFeatureClicked(String featureId, boolean isChecked) {
        // Only checking a feature is logged; unchecking sends nothing.
        if (!isChecked) {
            return;
        }
        LstTracker.newClickEvent(Page_LSTSearchFilter)
                .control("Click_Feature")
                .property("page_id", mPageId)
                .property("fvid", featureId)
                .spm("a21b01.8271232.Click_Feature." + featureId)
                .send();
    }

    public void onCouponClicked(boolean filterPanel) {
        LstTracker.newClickEvent(filterPanel ? Page_LSTSearchFilter : Page_LSTSearchList)
                .control("Click_Coupon")
                .property("page_id", mPageId)
                .spm(filterPanel ? "a21b01.8271232.Click_Coupon.1" : "a21b01.8270703.Click_Coupon.1")
                .send();
    }

    public void onTimedpromotionClicked() {
        LstTracker.newClickEvent(Page_LSTSearchFilter)
                .control("Click_Timedpromotion")
                .property("page_id", mPageId)
                .spm("a21b01.8271232.Click_Timedpromotion.1")
                .send();
    }

    /**
     * The keyword is also sent as the hotkeyword extra property, and willJump(true) is set.
     */
    public void onHotWordClicked(String keyword, String type) {
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("Click_hot")
                .property("keyword", keyword)
                .property("type", type)
                .spm("a21b01.8271127.Click_hot.1")
                .willJump(true)
                .extraProperty("hotkeyword", keyword)
                .send();
    }

    /**
     * Speech recognition start and stop on the input page.
     */
    public void onRecognizerStarted() {
        //点击事件
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("Speech_Start")
                .spm("a21b01.8271127.Speech_Star.1")
                .send();
    }


    public void onRecognizerStopped() {
        //点击事件
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("Speech_Stop")
                .spm("a21b01.8271127.Speech_Stop.1")
                .send();
    }

    public void onExtendWordsClicked(Object object, ExtendResult extendResult, String offerId) {
        // Nothing is sent without an extend result or an offer id.
        if (extendResult == null || offerId == null) {
            return;
        }
        String extendWordTrace = extendResult.extendWordTrace;
        // Example: trace "abc;111;222" with offerId "999" becomes "abc;999"; a trace without ";"
        // is sent unchanged.
        if (!TextUtils.isEmpty(extendWordTrace) && extendWordTrace.contains(";")) {
            // 保留第一个分号前的部分，其后替换为当前 offerId
            extendWordTrace = extendWordTrace.split(";")[0].concat(";").concat(offerId);
        }
        LstTracker.newClickEvent(Page_LSTSearchList)
                .context(object)
                .control("Qrw_Click")
                .property("page_id", mPageId)
                .property("keyword", extendResult.currentKeywords)
                .extraProperty("extendWordTrace", extendWordTrace)
                .traceId(extendResult.__trace_id__)
                .send();
    }

    /**
     * Exposure of the extend words, sent with the trace as received.
     */
    public void onExtendWordsExposed(ExtendResult extendResult) {
        if (extendResult == null) {
            return;
        }
        LstTracker.newExposeEvent(Page_LSTSearchList)
                .control("Qrw_Exposes")
                .property("page_id", mPageId)
                .property("keyword", extendResult.currentKeywords)
                .extraProperty("extendWordTrace", extendResult.extendWordTrace)
                .scm(extendResult.scm)
                .traceId(extendResult.__trace_id__)
                .send();
    }

    public void onOfferRealExpose(Object context, Offer offer) {
        // objs is id + ".1." + index; e.g. id "100" at index 3 gives "100.1.3" and spm-cnt ending
        // in .3.
        LstTracker.newExposeEvent(Page_LSTSearchList)
                .context(context)
                .control("jieguo_ShiExposes")
                .property("object_type", "offer")
                .property("page_id", mPageId)
                .property("objs", offer.id + ".1." + offer.__index__)
                .property("sellout", String.valueOf(offer.sellout))
                .property("spm-cnt", "a21b01.8270703.Click_OfferDetail." + offer.__index__)
                .extraProperty("extendWordTrace", offer.extendWordTrace)
                .scm(offer.scm)
                .traceId(offer.__trace_id__)
                .send();
    }

    /**
     * 热搜词曝光事件
     */
    public void onHotWordExpose(Object context, List<TipWordModel> page10TipWords) {
        // A null list sends nothing; the words go out both as a comma list of texts and as
        // text_type pairs.
        if (page10TipWords == null) {
            return;
        }
        LstTracker.newExposeEvent(Page_LSTSearchInput)
                .context(context)
                .control("Hotkeyword_Expose")
                .property("hotKeywords", listToString(page10TipWords))
                .property("pairs", buildHotWordString(page10TipWords))
                .property("page_id", mPageId)
                .send();
    }

    /**
     * Casts each element to TipWordModel and joins its text with ","; a null list gives "".
     */
    public String listToString(List<TipWordModel> page10TipWords) {
        if (page10TipWords == null) {
            return "";
        } else {
            return new Joiner(",")
                    .with(new Func1<Object, String>() {
                        @Override
                        public String call(Object tipWordModel) {
                            return ((TipWordModel) tipWordModel).text;
                        }
                    }).of(page10TipWords.iterator());
        }
    }

    public String buildHotWordString(List<TipWordModel> page10TipWords) {
        // Pairs are text_type separated by ";", e.g. [("a","1"),("b","2")] gives "a_1;b_2"; an
        // empty or null list gives "".
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.sizeOf(page10TipWords) > 0) {
            for (int i = 0; i < page10TipWords.size(); i++) {
                TipWordModel tipWordModel = page10TipWords.get(i);
                // Null entries are skipped, but the separator depends on the index, so [("a","1"),
                // null] gives "a_1;".
                if (tipWordModel != null) {
                    if (i < page10TipWords.size() - 1) {
                        sb.append(tipWordModel.text).append("_").append(tipWordModel.type).append(";");
                    } else {
                        sb.append(tipWordModel.text).append("_").append(tipWordModel.type);
                    }
                }
            }
        }
        return sb.toString();
    }

    public void onShortCutViewShow(ShortCutModel shortCutModel) {
        // Logged under the "magiccode" page name with scene fixed to "search".
        if (shortCutModel == null) {
            return;
        }
        LstTracker.newCustomEvent("magiccode")
                .control("code_hit")
                .property("type", shortCutModel.type)
                .property("keyword", shortCutModel.title)
                .property("scene", "search")
                .property("url", shortCutModel.url)
                .send();
    }

    /**
     * Scan clicks are logged separately for the input page and the list page.
     */
    public void onScanClickPrompt(View view) {
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("click_scan")
                .context(view)
                .spm("a21b01.8271127.scan.1")
                .send();
    }

    public void onScanClickList(View view) {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("click_scan")
                .context(view)
                .spm("a21b01.8270703.scan.1")
                .send();
    }

    /**
     * Favorite click on the result list; only the view and spm are sent.
     */
    public void onFavoriteClick(View view) {
        LstTracker.newClickEvent(Page_LSTSearchList)
                .control("click_favorite")
                .context(view)
                .spm("a21b01.8270703.click_favorite.1")
                .send();
    }

    /**
     * Reports whether the server's template info came back empty.
     */
    public void onTemplateInfoException(boolean isEmpty) {
        LstTracker.newCustomEvent(Page_LSTSearchList)
                .control("templateInfo_exception")
                .property("templateFromServerEmpty", String.valueOf(isEmpty))
                .send();
    }

    public void onAdvertiseBannerClick(String imgUrl, String routerLink) {
        // Banner click on the input page, carrying the image and link.
        LstTracker.newClickEvent(Page_LSTSearchInput)
                .control("banner_Click")
                .property("imgUrl", imgUrl)
                .property("link", routerLink)
                .send();
    }

    /**
     * The banner exposure goes out as a custom event, not through newExposeEvent.
     */
    public void onAdvertiseBannerExpose(String imgUrl, String routerLink) {
        LstTracker.newCustomEvent(Page_LSTSearchInput)
                .control("banner_Expose")
                .property("imgUrl", imgUrl)
                .property("link", routerLink)
                .send();
    }

}
