/*
 * Declares the two session-bound mtop calls that recompute the refund amount while the buyer edits
 * the form, each keyed by the order group id and the order entry id, with the new value sent as a
 * string.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import rx.Observable;

/** The refund amount for a new count, or for an amount the buyer typed: {"model": {applyPayment, expectCouponStr}}. */
public interface ApplyRefundCountChangeApi {
    /**
     * Used when the refund count changes, e.g. count "3" for one entry gives back the payment for
     * three units.
     */
    @Api("mtop.alibaba.lsttrade.refund.applyRefundCountChange")
    @Session(value = true, encode = true)
    Observable<JSONObject> applyRefundCountChange(@Param("groupId") String groupId, @Param("orderEntryId") String orderEntryId,
                                                  @Param("count") String count);

    /**
     * Used when the buyer types an amount, and replies with the same model shape as the count
     * call.
     */
    @Api("mtop.alibaba.lsttrade.refund.applyRefundPaymentChange")
    @Session(value = true, encode = true)
    Observable<JSONObject> applyRefundPaymentChange(@Param("groupId") String groupId, @Param("orderEntryId") String orderEntryId,
                                                    @Param("applyPayment") String applyPayment);
}
