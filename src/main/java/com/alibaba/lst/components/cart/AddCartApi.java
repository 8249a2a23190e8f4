/*
 * Declares the remote call that AddCartPresenterImpl uses to change a cart quantity, returning the
 * JSON response as an RxJava Observable.
 */
package com.alibaba.lst.components.cart;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface AddCartApi {
    @Api("mtop.lst.purchase.category.add")
    Observable<JSONObject> addCart(@Param("offerId") String offerId, @Param("skuId") String skuId
            , @Param("specId") String specId
            , @Param("delta") Integer delta
            , @Param("quantity") Integer quantity
    );
}
