/*
 * Box and SKU-type counts are boxed Longs, so they stay null unless set.
 */
package com.alibaba.wireless.lst.page.trade.model;

public class OrderGroupQuantityVO {
    /**
     * 购买产品箱数
     */
    public Long skuTotalCount;

    /**
     * 购买SKU种类数量:该订单总共有多少个SKU
     */
    public Long skuTypeCount;
}
