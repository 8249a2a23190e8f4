/*
 * Request for the coupon claim API with a session required. It has the same API name as
 * ReceiveCouponRequest but sends no type field.
 */
package com.alibaba.wireless.lst.page.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Applies the coupon uuid; the answer fills ApplyCouponResult.
 */
@Deprecated
public class ApplyCouponRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.purchase.union.coupon.apply";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String uuid;

    public ApplyCouponRequest(String uuid) {
        this.uuid = uuid;
    }
}
