/*
 * Paged order list request with defaults of five orders per page starting at page one.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OrderListRequest implements IMTOPDataObject {
    public String API_NAME="mtop.alibaba.lsttrade.order.lstorderlist.multirolequerypage";
    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    public String status;
    public int pageSize=5;
    public int pageStart=1;
    public String groupId;
    public String roleCode="MJ";
    /**
     * Null unless the search constructor sets them; boxed Long allows leaving them unset.
     */
    public Long startTime=null;
    public Long endTime=null;
    public boolean isSearch=false;
    public String searchKeyWord=null;
    /**
     * Queries by group only; status stays null and the page defaults apply.
     */
    public OrderListRequest(String groupId){
        this.groupId=groupId;
    }

    /**
     * Sets the status filter and the page to load while keeping the default page size.
     */
    public OrderListRequest(String status,int start){
        this.status=status;
        this.pageStart=start;
    }

    /**
     * Search variant that adds the keyword and time range and says whether this is a search.
     */
    public OrderListRequest(String status,int start,String searchKeyWord, Long startTime, Long endTime,boolean isSearch){
        this.status=status;
        this.pageStart=start;
        this.searchKeyWord=searchKeyWord;
        this.startTime=startTime;
        this.endTime=endTime;
        this.isSearch=isSearch;
    }
}
