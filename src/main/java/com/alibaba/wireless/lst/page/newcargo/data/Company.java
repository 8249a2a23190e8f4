/*
 * Seller record over a JSON map. Its string fields are read on demand, and its activity list is
 * parsed once and cached.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Company extends JSONObject {

    public static final String KEY_HAS_COUPON = "hasCoupon";
    public static final String KEY_COUPON_TIP = "couponTip";
    private List<Activity> activities;


    public String getName() {
        return getString("name");
    }

    public String getLoginId() {
        return getString("loginId");
    }

    public String getUserId() {
        return getString("userId");
    }

    /**
     * Returns null when the activities key is absent. Otherwise the list is parsed on the first
     * call and kept.
     */
    public List<Activity> getActivities() {
        if (activities == null && containsKey("activities")) {
            JSONArray array = getJSONArray("activities");
            activities = JSON.parseArray(JSON.toJSONString(array), Activity.class);
        }
        return activities;
    }

    public String getShopUrl() {
        return getString("shopUrl");
    }

    public String getHasCoupon() {
        return getString(KEY_HAS_COUPON);
    }

    /**
     * True whenever the key is present, even if its value is null.
     */
    public boolean containsHasCoupon() {
        return containsKey(KEY_HAS_COUPON);
    }

    public String getCouponTip() {
        return getString(KEY_COUPON_TIP);
    }
}
