/*
 * Request that confirms receipt of goods in a group, carrying an auth token, group id, uuid and
 * the order entry ids packed into one string.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SubmitReceiptListRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lsttrade.order.groupConfirmReceiveGood";

    public String VERSION = "1.0";

    public String invokeSource = "LST_APP";

    public String authToken;
    public String groupId;
    public String uuid;
    public String orderEntryIdList;
}
