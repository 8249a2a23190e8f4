/*
 * Opens TinyUI pages through the app's routes and checks what they draw, where their taps lead and
 * what they write to the local gateway store. Before each test the services start, the user logs
 * in, the TurboX and TinyUI jobs start, and the orders, refunds and coupons lists are saved as
 * JSON text. After each test those lists are cleared and refilled from that text, and the
 * scanner's code in view is reset. Helpers tap drawn text, find a DinamicX card by template name,
 * and read TinyUIFragment's static caches by reflection to test saved state across a rebuilt
 * process.
 */
package com.alibaba.wireless.lst.tinyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.Boot;
import com.alipay.ma.common.result.ResultMaType;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.google.android.material.tabs.TabLayout;
import com.taobao.android.dinamicx.DXRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;

import localgateway.Gateway;

/** TinyUI pages as the app opens them, their scripts served by the page host that runs here (tinyuihost). */
public class TinyUIPageTest extends NavPageTest {

    private String ordersBefore;
    private String refundsBefore;
    private String couponsBefore;

    @Before
    public void startTinyUI() {
        Boot.services();
        Boot.login(app);
        new TurboXJob().start(app);
        new TinyUIJob().start(app);
        // Serializing to a string gives a copy that later changes to the live list cannot reach.
        ordersBefore = Gateway.getInstance().store().list("orders").toJSONString();
        refundsBefore = Gateway.getInstance().store().list("refunds").toJSONString();
        couponsBefore = Gateway.getInstance().store().list("coupons").toJSONString();
    }

    /** Puts back what the pages changed on the server (refunds and the refunded entry, taken coupons) and the camera's view. */
    @After
    public void putBack() {
        MaAnalyzeAPI.setCodeInView(null, null);
        // Each pair is a store list name and its saved text; the contents are restored in place by
        // clearing the list and adding the parsed copies back.
        for (String[] list : new String[][]{{"orders", ordersBefore}, {"refunds", refundsBefore}, {"coupons", couponsBefore}}) {
            Gateway.getInstance().store().list(list[0]).clear();
            Gateway.getInstance().store().list(list[0]).addAll(JSON.parseArray(list[1]));
        }
    }

    /** A tap on the drawn text: on its linked span where it is one, else on the view that takes the tap. */
    private void tap(Activity page, String text) throws Exception {
        screen(page);
        ArrayList<View> found = new ArrayList<>();
        // Only the first view whose text contains the string is used, so the string must be
        // distinct enough to pick the intended one.
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        CharSequence shown = ((TextView) view).getText();
        // The span lookup covers just the matched range, e.g. text at offset 4 with length 3 looks
        // at 4 to 7, so a link elsewhere in the same text is not taken.
        int at = shown.toString().indexOf(text);
        ClickableSpan[] links = shown instanceof Spanned ? ((Spanned) shown).getSpans(at, at + text.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(view);
        } else {
            // Without a link, the tap goes to the nearest clickable ancestor, and performClick
            // must report that a listener ran.
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            assertTrue(text, view.performClick());
        }
        idle(300);
    }

