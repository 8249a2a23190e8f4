/*
 * Request for the received-goods query, naming its endpoint by API name and version; groupId picks
 * the order group to fetch.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryReceiptListRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lsttrade.order.receive.getReceivedGoods";

    public String VERSION = "1.0";

    public String invokeSource = "LST_APP";

    public String groupId;
}
