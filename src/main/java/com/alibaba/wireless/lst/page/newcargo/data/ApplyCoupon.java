/*
 * Declares one POST call to the coupon-apply API. It takes type and uuid parameters and returns
 * the raw JSONObject result as an Observable.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface ApplyCoupon {
    @Api(value = "mtop.lst.purchase.union.coupon.apply", post = true)
    Observable<JSONObject> applyCoupon(@Param("type") String type, @Param("uuid") String uuid);
}
