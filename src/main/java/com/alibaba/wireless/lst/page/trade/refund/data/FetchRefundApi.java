/*
 * Request parameters for the refund confirmation query; RefundRepository.fetch fills the three ids
 * and passes it to fetchApi.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FetchRefundApi implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.lsttrade.order.refund.getRefundConfirmInfo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String groupId;
    public String orderId;
    public String orderEntryId;
}
