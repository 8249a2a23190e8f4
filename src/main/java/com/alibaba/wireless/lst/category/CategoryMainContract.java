/*
 * Loads the category list for a view through a presenter that asks the repository first and falls
 * back to the repository's cache. getCategories shows progress and subscribes to the main request;
 * on error or an empty list it calls getCategoriesFromCache, which chooses between showing cached
 * data and showing an error. All subscriptions go into one CompositeSubscription so destroy can
 * cancel them together. Destroy also clears the view, so callbacks that arrive later are reported
 * to LstTracker and dropped, and calls made after destroy only log.
 */
package com.alibaba.wireless.lst.category;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.category.data.CategoryOfferRepository;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CategoryMainContract {

    /**
     * On each result that reaches the view, the presenter calls hideProgress before showCategories
     * or showError.
     */
    interface View {
        void showProgress();
        void hideProgress();
        void showCategories(List<CategoryModel> categories);
        void showError(Throwable throwable);
    }

    interface Presenter {
        void getCategories();
        void destroy();
    }

    public static class CategoriesPresenter implements Presenter {

        /**
         * Set to null by destroy; every callback checks it before touching the view.
         */
        private View mView;
        /**
         * Collects both the main and the cache subscriptions so one unsubscribe cancels all of
         * them; null after destroy.
         */
        private CompositeSubscription mCompositeSubscription;
        private CategoryOfferRepository mRepository;

        public CategoriesPresenter(View view) {
            mView = view;
            mCompositeSubscription = new CompositeSubscription();
            mRepository = new CategoryOfferRepository();
        }

        @Override
        public void getCategories() {
            // After destroy, mView and mCompositeSubscription are null, so this guard turns a late
            // call into a tracked no-op.
            if (null == mView || null == mCompositeSubscription || null == mRepository) {
                LstTracker.newCustomEvent("Category_Presenter").control("getCategories")
                        .arg1("mView or mCompositeSubscription or mRepository was null")
                        .send();
                return;
            }

            mView.showProgress();

            // onCompleted does nothing; results are handled only in onNext and onError.
            mCompositeSubscription.add(
                    mRepository.getCategories()
                            .subscribe(
                                    new Subscriber<List<CategoryModel>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            LstTracker.newCustomEvent("Category_Presenter").control("getCategories")
                                                    .arg1("onError")
                                                    .send();
                                            // Passing the error on means that if the cache also
                                            // fails or is empty, the view sees this original error
                                            // rather than the cache's.
                                            getCategoriesFromCache(e);
                                        }

                                        @Override
                                        public void onNext(List<CategoryModel> results) {
                                            if (null == mView) {
                                                LstTracker.newCustomEvent("Category_Presenter").control("getCategories")
                                                        .arg1("onNext mView = null")
                                                        .send();
                                                return;
                                            }

                                            // An empty list is treated as a miss without an error:
                                            // the cache is tried with null, so an empty cache is
                                            // still shown as an empty list.
                                            if (CollectionUtils.isEmpty(results)) {
                                                getCategoriesFromCache(null);
                                            } else {
                                                mView.hideProgress();
                                                mView.showCategories(results);
                                            }
                                        }
                                    }
                            )
            );
        }

        @Override
        public void destroy() {
            // Clearing the view first makes any callback still in flight see null and return after
            // tracking.
            mView = null;
            // Unsubscribing cancels every request added by getCategories and
            // getCategoriesFromCache; nulling the field then makes later calls stop at the null
            // guards.
            if (null != mCompositeSubscription && !mCompositeSubscription.isUnsubscribed()) {
                mCompositeSubscription.unsubscribe();
            }
            mCompositeSubscription = null;
        }

        /**
         * throwable is the main request's error, or null when that request returned an empty list;
         * it decides what the view gets when the cache has nothing useful.
         */
        private void getCategoriesFromCache(final Throwable throwable) {
            if (null == mView || null == mCompositeSubscription || null == mRepository) {
                LstTracker.newCustomEvent("Category_Presenter").control("getCategoriesFromCache")
                        .arg1("mView or mCompositeSubscription or mRepository was null")
                        .send();
                return;
            }

            mCompositeSubscription.add(
                    mRepository.getCategoriesCache()
                            .subscribe(
                                    new Subscriber<List<CategoryModel>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (null == mView) {
                                                LstTracker.newCustomEvent("Category_Presenter").control("getCategoriesFromCache")
                                                        .arg1("onError mView = null")
                                                        .send();
                                                return;
                                            }

                                            mView.hideProgress();
                                            // Shows the network error, or the cache error when this
                                            // lookup followed an empty network result.
                                            mView.showError(null != throwable ? throwable : e);
                                        }

                                        @Override
                                        public void onNext(List<CategoryModel> data) {
                                            if (null == mView) {
                                                LstTracker.newCustomEvent("Category_Presenter").control("getCategoriesFromCache")
                                                        .arg1("onNext mView = null")
                                                        .send();
                                                return;
                                            }

                                            mView.hideProgress();
                                            // Non-empty cached data is always shown; with no
                                            // earlier error, even an empty cache is shown.
                                            // Example: main request fails with e1 and cache gives
                                            // an empty list, so showError(e1); main request gives
                                            // an empty list and cache does too, so showCategories
                                            // with the empty list.
                                            if (!CollectionUtils.isEmpty(data) || null == throwable) {
                                                mView.showCategories(data);
                                            } else {
                                                mView.showError(throwable);
                                            }
                                        }
                                    }
                            )
            );
        }
    }
}