    private static DXRootView card(View v, String template) {
        // Depth-first search that returns the first DXRootView in pre-order whose template name
        // matches, or null.
        if (v instanceof DXRootView && template.equals(((DXRootView) v).getDxTemplateItem().name)) {
            return (DXRootView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DXRootView found = card(((ViewGroup) v).getChildAt(i), template);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theMessageBoxListsTheUsersMessagesByTab() throws Exception {
        Activity box = go("router://lst_page_message_box");
        assertEquals(null, ((androidx.appcompat.app.AppCompatActivity) box).getSupportActionBar()); // its own title bar only
        // The lambda lets waitFor check the drawn text again rather than once; the three tab
        // labels must appear in this order, with the first order message under its heading.
        assertTrue(screen(box), Boot.waitFor(() -> screen(box).contains("|交易物流|优惠活动|系统通知|")
                && screen(box).contains("订单状态\n订单8700000001：交易成功")));
        tap(box, "订单8700000001：交易成功");
        assertEquals("https://m.1688.com/order/detail.html?groupId=8700000001", shadowOf(app).getNextStartedActivity().getDataString());
        tap(box, "优惠活动");
        // Switching to the second tab must replace the order messages with the coupon messages.
        assertTrue(screen(box), Boot.waitFor(() -> screen(box).contains("华东饮品批发：满100减10优惠券可领取") && !screen(box).contains("订单8700000001")));
        // The tabs card's first child is the TabLayout, and position 1 is the tab that was just
        // tapped.
        assertEquals(1, ((TabLayout) card(box.getWindow().getDecorView(), "lst_msg_tabs").getChildAt(0)).getSelectedTabPosition());
    }

    @Test
    public void theMessageBoxsTabsHeaderSpansThePageAndShows() throws Exception {
        Activity box = go("router://lst_page_message_box");
        assertTrue(screen(box), Boot.waitFor(() -> screen(box).contains("|交易物流|优惠活动|系统通知|")));
        DXRootView tabs = card(box.getWindow().getDecorView(), "lst_msg_tabs");
        // 1080 is the full page width in this setup, so the header must span it and must be drawn
        // with some height.
        assertEquals(1080, tabs.getWidth());
        assertTrue(tabs.getHeight() > 0);
    }

    /** The maps in which a TinyUI page leaves its live objects for the page that is rebuilt from its saved state. */
    private static ArrayList<Map<?, ?>> savedPages() throws Exception {
        ArrayList<Map<?, ?>> maps = new ArrayList<>();
        for (String name : new String[]{"sTplManagerCache", "sRecyclerAdapterCache", "sItemDecorationCache"}) {
            java.lang.reflect.Field field = TinyUIFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            maps.add((Map<?, ?>) field.get(null));
        }
        return maps;
    }

    @Test
    public void theMessageBoxRebuiltAfterTheProcessWasKilledLoadsItsMessagesAgain() throws Exception {
        Activity box = go("router://lst_page_message_box");
        assertTrue(screen(box), Boot.waitFor(() -> screen(box).contains("订单8700000001：交易成功")));
        Bundle saved = new Bundle();
        // Saves state into the bundle and destroys the page, as happens before the process is
        // killed.
        shown.pause().stop().saveInstanceState(saved).destroy();
        for (Map<?, ?> map : savedPages()) {
            map.clear(); // the process is gone, and its memory with it
        }
        // The rebuilt page gets the same intent and the saved bundle but empty caches, so it must
        // load its messages again instead of reusing live objects.
        shown = Robolectric.buildActivity(box.getClass(), shown.getIntent()).setup(saved);
        Activity rebuilt = shown.get();
        idle(300);
        assertTrue(screen(rebuilt), Boot.waitFor(() -> screen(rebuilt).contains("订单状态\n订单8700000001：交易成功")));
    }

    @Test
    public void aPageBackFromTheBackgroundOrClosedThereLeavesNothingForARebuild() throws Exception {
        for (Map<?, ?> map : savedPages()) {
            map.clear(); // as in a fresh process
        }
        Activity box = go("router://lst_page_message_box");
        assertTrue(screen(box), Boot.waitFor(() -> screen(box).contains("订单8700000001：交易成功")));
        shown.pause().stop().saveInstanceState(new Bundle());
        // While the page sits saved in the background, the template manager cache must hold
        // exactly one entry.
        assertEquals(1, savedPages().get(0).size()); // kept for a rebuild while in the background
        // Coming back to the foreground must release every cached entry, and finishing and
        // destroying after a second save must leave them all empty too.
        shown.restart().resume();
        idle(300);
        for (Map<?, ?> map : savedPages()) {
            assertEquals(0, map.size());
        }
        shown.pause().stop().saveInstanceState(new Bundle());
        box.finish();
        shown.destroy();
        for (Map<?, ?> map : savedPages()) {
            assertEquals(0, map.size());
        }
    }

    @Test
    public void aScannedBarcodeShowsItsOfferToAddToTheCartAndAnUnknownOneFindsNothing() throws Exception {
        // The camera permission is granted before the scan page opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = go("router://lst_page_barcode_cargo");
        // The stubbed camera reports this code as a product, and it must resolve to its offer with
        // name and box price.
        MaAnalyzeAPI.setCodeInView("6920000000036", ResultMaType.PRODUCT);
        assertTrue(screen(scan), Boot.waitFor(() -> screen(scan).contains("橙汁饮料 1L×12瓶\n¥45.60/箱")));

        tap(scan, "加入进货单");
        // The cart entry for the scanned offer must appear in the store once the add has gone
        // through.
        assertTrue(Boot.waitFor(() -> Gateway.getInstance().store().find("cart", "offerId", "600000003") != null));

        // An unknown code is put in view before the popup closes, so it is the code the camera
        // reads next.
        MaAnalyzeAPI.setCodeInView("6920000009999", ResultMaType.PRODUCT);
        scan.findViewById(com.alibaba.wireless.lst.page.barcodecargo.R.id.close_popup).performClick();
        Intent next = null;
        // Up to 200 rounds of 25 ms, about 5 s, polling for a started activity; if nothing
        // started, the assert compares null with the expected route.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            screen(scan); // time passes on the screen: the camera shows its next frame, with the code in view
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("router://lst_page_barcode_empty?barcode=6920000009999", next == null ? null : next.getDataString());
    }

    @Test
    public void theCategoryPageListsTheCategorysOffers() throws Exception {
        Activity category = go("router://lst_page_category?categoryId=1003");
        assertTrue(screen(category), Boot.waitFor(() -> screen(category).contains("生抽酱油 500ml×12瓶\n¥42.00/箱")));
        ArrayList<View> beverages = new ArrayList<>();
        category.getWindow().getDecorView().findViewsWithText(beverages, "饮料", View.FIND_VIEWS_WITH_TEXT);
        // Selecting the beverage category must replace the first category's offers.
        assertTrue(((View) beverages.get(0).getParent()).performClick()); // its row in the category list
        assertTrue(screen(category), Boot.waitFor(() -> screen(category).contains("天然矿泉水 550ml×24瓶\n¥28.80/箱")
                && !screen(category).contains("生抽酱油")));
        tap(category, "天然矿泉水 550ml×24瓶");
        // The offer page opened from the list receives the offer id as an intent extra.
        assertEquals("600000001", next().getIntent().getStringExtra("offerId"));
    }

    @Test
    public void aPageTheHostDoesNotHoldShowsTheErrorPage() throws Exception {
        Activity page = go("https://tinyui.m.1688.com/shop/index.js?shopId=7");
        // A script the host does not serve must end on the load failure text.
        assertTrue(Boot.waitFor(() -> screen(page).contains("加载页面失败")));
    }

    @Test
    public void aCartSellersCouponListOffersItsCouponsToTake() throws Exception {
        Gateway.getInstance().store().find("coupons", "uuid", "cp-huadong-10").put("taken", false); // not yet taken (an earlier test may have)
        // the seller id the cart gives a seller's header (its coupon link)
        Activity list = go("router://tinyfloat/cargo/couponList?companyUserId=s" + Math.abs("华东饮品批发".hashCode()));
        assertTrue(screen(list), Boot.waitFor(() -> screen(list).contains("满100减10\n满100.00元可用\n¥10.00\n立即领取")));
        tap(list, "满100减10");
        // The coupon's button must change to the taken state, and the coupon record in the store
        // must be marked taken.
        assertTrue(screen(list), Boot.waitFor(() -> screen(list).contains("¥10.00\n已领取")));
        assertTrue(Gateway.getInstance().store().find("coupons", "uuid", "cp-huadong-10").getBooleanValue("taken"));
    }

    @Test
    public void aRefundAppliedForOnTheRefundPageOpensAndIsListed() throws Exception {
        Activity apply = go("https://market.m.taobao.com/app/lst-app/refund-rating/pages/index?groupId=8700000001");
        // Both choices start unselected, and the amount defaults to the order total of 288.00.
        assertTrue(screen(apply), Boot.waitFor(() -> screen(apply).contains("天然矿泉水 550ml×24瓶\n货物状态：请选择\n退款原因：请选择\n退款金额¥288.00")));
        tap(apply, "未收到货");
        tap(apply, "不想要了");
        assertTrue(screen(apply), Boot.waitFor(() -> screen(apply).contains("货物状态：未收到货\n退款原因：不想要了\n退款金额¥288.00")));
        // Submitting opens the refund detail, which must show the refund waiting for the seller
        // with the chosen reason.
        tap(apply, "提交");
        Activity detail = next();
        assertTrue(screen(detail), Boot.waitFor(() -> screen(detail).contains("等待卖家处理\n退款金额¥288.00\n退款原因：不想要了")));
        // The refund list must then hold the new refund for the order, and tapping it must open
        // its detail again.
        Activity refunds = go("https://m.8.1688.com/trade/refunds.html");
        assertTrue(screen(refunds), Boot.waitFor(() -> screen(refunds).contains("订单8700000001\n天然矿泉水 550ml×24瓶\n退款¥288.00\n等待卖家处理")));
        tap(refunds, "订单8700000001");
        Activity opened = next();
        assertTrue(screen(opened), Boot.waitFor(() -> screen(opened).contains("等待卖家处理\n退款金额¥288.00")));
    }
}
