/*
 * Request that holds only an order id for the receive-goods query; the caller sets orderId after
 * construction.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryOrderForReceiveGoodsRequest implements IMTOPDataObject {
    public String API_NAME="com.alibaba.shared.trade.service.MtopOrderService.queryOrderForReceiveGoods";
    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    public String orderId;
}
