/*
 * Loads a category's offer list page by page for a view, then looks up favorite status for the
 * sold-out offers on each page. The presenter keeps one request builder seeded from the category
 * and the delivery flag. Each first-page load resets the page number, session id and tracking
 * fields, lets the caller's RequestBuilder adjust the builder, and keeps the result for later
 * pages. Results arrive through RxJava subscribers held in one CompositeSubscription, so destroy()
 * can drop the view and cancel all pending requests at once. Each delivered page advances the page
 * counter and starts a batch favorite lookup whose map goes back to the view.
 */
package com.alibaba.wireless.lst.category;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.category.data.CategoryOfferRepository;
import com.alibaba.wireless.lst.category.data.api.CategoryOfferApi;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CategoryOfferListContract {

    /**
     * Callbacks the presenter drives. Only the first-page path calls showProgress and
     * hideProgress; loading more pages reports through showMoreCategoryOffer and showErrorMore.
     */
    interface View {
        public void showProgress();
        public void hideProgress();
        public void showCategoryOffer(CategoryOfferModel model);
        public void showMoreCategoryOffer(CategoryOfferModel model);
        public void showError(Throwable error);
        public void showErrorMore(Throwable error);
        public void onFavResult(HashMap<String,Boolean> stringBooleanHashMap);
    }

    public static class CategoryOfferListPresenter implements Presenter {
        private static final int PAGE_START = 1;
        private static final String EMPTY_CONTENT = "";
        /**
         * Next page number to request. getCategoryOffers resets it to 1, and it goes up only when
         * a page arrives in onNext, so a failed request leaves the same page to be asked for
         * again.
         */
        private int mCurrentPage = PAGE_START;
        /**
         * Shared builder reused across calls. Whatever the RequestBuilder returns replaces it, so
         * changes the caller makes carry into later page requests.
         */
        private CategoryOfferApi.Builder mBuilder;
        private CategoryModel mCategory;
        private CategoryOfferListContract.View mView;
        private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
        private CategoryOfferRepository mRepository = new CategoryOfferRepository();
        private boolean mAliDelivery;

        public CategoryOfferListPresenter(CategoryOfferListContract.View view, CategoryModel category, boolean aliDelivery) {
            this.mView = view;
            this.mCategory = category;
            this.mAliDelivery = aliDelivery;
            initBuilder();
        }

        /**
         * The address codes are read from UserStates once, at construction, and every later
         * request reuses them.
         */
        private void initBuilder() {

            mBuilder = new CategoryOfferApi.Builder()
                .categoryType(mCategory.type)
                .categoryId(mCategory.id)
                .categoryName(mCategory.name)
                .categoryLevel(mCategory.level)
                .isAliWarehouse(mAliDelivery)
                .addressCode(UserStates.get().getAddrcodeList());
        }

        /**
         * Lets the caller adjust the request builder before a request is built.
         */
        interface RequestBuilder {
            CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder);
        }

        @Override
        public void getCategoryOffers(RequestBuilder listener) {
            // After destroy(), mView and mCompositeSubscription are null, so the call is logged
            // and ignored.
            if (mView == null || mCompositeSubscription == null || mRepository == null) {
                LstTracker.newCustomEvent("CategoryOffer_Presenter").control("getCategoryOffers").arg1("mView or mCompositeSubscription or mRepository was null").send();
                return;
            }
            mCurrentPage = PAGE_START;
            // Each first-page load gets a new random session id and empty clicked-offer and
            // exposure fields. getMoreCategoryOffers keeps these values, so all pages of one list
            // share a session id.
            mBuilder.pageNum(mCurrentPage)
                .sessionId(UUID.randomUUID().toString())
                .clickedOffers(EMPTY_CONTENT)
                .exposeInfo(EMPTY_CONTENT);
            // The listener is called with no null check, and its returned builder is built
            // directly, so both must be non-null.
            CategoryOfferApi.Builder builder = listener.getBuilder(mBuilder);
            mBuilder = builder;
            CategoryOfferApi api = builder.build();
            mView.showProgress();
            mCompositeSubscription.add(mRepository.getOffers(api)
                .subscribe(new Subscriber<CategoryOfferModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // The error reaches the view only while one is attached. hideProgress is
                        // not called on this path.
                        if (mView == null) {
                            return;
                        }
                        mView.showError(error);
                        LstTracker.newCustomEvent("CategoryOffer_Presenter").control("getCategoryOffers").arg1("onError exception = " + error.toString()).send();
                    }

                    @Override
                    public void onNext(CategoryOfferModel model) {
                        if (mView == null) {
                            LstTracker.newCustomEvent("CategoryOffer_Presenter").control("getCategoryOffers").arg1("onError mView = null").send();
                            return;
                        }
                        mView.hideProgress();
                        mView.showCategoryOffer(model);
                        // For example, when the first page arrives the counter goes from 1 to 2,
                        // so the next getMoreCategoryOffers asks for page 2.
                        mCurrentPage++;

                        if (model != null && model.itemModel != null) {
                            findFavResult(model.itemModel.itemList);
                        }
                    }
                }));
        }

        @Override
        public void getMoreCategoryOffers(RequestBuilder listener) {
            if (mView == null || mCompositeSubscription == null || mRepository == null) {
                LstTracker.newCustomEvent("CategoryOffer_Presenter").control("getMoreCategoryOffers").arg1("mView or mCompositeSubscription or mRepository was null").send();
                return;
            }
            // Only the page number changes here. The session id and other fields set by the last
            // first-page load stay as they were.
            mBuilder.pageNum(mCurrentPage);
            CategoryOfferApi.Builder builder = listener.getBuilder(mBuilder);
            mBuilder = builder;
            mCompositeSubscription.add(mRepository.getOffers(builder.build())
                .subscribe(new Subscriber<CategoryOfferModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (mView == null) {
                            return;
                        }
                        mView.showErrorMore(error);
                        LstTracker.newCustomEvent("CategoryOffer_Presenter").control("getMoreCategoryOffers").arg1("onError exception = " + error.toString()).send();
                    }

                    @Override
                    public void onNext(CategoryOfferModel model) {
                        if (mView == null) {
                            LstTracker.newCustomEvent("CategoryOffer_Presenter").control("getMoreCategoryOffers").arg1("onNext mView = null").send();
                            return;
                        }
                        mView.showMoreCategoryOffer(model);
                        mCurrentPage++;

                        if (model != null && model.itemModel != null) {
                            findFavResult(model.itemModel.itemList);
                        }
                    }
                }));
        }

        private void findFavResult(List<JSONObject> itemList) {
            List<String> list = new ArrayList<String>();
            // Only entries whose itemType is "OFFER" and whose sellout flag is true are collected.
            // fastjson's getBooleanValue yields false when the key is missing, so entries without
            // the flag are skipped.
            for (int i = 0; i < CollectionUtils.sizeOf(itemList); i++) {
                JSONObject obj = itemList.get(i);
                if (obj != null && "OFFER".equals(obj.getString("itemType")) && obj.getBooleanValue("sellout")) {
                    list.add(obj.getString("id"));
                }
            }

            // When no sold-out offers are found, no favorite request is sent.
            if (CollectionUtils.isEmpty(list)) {
                return;
            }

            // Added to the same composite as the page requests, so destroy() cancels it too.
            mCompositeSubscription.add(FavoriteApi.findBatch(list)
                .subscribe(new Subscriber<HashMap<String, Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Lookup failures are dropped silently; the view just receives no favorite map
                    // for that page.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HashMap<String, Boolean> booleanHashMap) {
                        if (mView == null) {
                            return;
                        }
                        mView.onFavResult(booleanHashMap);
                    }
                }));
        }

        @Override
        public void destroy() {
            // The view is cleared first so that any callback still arriving returns early instead
            // of touching it.
            mView = null;
            if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
                mCompositeSubscription.unsubscribe();
            }
            // Nulling the composite sends later load calls down the early-return path, so a
            // destroyed presenter cannot be reused.
            mCompositeSubscription = null;
        }
    }

    /**
     * Each load method takes a RequestBuilder hook that may replace the shared builder before the
     * request is built.
     */
    interface Presenter {
        void getCategoryOffers(CategoryOfferListPresenter.RequestBuilder listener);
        void getMoreCategoryOffers(CategoryOfferListPresenter.RequestBuilder listener);
        void destroy();
    }
}
