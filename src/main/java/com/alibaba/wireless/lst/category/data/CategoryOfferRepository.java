/*
 * Fetches the category tree and a category's offers through the network service and wraps each
 * blocking call in an Observable built by RxTop.from. getCategories saves any non-empty tree under
 * a key made from CACHE_KEY plus the current user id. getCategoriesCache reads that same key back,
 * so the two share that per-user cache entry. getOffers sends a CategoryOfferApi built by its
 * Builder and maps the whole data object onto one CategoryOfferModel. A failed API result is
 * reported through onError as an ApiException carrying the error code and description.
 */
package com.alibaba.wireless.lst.category.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.api.ApiException;
import com.alibaba.wireless.EasyCache;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.category.data.api.CategoryApi;
import com.alibaba.wireless.lst.category.data.api.CategoryOfferApi;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CategoryOfferRepository {

    /**
     * Prefix only; the logged-in user id is appended at each use, so each account reads and writes
     * its own cached tree.
     */
    private static final String CACHE_KEY = "category_tree";


    public Observable<List<CategoryModel>> getCategories() {
        return RxTop.from(new Observable.OnSubscribe<List<CategoryModel>>() {
            @Override
            public void call(Subscriber<? super List<CategoryModel>> subscriber) {
                NetService service = (NetService) ServiceManager.get(NetService.class);
                // syncConnect blocks until the response is back, so the work runs on whatever
                // thread the subscription executes on.
                NetResult netResult = service.syncConnect(new NetRequest(new CategoryApi(), null));
                if (!netResult.isApiSuccess()) {
                    subscriber.onError(new ApiException(netResult.errCode, netResult.errDescription));
                } else {
                    try {
                        // optJSONArray gives null when "categoryList" is absent; array.toString()
                        // then throws, and the catch below turns that into onError.
                        JSONArray array = netResult.getJsonData().optJSONArray("categoryList");
                        List<CategoryModel> models = JSON.parseArray(array.toString(), CategoryModel.class);
                        // Only a non-empty list is saved, so an empty response leaves an earlier
                        // cached tree in place.
                        if (!CollectionUtils.isEmpty(models)) {
                            EasyCache.get().saveCache(CACHE_KEY + LoginStorage.getInstance().getUserId(), JSON.toJSONString(models));
                        }
                        // org.json getString throws when a key is missing, so a response without
                        // userInfo, scm or pvid ends in onError even though the list parsed and
                        // may already be cached.
                        CategoryTracker.sAlgorithmUserInfo = netResult.getJsonData().getString("userInfo");
                        CategoryTracker.sAlgorithmScm = netResult.getJsonData().getString("scm");
                        CategoryTracker.sAlgorithmPvid = netResult.getJsonData().getString("pvid");
                        // Exactly one list is emitted before completion; the tracker fields are
                        // already set by the time subscribers see it.
                        subscriber.onNext(models);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    public Observable<List<CategoryModel>> getCategoriesCache() {
        return RxTop.from(new Observable.OnSubscribe<List<CategoryModel>>() {
            @Override
            public void call(Subscriber<? super List<CategoryModel>> subscriber) {
                List<CategoryModel> models = new ArrayList<>();
                try {
                    // Same key as the one written in getCategories; after the user changes, an old
                    // user's tree is not found.
                    String result = EasyCache.get().readCache(CACHE_KEY + LoginStorage.getInstance().getUserId());
                    if (!TextUtils.isEmpty(result)) {
                        models = JSON.parseArray(result, CategoryModel.class);
                    }
                } catch (Exception e) {
                    // an unreadable cache falls back to the empty list
                }
                // Errors are never forwarded: a missing, empty or unparsable cache yields the
                // empty list created above, followed by completion.
                subscriber.onNext(models);
                subscriber.onCompleted();

            }
        });
    }

    public Observable<CategoryOfferModel> getOffers(final CategoryOfferApi categoryOfferApi) {
        return RxTop.from(new Observable.OnSubscribe<CategoryOfferModel>() {
            @Override
            public void call(Subscriber<? super CategoryOfferModel> subscriber) {
                NetService service = (NetService) ServiceManager.get(NetService.class);
                NetResult netResult = service.syncConnect(new NetRequest(categoryOfferApi, null));
                if (!netResult.isApiSuccess()) {
                    subscriber.onError(new ApiException(netResult.errCode, netResult.errDescription));
                } else {
                    try {
                        // The entire data object is mapped, not a sub-field, so the fields of
                        // CategoryOfferModel must match the top-level response keys.
                        CategoryOfferModel model = JSON.parseObject(
                                netResult.getJsonData().toString(), CategoryOfferModel.class);
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                }
            }
        });
    }

}
