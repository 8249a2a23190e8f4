/*
 * Request for closing an order and refunding it, built by RefundRepository.refund and sent through
 * fetchApi.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RefundApi implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.lsttrade.order.groupCloseOrderAndRefund";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    /**
     * Most fields are final and set once in the constructor; orderId and orderEntryId stay
     * assignable.
     */
    public final String groupId;
    public String orderId;
    public String orderEntryId;
    public final String refundReason;
    public final String refundMoney;
    public final String refundDesc;
    /**
     * Always sent as false; no constructor argument can change it.
     */
    public final boolean closeAliwarehouse = false;

    public RefundApi(String groupId, String orderId,
                     String orderEntryId, String refundReason, String refundMoney,
                     String refundDesc) {
        this.refundReason = refundReason;
        this.refundMoney = refundMoney;
        this.refundDesc = refundDesc;
        this.groupId = groupId;
        this.orderId = orderId;
        this.orderEntryId = orderEntryId;
    }
}
