/*
 * Fetches recommended offers through RecommendRepository and turns them into list rows for a
 * RecommendContract.View. The builder-style setters configure page name, spm, scene, head text and
 * page size before a load method is called. Each load first checks RecommendSwitch, may replay the
 * last built rows from mCache, cancels any running request and starts a new one. Results pass
 * through buildRecommendView or buildRecommendWithResView, which put three offers per line behind
 * a head item, store the list in mCache and hand it to the view with the cache flag false. Request
 * errors go to onOffersLoadedFailed, and destroy drops the running subscription.
 */
package com.alibaba.lst.business.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.tracker.OfferIndexer;
import com.alibaba.wireless.collect.CollectionUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class RecommendPresenter implements RecommendContract.Presenter {

    private RecommendContract.View mView = null;
    /**
     * Last rows built by either build method; the load methods replay it to the view with the
     * cache flag true, and only a new build or cleanRecommendCache replaces it.
     */
    private List<AbstractFlexibleItem> mCache = null;

    private String mPageName;
    private String mSpmAB;
    private RecommendLineItem.ViewExpose mViewExpose = null;
    private String mScene;
    private String mExtraParams;
    /**
     * Every load unsubscribes this before replacing it, so only the latest request can deliver
     * rows to the view.
     */
    private Subscription mSubscription = null;
    /**
     * Read and written only by loadOffers; the initial -1 lets the first throttled call through.
     */
    private long mLastRequestTime = -1;
    /**
     * Throttle window in milliseconds for loadOffers; zero or negative (the default -1) disables
     * throttling.
     */
    private long mMinDuration = -1;

    private String mHeadText = null;
    /**
     * Sent as pageSize only by the materialized request; the offer request used by
     * loadRecommendOffers and loadOffers ignores it.
     */
    private int mPageSize = 21;

    public RecommendPresenter(RecommendContract.View v) {
        mView = v;
    }

    public RecommendPresenter page(String name) {
        mPageName = name;
        return this;
    }

    public RecommendPresenter spmAB(String spm) {
        mSpmAB = spm;
        return this;
    }

    public RecommendPresenter viewExpose(RecommendLineItem.ViewExpose exp) {
        mViewExpose = exp;
        return this;
    }

    public RecommendPresenter scene(String scene) {
        mScene = scene;
        return this;
    }

    public RecommendPresenter extraParams(String p) {
        mExtraParams = p;
        return this;
    }

    public RecommendPresenter headText(String text) {
        mHeadText = text;
        return this;
    }

    public RecommendPresenter pageSize(int pageSize) {
        mPageSize = pageSize;
        return this;
    }

    /**
     * Cached rows are shown first and a fresh request is always made, so the view can receive
     * onOffersLoaded twice: once with true, then with false.
     */
    @Override
    public void loadRecommendWithRes() {
        // When switched off nothing is requested; the view gets an empty list with the cache flag
        // false unless the online switch suppresses that callback.
        if (RecommendSwitch.isRecommendSwitchOff()) {
            if (mView != null && RecommendSwitch.isRecommendCallbackWhenOff()) {
                mView.onOffersLoaded(new ArrayList<AbstractFlexibleItem>(), false);
            }
            return;
        }
        if (mView == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(mCache)) {
            mView.onOffersLoaded(mCache, true);
        }

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        // A null or empty scene becomes "PURCHASE" and is kept in the field, so later loads and
        // the rows' tracking use it too.
        if (TextUtils.isEmpty(mScene)) {
            mScene = "PURCHASE";
        }

        mSubscription = getRecommendWithRes();
    }

    /**
     * onCompleted does nothing; onNext may receive null, because the repository maps failed or
     * unparsable responses to null instead of an error.
     */
    private Subscription getRecommendWithRes() {
        return RecommendRepository.provide().getRecommendWithRes(mScene, mExtraParams, 1, mPageSize).subscribe(new Subscriber<List<JSONObject>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOffersLoadedFailed(e);
                }
            }

            @Override
            public void onNext(List<JSONObject> result) {
                buildRecommendWithResView(result);
            }
        });
    }

    /**
     * With needCache true and a non-empty cache this only replays the cache and returns; otherwise
     * it replays any cache and then requests again.
     */
    @Deprecated
    @Override
    public void loadRecommendOffers(boolean needCache) {
        if (RecommendSwitch.isRecommendSwitchOff()) {
            if (mView != null && RecommendSwitch.isRecommendCallbackWhenOff()) {
                mView.onOffersLoaded(new ArrayList<AbstractFlexibleItem>(), false);
            }
            return;
        }
        if (mView == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(mCache)) {
            mView.onOffersLoaded(mCache, true);
            if (needCache) {
                return;
            }
        }

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (TextUtils.isEmpty(mScene)) {
            mScene = "PURCHASE";
        }

        mSubscription = getNewRecommendOffers();
    }

    /**
     * 配置了min duration的可以走这里加载
     * @param needCache
     */
    @Override
    public void loadOffers(boolean needCache) {
        if (RecommendSwitch.isRecommendSwitchOff()) {
            if (mView != null && RecommendSwitch.isRecommendCallbackWhenOff()) {
                mView.onOffersLoaded(new ArrayList<AbstractFlexibleItem>(), false);
            }
            return;
        }
        if (mView == null) {
            return;
        }
        // Unlike the other loaders, the cache is replayed only when needCache is true, and a
        // request still follows unless the throttle stops it.
        if (!CollectionUtils.isEmpty(mCache) && needCache) {
            mView.onOffersLoaded(mCache, true);
        }

        long currentTime = System.currentTimeMillis();
        // Example with mMinDuration 5000 and the last request at 10000: a call at 13000 returns
        // here (3000 < 5000), while one at 15000 proceeds.
        if (mMinDuration > 0 && currentTime - mLastRequestTime < mMinDuration) {
            return;
        }

        // The time is stored before the request starts, so a request that later fails still counts
        // toward the throttle window.
        mLastRequestTime = currentTime;

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (TextUtils.isEmpty(mScene)) {
            mScene = "PURCHASE";
        }

        mSubscription = getNewRecommendOffers();
    }

    /**
     * Shared by loadRecommendOffers and loadOffers; it sends only scene and extra params, with no
     * paging.
     */
    private Subscription getNewRecommendOffers() {

        return RecommendRepository.provide().getSearchRecommendOffers(mScene, mExtraParams).subscribe(new Subscriber<ArrayList<Offer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOffersLoadedFailed(e);
                }
            }

            @Override
            public void onNext(ArrayList<Offer> offers) {
                buildRecommendView(offers);
            }
        });

    }

    /**
     * Seven offers give: head, (0,1,2), (3,4,5), (6,null,null), then an optional bottom item. Null
     * or empty data gives an empty list that still replaces the cache, so later loads skip the
     * replay.
     */
    private void buildRecommendView(ArrayList<Offer> data) {
        if (mView == null) {
            return;
        }
        List<AbstractFlexibleItem> views = new ArrayList<>();
        if (!CollectionUtils.isEmpty(data)) {
            // Called before any row is built, so every offer handed to a row has already passed
            // through the indexer.
            OfferIndexer.addIndex(data);
            views.add(new RecommendHeadItem(mHeadText));

            // Steps three at a time; the branch depends on how many offers remain from i, and
            // trailing slots are filled with null.
            for (int i = 0; i < data.size(); i += 3) {
                if (i + 2 < data.size()) {
                    RecommendLineItem item = new RecommendLineItem(data.get(i),
                            data.get(i+1),
                            data.get(i+2),
                            mPageName,
                            mSpmAB,
                            mViewExpose,
                            mScene);
                    views.add(item);
                } else if (i + 1 < data.size()) {
                    RecommendLineItem item = new RecommendLineItem(data.get(i),
                            data.get(i+1),
                            null,
                            mPageName,
                            mSpmAB,
                            mViewExpose,
                            mScene);
                    views.add(item);
                } else {
                    RecommendLineItem item = new RecommendLineItem(data.get(i),
                            null,
                            null,
                            mPageName,
                            mSpmAB,
                            mViewExpose,
                            mScene);
                    views.add(item);
                }

            }

            // The bottom item is added only for a non-empty result and only when RecommendConfig
            // allows it for the current scene.
            if (RecommendConfig.needRecommendBottomItem(mScene)) {
                RecommendBottomItem bottomItem = new RecommendBottomItem();
                views.add(bottomItem);
            }
        }
        mCache = views;

        mView.onOffersLoaded(views, false);
    }

    /**
     * Same grouping as buildRecommendView but with JSON rows, and mViewExpose is not passed to
     * these rows.
     */
    private void buildRecommendWithResView(List<JSONObject> data) {
        if (mView == null) {
            return;
        }
        List<AbstractFlexibleItem> views = new ArrayList<>();
        if (!CollectionUtils.isEmpty(data)) {
            OfferIndexer.addIndexForJSONObject(0, data);

            views.add(new RecommendHeadItem(mHeadText));

            for (int i = 0; i < data.size(); i += 3) {
                if (i + 2 < data.size()) {
                    RecommendWithResLineItem item = new RecommendWithResLineItem(data.get(i),
                            data.get(i+1),
                            data.get(i+2),
                            mPageName,
                            mSpmAB,
                            mScene);
                    views.add(item);
                } else if (i + 1 < data.size()) {
                    RecommendWithResLineItem item = new RecommendWithResLineItem(data.get(i),
                            data.get(i+1),
                            null,
                            mPageName,
                            mSpmAB,
                            mScene);
                    views.add(item);
                } else {
                    RecommendWithResLineItem item = new RecommendWithResLineItem(data.get(i),
                            null,
                            null,
                            mPageName,
                            mSpmAB,
                            mScene);
                    views.add(item);
                }

            }

            if (RecommendConfig.needRecommendBottomItem(mScene)) {
                RecommendBottomItem bottomItem = new RecommendBottomItem();
                views.add(bottomItem);
            }
        }
        mCache = views;

        mView.onOffersLoaded(views, false);
    }

    @Override
    public void cleanRecommendCache() {
        mCache = null;
    }

    @Override
    public void destroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }

    @Override
    public void minDuration(long duration) {
        mMinDuration = duration;
    }

}
