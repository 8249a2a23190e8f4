/*
 * Tests claiming one supplier coupon from the offer detail page in three ways: from the coupon
 * sheet opened off the coupon strip, from the apply button on the template-rendered price floor,
 * and through the TinyUI COUPON plugin. Before each test the coupon's record in the gateway store
 * is marked untaken, and its earlier flag is put back afterwards, so the tests do not depend on
 * their order. Results are read from toast texts, the record's taken flag and the activities
 * started.
 */
package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIPluginJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUIPluginManager;
import com.taobao.android.dinamicx.DXRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import localgateway.Gateway;

public class DetailCouponTest extends NavPageTest {
    /**
     * The record the store returns; the tests flip and then read its taken flag, so its state is
     * shared with the gateway.
     */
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

    /**
     * The latest toast's texts as a bracketed list string, for example "[领取成功]"; if no toast was
     * shown, getLatestToast gives null and this throws.
     */
    private String toast() {
        return String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()));
    }

    @Test
    public void aBuyerClaimsACouponFromTheSheetOnceOnly() throws Exception {
        Boot.services();
        Boot.login(app);
        // TurboXJob starts before the page opens, ahead of reading template-rendered parts such as
        // the price floor.
        new TurboXJob().start(app);
        DetailActivity page = (DetailActivity) go("router://lst_page_detail?offerId=600000006");
        // The tap goes to the parent of coupon_info, the strip that holds it.
        View strip = (View) page.findViewById(R.id.coupon_info).getParent();
        assertTrue(screen(page), screen(page).contains("满50减5"));
        strip.performClick();
        idle(100);
        // The sheet is a popup window, so its content view is taken from the application's shadow
        // rather than from the activity's window.
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(String.valueOf(texts(sheet, new ArrayList<>())), texts(sheet, new ArrayList<>()).contains("领取"));
        assertTrue(String.valueOf(texts(sheet, new ArrayList<>())), texts(sheet, new ArrayList<>()).contains("2026.01.01-2026.12.31"));

        sheet.findViewById(R.id.area_receive).performClick();
        idle(300);
        // The first claim succeeds: the toast reports success, the store record is now taken, and
        // the sheet's button relabels to "claimed".
        assertEquals("[领取成功]", toast());
        assertTrue(coupon.getBooleanValue("taken"));
        assertEquals("已领取", ((android.widget.TextView) sheet.findViewById(R.id.text_receive)).getText().toString());

        // A second tap on the same button gets the "already claimed" message, so the coupon is
        // claimed only once.
        sheet.findViewById(R.id.area_receive).performClick();
        idle(300);
        assertEquals("[您已领取过该优惠券]", toast());

        // the price floor's apply of the coupon just claimed: the server refuses it
        applyFromThePriceFloor(page);
        assertEquals("[您已领取过该优惠券]", toast());
    }

    /** A tap on the price floor's coupon apply. */
    private void applyFromThePriceFloor(DetailActivity page) throws Exception {
        assertTrue(click(priceFloor(page.getWindow().getDecorView()), "领券凑单"));
        idle(300);
    }

    private static DXRootView priceFloor(View v) {
        // Any template root whose template item's string form starts with the price-floor prefix
        // matches, so every variant of that template counts; String.valueOf turns a null template
        // into "null" instead of throwing.
        if (v instanceof DXRootView && String.valueOf(((DXRootView) v).getDxTemplateItem()).startsWith("lst_detail_price_floor_")) {
            return (DXRootView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DXRootView found = priceFloor(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void applyingThePriceFloorsCouponTakesItAndGoesToItsCoudanPage() throws Exception {
        Boot.services();
        Boot.login(app);
        new TurboXJob().start(app);
        DetailActivity page = (DetailActivity) go("router://lst_page_detail?offerId=600000006");
        // Before the tap the floor holds exactly two texts: the per-box price and the coupon apply
        // button.
        assertEquals("[¥36.00/箱, 领券凑单]", String.valueOf(texts(priceFloor(page.getWindow().getDecorView()), new ArrayList<>())));
        applyFromThePriceFloor(page);
        assertTrue(coupon.getBooleanValue("taken"));
        assertEquals("[优惠券领取成功，前往凑单页]", toast());
        // The apply opens a coudan link carrying the coupon's uuid as activityId and the offer as
        // detailOfferId.
        String coudan = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(coudan, coudan.contains("/coudan?") && coudan.contains("activityId=cp-maixiang-5") && coudan.contains("detailOfferId=600000006"));
    }

    @Test
    public void theTinyUIsCouponApplyStillAnswersAfterAnEarlierDetailClosed() throws Exception {
        Boot.services();
        Boot.login(app);
        // The plugin job starts before either page opens and before execute is called.
        new TinyUIPluginJob().start(app);
        DetailActivity first = (DetailActivity) go("router://lst_page_detail?offerId=600000006");
        final Object[] got = new Object[1];
        TinyUI.Plugin.Callback callback = new TinyUI.Plugin.Callback() {
            @Override
            public void onSuccess(Object data) {
                got[0] = data;
            }

            @Override
            public void onError(String message) {
                got[0] = message;
            }
        };
        // A call against the first page before it is released, so that the later call on the
        // second page follows a release.
        TinyUIPluginManager.execute(first, "COUPON", "currentCoupons", "{}", callback);
        // the first detail closes: its plugins are released, as TinyUI does when a screen is destroyed
        shown.destroy();
        TinyUIPluginManager.release(first);

        DetailActivity page = (DetailActivity) go("router://lst_page_detail?offerId=600000006");
        // Cleared so that the wait below ends only on the second call's answer.
        got[0] = null;
        TinyUIPluginManager.execute(page, "COUPON", "applyCoupon", "{\"uuid\":\"cp-maixiang-5\"}", callback);
        // waitFor polls until the callback has written something; that can be onSuccess data or an
        // onError message, and the next line requires the coupon uuid in it.
        assertTrue(Boot.waitFor(() -> got[0] != null));
        assertTrue(String.valueOf(got[0]), JSON.toJSONString(got[0]).contains("\"uuid\":\"cp-maixiang-5\""));
        assertTrue(coupon.getBooleanValue("taken"));
    }
}
