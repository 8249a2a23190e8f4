/*
 * Loads the category tree through CategoryRepository, wrapping the request in a NetworkWaitress,
 * and passes the result to a CategoryWithOffersContract.View. A success reaches the view only when
 * the cached tree hash has changed since the last delivery or the caller forces an update, and
 * failures, empty results and timeouts are reported only when forced. destroy() drops the view and
 * resets the stored hash.
 */
package com.alibaba.wireless.lst.page.category;

import com.alibaba.wireless.EasyCache;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.NetworkWaitress;
import com.alibaba.wireless.lst.page.category.data.CategoryRepository;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.widget.MtopError;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CategoryWithOffersPresenter implements CategoryWithOffersContract.Presenter {

    private CategoryWithOffersContract.View mView;
    private NetworkWaitress<List<CategoryContract.Model>> mNetworkWaitress = new NetworkWaitress<>();
    private CategoryRepository mCategoryDataLoader = new CategoryRepository();
    /**
     * Hash of the last tree handed to the view; starts at EasyCache.DEF_HASH and is put back there
     * by destroy().
     */
    private int mCategoryTreeHash = EasyCache.DEF_HASH;
    private CompositeSubscription mCompositeSubscription;

    public CategoryWithOffersPresenter(CategoryWithOffersContract.View view) {
        mView = view;
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void showCategory(final boolean refresh, final boolean forceUpdate) {
        // With refresh set, the waitress is destroyed before the loading check below.
        if (refresh) {
            mNetworkWaitress.destroy();
        }
        // While a request is still loading, a call starts nothing new.
        if (!mNetworkWaitress.loading) {
            mNetworkWaitress.request(mCategoryDataLoader.queryCategoryTree(refresh))
                    .onSuccess(new Action1<List<CategoryContract.Model>>() {
                        @Override
                        public void call(List<CategoryContract.Model> models) {
                            if (!CollectionUtils.isEmpty(models)) {
                                // The hash is read per user, under the key "category" plus the
                                // login user id. If the view last got a tree with hash H and the
                                // cache again reports H, the view is skipped unless forceUpdate is
                                // set.
                                int categoryTreeHash = EasyCache.get().readCacheHash("category" + LoginStorage.getInstance().getUserId());
                                if (mCategoryTreeHash != categoryTreeHash || forceUpdate) {
                                    mCategoryTreeHash = categoryTreeHash;
                                    if (mView != null) {
                                        mView.onCategoryLoaded(models);
                                    }
                                }
                            } else if (forceUpdate) {
                                if (mView != null) {
                                    mView.onCategoryLoadFailed(MtopError.create("UNKOWN_ERROR"));
                                }
                            }
                        }
                    }).onError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors and timeouts, like empty lists, reach the view only on a forced
                    // update, and only if destroy() has not yet cleared mView.
                    if (forceUpdate) {
                        if (mView != null) {
                            mView.onCategoryLoadFailed(throwable);
                        }
                    }
                }
            }).onTimeout(new Action1() {
                @Override
                public void call(Object o) {
                    if (forceUpdate) {
                        if (mView != null) {
                            mView.onCategoryLoadFailed(MtopError.create("WAIT_TOO_LONG"));
                        }
                    }
                }
            }).go();
        }
    }

    @Override
    public void destroy() {
        mNetworkWaitress.destroy();
        // Resetting the hash means the next successful load after destroy is compared with the
        // starting value again.
        mCategoryTreeHash = EasyCache.DEF_HASH;
        mView = null;
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        mCompositeSubscription = null;
    }
}
