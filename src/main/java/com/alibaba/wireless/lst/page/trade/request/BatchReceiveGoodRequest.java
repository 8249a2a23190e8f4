/*
 * Request for confirming receipt of goods for a group, built either from explicit values or from a
 * string map.
 */
package com.alibaba.wireless.lst.page.trade.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BatchReceiveGoodRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.alibaba.lsttrade.order.operate.groupReceiveGood";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String uuid;
    public String authToken;
    public String groupId;
    public String orderId;
    /**
     * A single string rather than a list, so any list of entry ids arrives already joined by the
     * caller.
     */
    public String orderEntryIdList;

    public BatchReceiveGoodRequest(String groupId,String orderId,String orderEntryIdList,String authToken,String uuid){
        this.groupId=groupId;
        this.orderId=orderId;
        this.orderEntryIdList=orderEntryIdList;
        this.authToken=authToken;
        this.uuid=uuid;
    }


    /**
     * A null map leaves every field null; a missing key leaves only that field null.
     */
    public BatchReceiveGoodRequest(Map<String,String> data){
        if(data!=null){
            this.groupId=data.get("groupId");
            this.orderId=data.get("orderId");
            this.authToken=data.get("authToken");
            this.orderEntryIdList=data.get("orderEntryIdList");
            this.uuid=data.get("uuid");
        }

    }
}
