/*
 * Shape of the refund confirmation response, which fetchApi fills by parsing JSON with fastjson.
 * The reason list feeds the selectable rows, and cannotRefundOrderEntryVOList lists items that
 * cannot be refunded.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import java.util.List;

public class RefundInfoModel {

    public Model model;

    public static class Model{
        public String msgInfo;
        /**
         * Kept as a string, not a boolean, so it holds whatever text the response carries.
         */
        public String success;
        public Data bizData;
        public String msgCode;
    }

    public static class Data{
        public String expectCouponStr;
        public String groupId;
        public List<String> refundReasonList;
        public String refundCouponReminder;
        public List<UnavailableItem> cannotRefundOrderEntryVOList;
        public String refundMoney;
    }

    public static class UnavailableItem{
        public String imageSrc;
        public String productName;
        public String unit;
        public String subTotal;
        public String skuInfo;
    }
}
