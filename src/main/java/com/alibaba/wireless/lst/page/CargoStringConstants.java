/*
 * User-facing Chinese strings for the goods selection and add-to-cart flow: a select-goods prompt,
 * the loading and adding states, and the reasons a purchase is refused.
 */
package com.alibaba.wireless.lst.page;

/**
 * 字符串常量集合
 */
public class CargoStringConstants {

    public final static String CONSTANT_PLEASE_SELECT_GOODS="请选择商品";
    public final static String CONSTANT_LOADING="加载中";

    /**
     * Refusal reasons: daily or monthly purchase limit reached, sold out, and a promotion already
     * used.
     */
    public final static String CONSTANT_REACH_DAILY_LIMIT="已达今日限购量";
    public final static String CONSTANT_REACH_MONTH_LIMIT="已达本月限购量";
    public final static String CONSTANT_PRODUCT_SELLOUT="商品已经售罄";
    public final static String CONSTANT_ALREADY_HAD_ENJOYED_ADVANTAGES="已经享受过优惠活动不可购买";
    public final static String CONSTANT_ADDING="加入中...";

}
