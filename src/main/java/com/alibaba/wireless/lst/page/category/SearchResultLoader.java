/*
 * Drives the category page's offer search and keeps the filter state that shapes each request.
 * search() stores the live request plus a clone that serves as the baseline for reset() and for
 * clearing a category choice. The updateQuery overloads and reset() change the live request,
 * usually go back to page 1, and then call searchInner(). searchInner() cancels any search still
 * in flight, so only the newest request reaches the callback. Feature and brand filters build up
 * in a map that becomes the request's feature JSON, and a chosen category is stored as JSON in
 * categoryId.
 */
package com.alibaba.wireless.lst.page.category;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.search.SearchRepository;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultPresenter;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchResultLoader {
    /**
     * Receives search progress on the main thread; each call carries the page of the request it
     * belongs to.
     */
    public interface SearchResultCallback {
        void onLoading(int pageIndex);
        void onLoadFailed(int pageIndex, Throwable throwable);
        void onSearchResult(int pageIndex, SearchResult result);
    }
    private final String JOB_SEARCH = "category_search";
    private Subscription mSubscription;
    public GetOffersApiRequest mRequest;
    /**
     * Snapshot taken in search(); reset() and category deselection restore values from it, so
     * search() must run before either of them.
     */
    private GetOffersApiRequest mClonedRequest;

    private SearchResultCallback mCallback;
    private SearchRepository mSearchRepository;

    private String mSourceScene;

    /**
     * Selected feature or brand filters keyed by group title id; serialized into the request's
     * feature field.
     */
    private HashMap<String, JSONObject> mFeatureMap = new HashMap<>();
    private JSONObject mCategoryQuery;

    public SearchResultLoader(String sourceScene) {
        mSourceScene = sourceScene;

        mSearchRepository = SearchRepository.provide();
    }

    public void destroy() {
        unsubscribe();
    }

    private void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }

    /**
     * Runs one search with the given request; any other public entry point funnels into this
     * method.
     */
    public void searchInner(final GetOffersApiRequest request) {
        request.sourceScene = mSourceScene;

        // Cancelling first means results from an older, slower request can never overwrite the
        // newer one.
        unsubscribe();

        // The task started here is ended in onNext or onError, so each search is timed once.
        TBAPMAdapterSubTaskManager.onStartTask(JOB_SEARCH);
        mSubscription = mSearchRepository.search(request, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchResult>() {

                    @Override
                    public void onStart() {
                        // Subscriber.onStart runs during subscribe(), on the calling thread,
                        // before the repository emits anything.
                        if (mCallback != null) {
                            mCallback.onLoading(request.beginPage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TBAPMAdapterSubTaskManager.onEndTask(JOB_SEARCH);
                        if (mCallback != null) {
                            mCallback.onLoadFailed(request.beginPage, e);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(SearchResult searchResult) {
                        TBAPMAdapterSubTaskManager.onEndTask(JOB_SEARCH);
                        if (mCallback != null) {
                            // beginPage is read from the request object at delivery time, not
                            // captured when the search started.
                            mCallback.onSearchResult(request.beginPage, searchResult);
                        }
                    }
                });
    }

    /**
     * Starts a fresh search session and drops the feature and category filters left from the
     * previous one.
     */
    public void search(GetOffersApiRequest request) {
        mRequest = request;
        mClonedRequest = mRequest.cloneRequest();
        mFeatureMap.clear();
        if (mCategoryQuery != null) {
            mCategoryQuery.clear();
            mCategoryQuery = null;
        }
        searchInner(request);
    }

    public SearchResultLoader setSearchResultCallback(SearchResultCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Looks only at fields declared on GetOffersApiRequest itself, not inherited ones. It returns
     * null when no such field exists and logs the exception.
     */
    public Field getRequestField(String name) {
        try {
            return GetOffersApiRequest.class.getDeclaredField(name);
        } catch (Exception e) {
            Log.e(SearchResultPresenter.class, "", e);
        }

        return null;
    }

    /**
     * Returns true only when the value actually changed. Known names go to typed fields;
     * "extendwords_type" maps to extendWords. A null value clears a field that was set.
     */
    public boolean updateRequestParameter(String name, String value) {
        if (TextUtils.equals(name, "aliDelivery") && !TextUtils.equals(value, mRequest.aliDelivery)) {
            mRequest.aliDelivery = value;
            return true;
        }
        if (TextUtils.equals(name, "descendOrder") && !TextUtils.equals(value, mRequest.descendOrder)) {
            mRequest.descendOrder = value;

            return true;
        }
        if (TextUtils.equals(name, "filtOfferTags") && !TextUtils.equals(value, mRequest.filtOfferTags)) {
            mRequest.filtOfferTags = value;

            return true;
        }
        if (TextUtils.equals(name, "sortType") && !TextUtils.equals(value, mRequest.sortType)) {
            mRequest.sortType = value;

            return true;
        }
        if (TextUtils.equals(name, "tags") && !TextUtils.equals(value, mRequest.tags)) {
            mRequest.tags = value;

            return true;
        }
        if (TextUtils.equals(name, "extendwords_type") && !TextUtils.equals(value, mRequest.extendWords)) {
            mRequest.extendWords = value;

            return true;
        }
        // Fall back to a declared field of the request, or to its extra parameters
        try {
            // A declared field is compared after casting its value to String. A name with no field
            // is stored in the request's extra parameters through get/put. An access failure is
            // logged and reported as no change.
            Field field = getRequestField(name);
            if (field != null && !TextUtils.equals((String) field.get(mRequest), value)) {
                field.set(mRequest, value);
                return true;
            } else if (field == null && !TextUtils.equals(mRequest.get(name), value)){
                mRequest.put(name, value);
                return true;
            }
        } catch (IllegalAccessException e) {
            Log.e(SearchResultPresenter.class, "", e);
        }

        return false;
    }

    /**
     * Integer form of the parameter update; beginPage is handled directly, and other names go
     * through reflection.
     */
    private boolean updateRequestParameter(String name, int value) {
        if (TextUtils.equals(name, "beginPage") && mRequest.beginPage != value) {
            mRequest.beginPage = value;
            return true;
        }
        try {
            Field field = getRequestField(name);
            if (field != null && (int) field.get(mRequest) != value) {
                field.set(mRequest, value);
                return true;
            }
        } catch (IllegalAccessException e) {
            Log.e(SearchResultPresenter.class, "", e);
        }

        return false;
    }

    public void updatePage(int page) {
        mRequest.beginPage = page;
        searchInner(mRequest);
    }

    /**
     * Any parameter other than beginPage restarts the list at page 1, even when the value did not
     * change.
     */
    public void updateQuery(String name, String value) {
        updateRequestParameter(name, value);
        if (!TextUtils.equals(name, "beginPage")) {
            mRequest.beginPage = 1;
        }

        searchInner(mRequest);
    }

    public void updateQuery(String name, int value) {
        // A page change searches a clone, so mRequest keeps its current beginPage. Later filter
        // changes are not affected by paging.
        if (TextUtils.equals(name, "beginPage")) {
            GetOffersApiRequest tempRequest = mRequest.cloneRequest();
            tempRequest.beginPage = value;

            searchInner(tempRequest);
        } else {
            mRequest.beginPage = 1;
            updateRequestParameter(name, value);

            searchInner(mRequest);
        }
    }

    /**
     * Applies every entry before a single search, so a batch of filter changes costs one request.
     */
    public void updateQuery(HashMap<String, String> map) {
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            updateRequestParameter(name, map.get(name));
        }

        if (!map.containsKey("beginPage")) {
            mRequest.beginPage = 1;
        }

        searchInner(mRequest);
    }

    /**
     * Restores the baseline request but keeps the user's sort type, sort order and delivery
     * filter. For example, sortType "price" survives a reset while categoryId and the extra
     * parameters return to their values from search().
     */
    public void reset() {
        mFeatureMap.clear();
        if (mCategoryQuery != null) {
            mCategoryQuery.clear();
        }

        String desc = mRequest.descendOrder;
        String sortType = mRequest.sortType;
        String delivery = mRequest.aliDelivery;

        mRequest = mClonedRequest.cloneRequest();
        mRequest.sortType = sortType;
        mRequest.descendOrder = desc;
        mRequest.aliDelivery = delivery;

        searchInner(mRequest);
    }

    /**
     * Maps one filter-panel interaction to a request change. A null group and null item means
     * reset. Category groups rewrite categoryId, "static" groups set a single named parameter, and
     * all other groups edit the feature map.
     */
    public void updateQuery(SNBusinessResult group, SNBusinessResult.SNItem item) {
        mRequest.beginPage = 1;

        if (group == null && item == null) {
            reset();
        } else if (group == null && "confirm".equals(item.type)) {

        } else if (group.isTypeCategory()) {
            if (mCategoryQuery == null) {
                mCategoryQuery = new JSONObject();
            }

            mCategoryQuery.clear();
            // Deselecting restores the category the session started with. Selecting stores a JSON
            // object with name, id and group title in categoryId.
            if (!item.isSelected()) {
                mRequest.categoryId = mClonedRequest.categoryId;
            } else {
                mCategoryQuery.clear();
                mCategoryQuery.put("name", item.getName());
                mCategoryQuery.put("id", item.getId());
                mCategoryQuery.put("title", group.getTitle().name);
                mRequest.categoryId = mCategoryQuery.toJSONString();
            }
            searchInner(mRequest);
        } else if (TextUtils.equals(group.getType(), "static")) {
            boolean selected = item.isSelected();
            // The item's type names the request parameter and its id is the value; deselecting
            // passes null, which clears that parameter.
            String optValue = item.getId();
            String optName = item.getType();

            if (TextUtils.equals("filtOfferTags", optName)) {
                updateQuery("filtOfferTags", selected ? optValue : null);
            } else if (TextUtils.equals("aliDelivery", optName)) {
                updateQuery("aliDelivery", selected ? optValue : null);
            } else if (TextUtils.equals("tags", optName)){
                updateQuery("tags", selected ? optValue : null);
            } else {
                updateQuery(optName, selected ? optValue : null);
            }
        } else {
            JSONObject feat;
            boolean isBrandType = group.isTypeBrand();
            if (item.isSelected()) {
                if (isBrandType) {
                    feat = GetOffersApiRequest.makeBrandObject(group.getTitle().name, item);
                } else {
                    feat = GetOffersApiRequest.makeFeatureObject(group.getTitle().name, item);
                }
                // One entry per group, so picking another item in the same group replaces the
                // earlier choice.
                mFeatureMap.put(group.getTitle().id, feat);
            } else {
                mFeatureMap.remove(group.getTitle().id);
                // 有来源品牌时，保留来源品牌的筛选
                if (mRequest.getSceneBrandId() != null) {
                    JSONObject brandIdJson = GetOffersApiRequest.makeBrandObject(mRequest.getSceneBrandId());
                    mFeatureMap.put("brandId", brandIdJson);
                }
            }

            // An empty map sends "" rather than "{}". With two groups selected, the JSON holds two
            // keys, one per group title id.
            mRequest.feature = mFeatureMap.isEmpty() ? "" : JSON.toJSONString(mFeatureMap);
            searchInner(mRequest);
        }
    }

    /**
     * Reruns the current filters from page 1 without changing any of them.
     */
    public void reload() {
        mRequest.beginPage = 1;
        searchInner(mRequest);
    }

}
