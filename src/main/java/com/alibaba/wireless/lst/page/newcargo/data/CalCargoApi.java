/*
 * Declares two POST calls for cart data: version 2.0 of cart.calc, typed as CalCargoResponse, and
 * deleteinvalid, which returns a raw JSONObject.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface CalCargoApi {

    @Api(value = "mtop.lst.purchase.union.cart.calc", version = "2.0", post = true)
    Observable<CalCargoResponse> requestCargo(@Param("type") String type, @Param("action") String action, @Param("actionData") String actionData);
    /**
     * cartIds is sent as a single string parameter.
     */
    @Api(value = "mtop.lst.purchase.union.cart.deleteinvalid", post =  true)
    Observable<JSONObject> deleteInvalidCargo(@Param("type") String type, @Param("cartIds") String cartIds);
}
