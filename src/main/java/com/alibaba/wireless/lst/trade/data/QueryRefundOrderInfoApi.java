/*
 * Declares the session-bound mtop call that loads the order entries a refund form is built from,
 * by group id and entry id.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import rx.Observable;

public interface QueryRefundOrderInfoApi {
    @Api("mtop.alibaba.lsttrade.refund.queryRefundOrderInfo")
    @Session(value = true, encode = true)
    Observable<RefundOrderInfo.Data> queryRefundOrderInfo(@Param("groupId") String groupId, @Param("orderEntryId") String orderEntryId);
}
