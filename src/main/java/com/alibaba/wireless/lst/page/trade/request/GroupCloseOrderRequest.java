/*
 * Request that closes a group order, read from a string map.
 */
package com.alibaba.wireless.lst.page.trade.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupCloseOrderRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.alibaba.lsttrade.order.operate.groupCloseOrder";
    public  String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public boolean closeAliwarehouse;
    public String groupId;
    public GroupCloseOrderRequest(Map<String,String> data){
        if(data!=null){
            this.groupId=data.get("groupId");
            // Boolean.parseBoolean yields true only for "true" in any case; a missing key or any
            // other text gives false.
            this.closeAliwarehouse=Boolean.parseBoolean(data.get("closeAliwarehouse"));
        }

    }
}
