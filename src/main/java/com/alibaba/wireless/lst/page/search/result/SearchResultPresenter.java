/*
 * Turns search, filter and paging actions into GetOffersApiRequest queries, runs them through the
 * Model and pushes the results to the View. mClonedRequest is a copy of the request given to
 * search() and is the baseline for resets and category deselection. mRequest is the live request,
 * which updateRequestParameter mutates and which updateQuery and retry resend through searchInner.
 * Every result page passes through findFavResult, which asks FavoriteApi about sold-out offers.
 * All Rx subscriptions share one CompositeSubscription. search() must run before updateQuery,
 * retry or updateRequestParameter, since those dereference mRequest and mClonedRequest.
 */
package com.alibaba.wireless.lst.page.search.result;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SearchResultPresenter implements SearchResultContract.Presenter {

    private SearchResultContract.View mView;
    private SearchResultContract.Model mModel;

    /**
     * Last request shown or sent; searchInner and show reassign it, so it is the caller's own
     * object, not a copy.
     */
    private GetOffersApiRequest mRequest;
    /**
     * Snapshot of the request passed to search(), kept apart from mRequest so that later mutations
     * do not reach it.
     */
    private GetOffersApiRequest mClonedRequest;

    /**
     * One JSON object per brand or feature filter, keyed by the filter title id; the whole map is
     * serialized into mRequest.feature.
     */
    private HashMap<String, JSONObject> mFeatureMap = new HashMap<>();
    /**
     * Holds the single selected category as name, id and title; its JSON text becomes
     * mRequest.categoryId.
     */
    private JSONObject mCategoryQuery;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public SearchResultPresenter(SearchResultContract.View view, SearchResultContract.Model model) {
        this.mView = view;
        this.mModel = model;
    }

    @Override
    public void subscribe() {
        // A fresh container is needed because an unsubscribed RxJava CompositeSubscription
        // immediately unsubscribes anything added to it later.
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public void search(GetOffersApiRequest request, OffersResult result) {
        // The clone is taken before show or searchInner run, because both store the request itself
        // in mRequest and later filter changes mutate it.
        mClonedRequest = request.cloneRequest();
        if (result != null) {
            show(request, result);
        } else {
            searchInner(request);
        }
    }

    @Override
    public void search(String keywords, OffersResult offersResult) {
        GetOffersApiRequest request = new GetOffersApiRequest();
        request.keywords = keywords;
        search(request, offersResult);
    }

    @Override
    public void searchSeries(final String offerId) {
        // onNext and onError both hide the loading indicator; onCompleted does nothing, so a
        // stream that completes without emitting leaves it showing.
        mView.showLoading(true);
        mCompositeSubscription.add(
            mModel.searchSeries(offerId).subscribe(new Subscriber<ArrayList<SeriesOffer>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mView.showLoading(false);
                }

                @Override
                public void onNext(ArrayList<SeriesOffer> seriesOffers) {
                    mView.showLoading(false);
                    mView.onSeriesOffersResult(offerId, seriesOffers);
                }
            })
        );
    }

    /**
     * Shows a result obtained by the caller without any network call; unlike searchInner it also
     * asks the view to load brand coupons.
     */
    private void show(GetOffersApiRequest requestToShow, OffersResult offersResult) {

        mRequest = requestToShow;
        mView.onLoadingResult(requestToShow.beginPage);

        if (offersResult != null) {
            offersResult.beginPage = requestToShow.beginPage;
            // The result is filtered against the baseline category id from mClonedRequest, not
            // against the current mRequest.
            mView.onOffersResult(requestToShow.keywords, mRequest.beginPage, offersResult.dealWithSameCategory(mClonedRequest.getInnerCategoryId()));
            mView.onLoadBrandCoupons(requestToShow.keywords);

            findFavResult(offersResult.getItems());

            // analysis
            SearchAnalysis.get().onSearchResultExpose(offersResult, mRequest);
        }
    }

    private void searchInner(final GetOffersApiRequest request) {
        mRequest = request;
        mView.onLoadingResult(request.beginPage);
        request.themeEnable = true;

        request.sourceScene = "lst_searchpage";
        request.needRealTimeSearch = true;
        // The first page sends an empty exposeOffers; later pages send whatever the view reports
        // as already exposed.
        if (request.beginPage == 1) {
            request.exposeOffers = "";
        } else {
            request.exposeOffers = mView.onExposeOffers();
        }

        mCompositeSubscription.add(mModel.search(request, true).subscribe(new Subscriber<SearchResult>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The page number comes from the captured request, so a failure is reported for
                // the page that was actually requested.
                mView.onLoadError(request.beginPage, e);
            }

            @Override
            public void onNext(SearchResult searchResult) {
                // A null SearchResult or a null offerResult produces no View callback at all.
                OffersResult offersResult = searchResult != null ? searchResult.offerResult : null;
                if (offersResult != null) {
                    offersResult.beginPage = request.beginPage;
                    mView.onOffersResult(request.keywords, request.beginPage, offersResult.dealWithSameCategory(mClonedRequest.getInnerCategoryId()));
                    findFavResult(offersResult.getItems());

                    // analysis
                    SearchAnalysis.get().onSearchResultExpose(offersResult, mRequest);
                }
            }
        }));
    }

    /**
     * Looks only at fields declared directly on GetOffersApiRequest; an unknown key is logged and
     * yields null.
     */
    public Field getRequestValue(String key) {
        Field field = null;
        try {
            field = GetOffersApiRequest.class.getDeclaredField(key);
        } catch (Exception e) {
            Log.e(SearchResultPresenter.class, "", e);
        }
        return field;
    }

    @Override
    public boolean updateRequestParameter(String key, String value) {
        // Each listed key maps to a fixed field; note that extendwords_type is stored in
        // extendWords. A key whose value is unchanged does not stop here; it falls through to the
        // reflection branch below.
        if (TextUtils.equals(key, "aliDelivery") && !TextUtils.equals(value, mRequest.aliDelivery)) {
            mRequest.aliDelivery = value;
            return true;
        } else if (TextUtils.equals(key, "descendOrder") && !TextUtils.equals(value, mRequest.descendOrder)) {
            mRequest.descendOrder = value;
            return true;
        } else if (TextUtils.equals(key, "filtOfferTags") && !TextUtils.equals(value, mRequest.filtOfferTags)) {
            mRequest.filtOfferTags = value;
            return true;
        } else if (TextUtils.equals(key, "enableCommonSort") && !TextUtils.equals(value, mRequest.enableCommonSort)) {
            mRequest.enableCommonSort = value;
            return true;
        } else if (TextUtils.equals(key, "sortType") && !TextUtils.equals(value, mRequest.sortType)) {
            mRequest.sortType = value;
            return true;
        } else if (TextUtils.equals(key, "tags") && !TextUtils.equals(value, mRequest.tags)) {
            mRequest.tags = value;
            return true;
        } else if (TextUtils.equals(key, "extendwords_type") && !TextUtils.equals(value, mRequest.extendWords)) {
            mRequest.extendWords = value;
            return true;
        } else {
            // other keys: a declared field of the request if there is one, else an extra request parameter
            Field field = getRequestValue(key);
            try {
                // A declared field is set reflectively. A key with no such field is stored with
                // mRequest.put instead. An IllegalAccessException is logged and the method returns
                // false.
                if (field != null && !TextUtils.equals((String)field.get(mRequest), value)) {
                    field.set(mRequest, value);
                    return true;
                } else if (field == null && !TextUtils.equals(mRequest.get(key), value)) {
                    mRequest.put(key, value);
                    return true;
                }
            } catch (IllegalAccessException e) {
                Log.e(SearchResultPresenter.class, "", e);
            }
        }
        return false;
    }

    private boolean updateRequestParameter(String key, int value) {
        // Only beginPage is handled directly; any other key is read and written reflectively as an
        // int field.
        if (TextUtils.equals(key, "beginPage") && mRequest.beginPage != value) {
            mRequest.beginPage = value;
            return true;
        } else {
            Field field = getRequestValue(key);
            try {
                if (field != null && (int)field.get(mRequest) != value) {
                    field.set(mRequest, value);
                    return true;
                }
            } catch (IllegalAccessException e) {
                Log.e(SearchResultPresenter.class, "", e);
            }
        }
        return false;
    }

    @Override
    public void updateQuery(String key, String value) {
        updateRequestParameter(key, value);
        // Any change other than the page restarts from page 1. The search is sent even if
        // updateRequestParameter reported no change.
        if (!TextUtils.equals(key, "beginPage")) {
            mRequest.beginPage = 1;
        }
        searchInner(mRequest);
    }

    @Override
    public void updateQuery(String key, int value) {
        if (TextUtils.equals(key, "beginPage")) {
            // Paging works on a clone so the previous request object, still captured by an
            // in-flight subscriber, keeps its own beginPage; searchInner then makes the clone the
            // new mRequest.
            GetOffersApiRequest request = mRequest.cloneRequest();
            request.beginPage = value;
            searchInner(request);
        } else {
            mRequest.beginPage = 1;
            updateRequestParameter(key, value);
            searchInner(mRequest);
        }
    }

    @Override
    public void updateQuery(HashMap<String, String> pairs) {
        Set<String> keys = pairs.keySet();
        for (String key : keys) {
            updateRequestParameter(key, pairs.get(key));
        }

        // The current page is kept only when the map itself carries beginPage; otherwise the
        // result restarts from page 1.
        if (!pairs.containsKey("beginPage")) {
            mRequest.beginPage = 1;
        }
        searchInner(mRequest);
    }

    /**
     * target为空表示重置所有属性.
     */
    @Override
    public void updateQuery(SNBusinessResult target, SNBusinessResult.SNItem item) {
        // Every filter action restarts from page 1. Passing both arguments as null rebuilds
        // mRequest from the baseline, clearing category and features but keeping the current
        // sortType and descendOrder.
        mRequest.beginPage = 1;
        if (target == null && item == null) {
            mFeatureMap.clear();
            if (mCategoryQuery != null) {
                mCategoryQuery.clear();
            }
            String descendOrder = mRequest.descendOrder;
            String sortType = mRequest.sortType;
            mRequest = mClonedRequest.cloneRequest();
            mRequest.sortType = sortType;
            mRequest.descendOrder = descendOrder;
            searchInner(mRequest);
        } else {
            if (target.isTypeCategory()) {
                if (mCategoryQuery == null) {
                    mCategoryQuery = new JSONObject();
                }
                // Category is single-select: any earlier choice is dropped, and deselecting
                // restores the baseline categoryId.
                mCategoryQuery.clear();
                if (item.isSelected()) {
                    mCategoryQuery.clear();
                    mCategoryQuery.put("name", item.getName());
                    mCategoryQuery.put("id", item.getId());
                    mCategoryQuery.put("title", target.getTitle().name);
                    SearchAnalysis.get().onCategoryClicked(item.getId());
                    mRequest.categoryId = mCategoryQuery.toJSONString();
                } else {
                    mRequest.categoryId = mClonedRequest.categoryId;
                }
                searchInner(mRequest);
            } else if (TextUtils.equals(target.getType(), "static")) {
                // For static filters the item's type is the request key and its id the value;
                // deselecting sends null to clear it. Each updateQuery call below resets the page
                // and searches by itself.
                boolean selected = item.isSelected();
                String value = item.getId();
                String key = item.getType();

                if ("filtOfferTags".equals(key)) {
                    if (selected) {
                        SearchAnalysis.get().onFromImportClicked(target.fromFilter);
                    }

                    updateQuery(key, selected ? value : null);
                } else if ("aliDelivery".equals(key)) {
                    updateQuery(key, selected ? value : null);

                    if (selected) {
                        SearchAnalysis.get().onAliDeliveryClicked(target.fromFilter);
                    }
                } else if ("enableCommonSort".equals(key)) {
                    updateQuery(key, selected ? value : null);

                    if (selected) {
                        SearchAnalysis.get().onEnableCommonSortClicked(target.fromFilter);
                    }
                } else if ("tags".equals(key)) {
                    // This event depends only on the fixed tag id, not on whether the item was
                    // selected or deselected.
                    if (TextUtils.equals(value, "195586")) {
                        SearchAnalysis.get().onCouponClicked(target.fromFilter);
                    }

                    updateQuery(key, selected ? value : null);
                } else {
                    updateQuery(key, selected ? value : null);

                    if (selected && TextUtils.equals(key, "filtTags")) {
                        SearchAnalysis.get().onTimedpromotionClicked();
                    }
                }
            } else {
                // Brand and feature filters keep one entry per title id. For example, selecting an
                // item under title id t1 gives a feature string of {"t1": object}. Deselecting
                // removes that entry and re-adds the scene brand under brandId when the request
                // has one. An empty map sends an empty feature string.
                boolean brand = target.isTypeBrand();
                JSONObject object;
                if (item.isSelected()) {
                    if (brand) {
                        object = GetOffersApiRequest.makeBrandObject(target.getTitle().name, item);
                        SearchAnalysis.get().onBrandClicked(item.getId(), target.fromFilter);
                    } else {
                        object = GetOffersApiRequest.makeFeatureObject(target.getTitle().name, item);
                        SearchAnalysis.get().onFeatureClicked(item.getId(), target.fromFilter);
                    }
                    mFeatureMap.put(target.getTitle().id, object);
                } else {
                    mFeatureMap.remove(target.getTitle().id);
                    if (mRequest.getSceneBrandId() != null) {
                        mFeatureMap.put("brandId", GetOffersApiRequest.makeBrandObject(mRequest.getSceneBrandId()));
                    }
                }
                mRequest.feature = mFeatureMap.isEmpty() ? "" : JSON.toJSONString(mFeatureMap);
                searchInner(mRequest);
            }
        }
    }

    /**
     * Only offers flagged sellout are looked up; if there are none, no favourite request is made.
     * The returned map goes to onFavResult, and failures are only tracked as an event.
     */
    private void findFavResult(List<JSONObject> offers) {
        ArrayList<String> soldoutOfferIds = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.sizeOf(offers); i++) {
            JSONObject offer = offers.get(i);
            if (offer != null) {
                if(offer.getBooleanValue("sellout")) {
                    soldoutOfferIds.add(offer.getString("id"));
                }
            }
        }
        if(CollectionUtils.isEmpty(soldoutOfferIds)) {
            return;
        }

        mCompositeSubscription.add(FavoriteApi.findBatch(soldoutOfferIds).subscribe(new Subscriber<HashMap<String, Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LstTracker.newCustomEvent("search").control("favbatchfinderror")
                        .property("stacktrace", android.util.Log.getStackTraceString(e)).send();
            }

            @Override
            public void onNext(HashMap<String, Boolean> found) {
                mView.onFavResult(found);
            }
        }));
    }

    @Override
    public void retry() {
        // Always retries from page 1 with the current filters, even if a later page failed.
        mRequest.beginPage = 1;
        searchInner(mRequest);
    }
}
