/*
 * Event carrying the JSON data of a coupon to apply, stored as given.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

import com.alibaba.fastjson.JSONObject;

public class ApplyCouponEvent {
    public JSONObject data;

    public ApplyCouponEvent(JSONObject data) {
        this.data = data;
    }
}
