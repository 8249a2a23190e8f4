/*
 * One timeline entry for an order group: title, description, their colors as strings, biz type,
 * end time and a detail URL.
 */
package com.alibaba.wireless.lst.page.trade.model;

public class OrderGroupTraceToolModel {
    /**
     * 物流时间轴
     */
    public String descColor;
    public String bizType;
    public long endTime;
    public String titleColor;
    /**
     * 点击后跳转详情的URL
     */
    public String url;
    public String desc;
    public String title;
}
