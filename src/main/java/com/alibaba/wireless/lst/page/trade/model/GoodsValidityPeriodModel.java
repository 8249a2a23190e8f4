/*
 * Carries shelf-life data for SKUs as MTOP data objects. The outer model wraps a data model that
 * has a success flag, a message and a list of per-SKU validity entries. Every value, including the
 * success flag and amount, is a String.
 */
package com.alibaba.wireless.lst.page.trade.model;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 商品有效期信息
 */
public class GoodsValidityPeriodModel implements IMTOPDataObject {
    public GoodsValidityPeriodDataModel model;

    /**
     * 有效期data
     */
    public static class GoodsValidityPeriodDataModel implements IMTOPDataObject{
        public String success;//是否成功标识
        public String msgInfo;//错误返回提示信息
        /**
         * Starts as an empty LinkedList, so it is non-null on construction.
         */
        public List<GoodsValidityPeriodSkuModel> bizData = new LinkedList<GoodsValidityPeriodSkuModel>();//商品有效信息
    }
    /**
     * sku有效期
     */
    public static class GoodsValidityPeriodSkuModel implements IMTOPDataObject{
        public String applyDateStart;//生产日期开始
        public String applyDateEnd;//生产日期截止
        public String guaranteePeriod;//保质期
        public String amount;//数量
        public String manufactureDate;
    }
}
