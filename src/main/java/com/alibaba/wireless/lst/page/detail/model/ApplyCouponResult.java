/*
 * Deprecated coupon-apply response: a resource id and a response timestamp.
 */
package com.alibaba.wireless.lst.page.detail.model;

@Deprecated
public class ApplyCouponResult {
    public Data data;
    public long responseTimeStamp;

    public static class Data{
        public String resourceId;
    }
}
