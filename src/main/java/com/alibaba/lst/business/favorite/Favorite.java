/*
 * Declares three POST network calls, each mapped by its @Api name, that query, add and remove
 * favorite offers. The offer ids go as a single string together with a type, and adding also sends
 * a source scene. Every call returns an rx Observable of the raw JSON response.
 */
package com.alibaba.lst.business.favorite;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface Favorite {

    /**
     * 查询商品是否收藏
     */
    @Api(value = "mtop.lst.frequent.favorite.offer.isfavoriteofferforbatch", post = true)
    Observable<JSONObject> queryFavoriteOfferIds(@Param(value = "offerIds") String offerIds, @Param(value = "type") String type);

    /**
     * 收藏商品列表
     */
    @Api(value = "mtop.lst.frequent.favorite.offer.addfavoriteoffer", post = true)
    Observable<JSONObject> addFavoriteOfferIds(@Param(value = "offerIds") String offerIds, @Param(value = "type") String type, @Param(value = "sourceScene") String sourceScene);

    /**
     * 批量取消收藏
     */
    @Api(value = "mtop.lst.frequent.favorite.offer.delfavoriteoffer", post = true)
    Observable<JSONObject> removeFavoriteOfferIds(@Param(value = "offerIds") String offerIds, @Param(value = "type") String type);
}
