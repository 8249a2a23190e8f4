/*
 * Holds string constants that name user-interaction events in the delivery flow: taps on the goods
 * list and its delivered and undelivered tabs, confirmations, delivery-ID scan and input, comment
 * input, and the choice of delivery mode. Because they are interface fields, each is implicitly
 * public, static and final, so callers can read them as DeliverUTCode.NAME or by implementing the
 * interface.
 */
package com.alibaba.wireless.lstretailer.deliver.ut;

public interface DeliverUTCode {
	public static final String FH_GOODS_LIST_CLICK="fh_goods_list_click";
	public static final String FH_GOODS_LIST_DELIVERED_CLICKED="fh_goods_list_delivered_click";
	public static final String FH_GOODS_LIST_UNDELIVERED_CLICK="fh_goods_list_undelivered_click";
	public static final String FH_ENTRIES_CONFIRM="fh_entries_confirm";
	public static final String FH_CONFIRM="fh_confirm";
	public static final String FH_DELIVERYID_SCAN="fh_deliveryID_scan";
	public static final String FH_COMMENTS_INPUT="fh_comments_input";
	public static final String FH_DELIVERYID_INPUT="fh_deliveryID_input";
	public static final String FH_DELIVERY_MODE_BOOKED_LOGISTICS="fh_delivery_mode_booked_logistics_click";//已填单号
	/**
	 * The NOLOGISTICS constants from here on share the fh_delivery_mode_nologistics_ prefix, with
	 * one constant for each sub-option under the no-logistics mode.
	 */
	public static final String FH_DELIVERY_MODE_NOLOGISTICS_CLICK="fh_delivery_mode_nologistics_click";//发货方式-无需物流
	public static final String FH_DELIVERY_MODE_NOLOGISTICS_BUYER_CLICK="fh_delivery_mode_nologistics_buyer_click";//买家上门自提
	public static final String FH_DELIVERY_MODE_NOLOGISTICS_SELLER_CLICK="fh_delivery_mode_nologistics_seller_click";//卖家送货上门
	public static final String FH_DELIVERY_MODE_NOLOGISTICS_ADD_CLICK="fh_delivery_mode_nologistics_add_click";//商家配送
	public static final String FH_DELIVERY_MODE_NOLOGISTICS_THIRD_CLICK="fh_delivery_mode_nologistics_third_click";//第三方配送
	public static final String FH_DELIVERY_MODE_NOLOGISTICS_OTHER_CLICK="fh_delivery_mode_nologistics_other_click";//其他
}
