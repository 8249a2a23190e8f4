/*
 * Request for one group's order detail, built from a group id with roleCode fixed at "MJ".
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OrderDetailRequest implements IMTOPDataObject {
    public String API_NAME="mtop.alibaba.lsttrade.order.lstorderlist.multirolequerydetail";
    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    public String groupId;
    public String roleCode="MJ";
    public OrderDetailRequest(String groupId){
        this.groupId=groupId;
    }
}
