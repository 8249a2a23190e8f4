package com.alibaba.wireless.lst.page.newcargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.newcargo.data.ApplyCoupon;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.service.Services;

import org.junit.Test;

public class CouponApplyTest extends PageTestBase {

    @Test
    public void aSellerCouponAppliesOnceOnly() throws Exception {
        JSONObject first = await(Services.net().api(ApplyCoupon.class).applyCoupon("CART", "cp-maixiang-5"));
        assertTrue(first.toJSONString(), first.toJSONString().contains("满50减5"));
        try {
            await(Services.net().api(ApplyCoupon.class).applyCoupon("CART", "cp-maixiang-5"));
            throw new AssertionError("applied twice");
        } catch (NetError e) {
            assertEquals("您已领取过该优惠券", e.retMsg);
        }
    }
}
