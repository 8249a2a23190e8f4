package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.wireless.lst.page.NavPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import localgateway.Gateway;

public class DetailCouponTest extends NavPageTest {
    private JSONObject coupon;
    private boolean wasTaken;

    @Before
    public void untakeTheSuppliersCoupon() {
        coupon = Gateway.getInstance().store().find("coupons", "uuid", "cp-maixiang-5");
        wasTaken = coupon.getBooleanValue("taken");
        coupon.put("taken", false);
    }

    @After
    public void putItBack() {
        coupon.put("taken", wasTaken);
    }

    private String toast() {
        return String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()));
    }

    @Test
    public void aBuyerClaimsACouponFromTheSheetOnceOnly() throws Exception {
        Boot.services();
        Boot.login(app);
        DetailActivity page = (DetailActivity) go("router://lst_page_detail?offerId=600000006");
        View strip = (View) page.findViewById(R.id.coupon_info).getParent();
        assertTrue(screen(page), screen(page).contains("满50减5"));
        strip.performClick();
        idle(100);
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(String.valueOf(texts(sheet, new ArrayList<>())), texts(sheet, new ArrayList<>()).contains("领取"));

        sheet.findViewById(R.id.area_receive).performClick();
        idle(300);
        assertEquals("[领取成功]", toast());
        assertTrue(coupon.getBooleanValue("taken"));
        assertEquals("已领取", ((android.widget.TextView) sheet.findViewById(R.id.text_receive)).getText().toString());

        sheet.findViewById(R.id.area_receive).performClick();
        idle(300);
        assertEquals("[您已领取过该优惠券]", toast());
    }
}
