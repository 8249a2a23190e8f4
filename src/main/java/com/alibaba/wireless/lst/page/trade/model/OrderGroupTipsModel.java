package com.alibaba.wireless.lst.page.trade.model;

/**
 * A tip row on an order card: its text and the page it opens.
 */
public class OrderGroupTipsModel {

    public String desc;

    public String url;
}
