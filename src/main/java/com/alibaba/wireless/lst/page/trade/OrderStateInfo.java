/*
 * Pairs a display name with a status value, with an optional search keyword and time range for
 * search queries.
 */
package com.alibaba.wireless.lst.page.trade;

/**
 * 订单状态信息
 */
public class OrderStateInfo {
    public String name;
    public String status;
    public String searchKeyWord = null;
    public Long startTime = null;
    public Long endTime = null;

    public static OrderStateInfo create(String name, String status) {
        OrderStateInfo info = new OrderStateInfo();
        info.name = name;
        info.status = status;
        return info;
    }

    /**
     * Fills the search fields that the two-argument form leaves null.
     */
    public static OrderStateInfo create(String name, String status, String kw, Long startTime, Long endTime) {
        OrderStateInfo info = new OrderStateInfo();
        info.name = name;
        info.status = status;
        info.searchKeyWord = kw;
        info.startTime = startTime;
        info.endTime = endTime;
        return info;
    }
}
