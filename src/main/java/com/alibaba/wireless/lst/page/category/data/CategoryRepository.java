/*
 * Loads category data over the network through CategoryApi and QueryCategoryTreeApi, and unwraps
 * each GetCategoriesResponse to its model or category list. loadFirstLevelCats and loadOneCatTree
 * make the same request and differ only in the category id they pass: an empty string, or the
 * caller's catId. queryCategoryTree reads a per-user JSON cache unless told to go remote, and
 * falls back to the network when the cache is missing or empty. Each network response with a
 * non-null model is written back to that cache.
 */
package com.alibaba.wireless.lst.page.category.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.EasyCache;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 分类数据仓库类，提供分类相关的数据请求操作
 */

public class CategoryRepository implements CategoryContract.DataLoader {

    @Override
    public Observable<GetCategoriesResponse.Model> loadFirstLevelCats() {

        // The region argument is the current member's address code path, and the category id is
        // passed as an empty string.
        String addressCodePath = ServiceManager.get(AliMemberService.class).getUserInfo().getAddressCodePath();
        return Services.net().api(CategoryApi.class)
                .queryCategories(addressCodePath, "")
                .map(new Func1<GetCategoriesResponse, GetCategoriesResponse.Model>() {
                    @Override
                    public GetCategoriesResponse.Model call(GetCategoriesResponse response) {
                        // A null response maps to a null model; RxJava 1 passes null items
                        // downstream, so subscribers receive null rather than an error.
                        if (response == null) {
                            return null;
                        }
                        return response.model;
                    }
                });
    }

    @Override
    public Observable<GetCategoriesResponse.Model> loadOneCatTree(String catId) {
        // Same request as loadFirstLevelCats, with the caller's catId in place of the empty id.
        String addressCodePath = ServiceManager.get(AliMemberService.class).getUserInfo().getAddressCodePath();
        return Services.net().api(CategoryApi.class)
                .queryCategories(addressCodePath, catId)
                .map(new Func1<GetCategoriesResponse, GetCategoriesResponse.Model>() {
                    @Override
                    public GetCategoriesResponse.Model call(GetCategoriesResponse response) {
                        if (response == null) {
                            return null;
                        }
                        return response.model;
                    }
                });
    }

    /**
     * The cache read, JSON parse and network subscription run on the io scheduler, and the
     * resulting list is delivered on the Android main thread. With fromRemote true, the cache is
     * never read and the network is always queried.
     */
    public Observable<List<CategoryContract.Model>> queryCategoryTree(final boolean fromRemote) {
        return Observable.fromCallable(new Callable<List<CategoryContract.Model>>() {
            @Override
            public List<CategoryContract.Model> call() throws Exception {
                // 是否读缓存
                if (!fromRemote) {
                    // The cache key is "category" plus the logged-in user id, so user 123 uses
                    // "category123". Each user keeps a separate tree, and the network branch
                    // writes to the same key.
                    String cacheResult = EasyCache.get().readCache("category" + LoginStorage.getInstance().getUserId());
                    if(!TextUtils.isEmpty(cacheResult)) {
                        GetCategoriesResponse cacheResponse = JSON.parseObject(cacheResult, GetCategoriesResponse.class);
                        if (cacheResponse != null && cacheResponse.model != null && !CollectionUtils.isEmpty(cacheResponse.model.categoryList)) {
                            return cacheResponse.model.categoryList;
                        }
                    }
                }
                // Null means a cache miss, a cached tree with no categories, or a remote request.
                // RxJava 1 emits this null as an item, and the flatMap turns it into a network
                // call.
                return null;
            }
        }).flatMap(new Func1<List<CategoryContract.Model>, Observable<List<CategoryContract.Model>>>() {
            @Override
            public Observable<List<CategoryContract.Model>> call(List<CategoryContract.Model> cacheList) {
                // Only a non-empty cached list short-circuits the request, because the callable
                // yields null in every other case.
                if (!CollectionUtils.isEmpty(cacheList) && !fromRemote) {
                    return Observable.just(cacheList);
                }
                // This request passes the address code list from UserStates, not the address code
                // path used by the other two loaders.
                return Services.net().api(QueryCategoryTreeApi.class)
                        .queryCategoryTree(UserStates.get().getAddrcodeList())
                        .map(new Func1<GetCategoriesResponse, List<CategoryContract.Model>>() {
                            @Override
                            public List<CategoryContract.Model> call(GetCategoriesResponse response) {
                                if (response == null) {
                                    return null;
                                }
                                if (response.model == null) {
                                    return null;
                                }
                                // The whole response is saved even when categoryList is null or
                                // empty. The next cache read then rejects it as empty and goes
                                // back to the network.
                                EasyCache.get().saveCache("category" + LoginStorage.getInstance().getUserId(),
                                        JSON.toJSONString(response));
                                return response.model.categoryList;
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
