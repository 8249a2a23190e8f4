/*
 * Holds a coupon-receive outcome; its Boolean fields may be null.
 */
package com.alibaba.wireless.lst.page.detail.model;

public class ReceiveCouponResult {
	public Boolean success;
	public Boolean hasNext;
	public String errorMessage;
}
