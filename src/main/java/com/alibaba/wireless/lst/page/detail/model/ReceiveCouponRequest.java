package com.alibaba.wireless.lst.page.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Claims the coupon uuid (the claim API the cart's ApplyCoupon calls, with its source type in
 * "type"); the answer fills ReceiveCouponResult.
 */
public class ReceiveCouponRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.purchase.union.coupon.apply";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String uuid;
    public String type;

    public ReceiveCouponRequest(String uuid, String sourceType) {
        this.uuid = uuid;
        this.type = sourceType;
    }
}
