package com.alibaba.wireless.lst.trade.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import rx.Observable;

/**
 * Submits the refund form; the params follow what ApplyRefundActivity hands the presenter, in
 * order: order (group) id, refund business, entry counts (JSON), goods status, reason id, amount,
 * carriage, description, photo URLs (JSON), buyer id, role.
 */
public interface ApplyRefundApi {
    @Api("mtop.alibaba.lsttrade.refund.applyRefund")
    @Session(value = true, encode = true)
    Observable<RefundResultInfo.Data> applyRefund(@Param("groupId") String groupId, @Param("refundBiz") String refundBiz,
                                                  @Param("orderEntryCountMap") String orderEntryCountMap,
                                                  @Param("goodsReceived") String goodsReceived, @Param("reasonId") String reasonId,
                                                  @Param("applyPayment") String applyPayment, @Param("applyCarriage") String applyCarriage,
                                                  @Param("description") String description, @Param("imageUrls") String imageUrls,
                                                  @Param("buyerUserId") String buyerUserId, @Param("roleCode") String roleCode);
}
