package com.alibaba.wireless.lst.trade.data;

import java.util.List;

/** The order entries a refund is applied for (reply of QueryRefundOrderInfoApi, and the form's page data). */
public class RefundOrderInfo {
    public List<OrderEntry> orderEntryVOList;

    public static class OrderEntry {
        public String orderEntryId;
        public String title;
        public String picUrl;
        public String specName;
        public String unit;
        public String price;
        public String quantity;
    }

    public static class Data {
        public RefundOrderInfo model;
    }
}
