/*
 * Declares the session-encoded remote query for an offer's consultant data, keyed by offer id and
 * trading area id, returned as an RxJava Observable of JSON.
 */
package com.alibaba.wireless.lst.page.detail.consultant;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import rx.Observable;

public interface ConsultantApi {

    @Api("mtop.alibaba.lstviot.purchaseadvisor.detail.query")
    @Session(value = true, encode = true)
    Observable<JSONObject> queryConsultant(@Param("offerId") String offerId, @Param("tradingAreaId") String tradingAreaId);
}
