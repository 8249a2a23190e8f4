/*
 * Robolectric checks of the offer detail page opened through its router link. They cover offer
 * text and specs, a server error message, the gallery indexer, toolbar menu and buttons, the price
 * floor, the bottom cart panel, the details tab's recommendations and the COUPON plugin. The
 * sign-in tests start signed out on the detail page and tap favourite to reach the login page.
 * They then sign in and come back through next(), and the user record's lstAuth flag in the
 * gateway store decides whether adding to the cart is allowed. Cart totals are summed from the
 * store and compared with what the panel shows.
 */
package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.mmcHmjs.hmjs.login.LoginUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIPluginJob;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUIPluginManager;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import localgateway.Gateway;

public class DetailPageTest extends NavPageTest {

    /**
     * Opens the detail page for offerId through the router and casts the activity that go returns.
     */
    private DetailActivity detail(String offerId) throws Exception {
        return (DetailActivity) go("router://lst_page_detail?offerId=" + offerId);
    }

    @Test
    public void theDetailLinkShowsTheOfferWithItsSpecsAndCartButton() throws Exception {
        String s = screen(detail("600000001"));
        assertTrue(s, s.contains("天然矿泉水 550ml×24瓶"));
        assertTrue(s, s.contains("1箱起订"));
        assertTrue(s, s.contains("标准装、整托(20箱)"));
        assertTrue(s, s.contains("加入进货单"));
    }

    @Test
    public void anUnknownOfferShowsTheServersMessage() throws Exception {
        // An id with no offer: the page shows the text of the server's error.
        String s = screen(detail("699999999"));
        assertTrue(s, s.contains("offer 699999999 does not exist"));
    }

    @Test
    public void theCouponPluginHandsTinyUITheOffersCoupons() throws Exception {
        DetailActivity page = detail("600000001");
        // The plugin job starts after the page is open; got is read right after execute with no
        // idling, so the test relies on the callback having run by then.
        new TinyUIPluginJob().start(app);
        final Object[] got = new Object[1];
        TinyUIPluginManager.execute(page, "COUPON", "currentCoupons", "{}", new TinyUI.Plugin.Callback() {
            @Override
            public void onSuccess(Object data) {
                got[0] = data;
            }

            @Override
            public void onError(String message) {
                got[0] = message;
            }
        });
        // Serialising to JSON lets either a list or an object result be searched for the coupon
        // uuid; an error message would not contain it.
        assertTrue(String.valueOf(got[0]), JSON.toJSONString(got[0]).contains("\"uuid\":\"cp-huadong-10\""));
    }

    @Test
    public void aTemplatesSellForYouTapOpensItsSheet() throws Exception {
        DetailActivity page = detail("600000002");
        // The event name carries the page's hashCode, tying it to this page; the first two strings
        // of the payload are the texts the sheet must show.
        EasyRxBus.with("show_dialog_of_sell_for_you" + page.hashCode()).publish(Object.class,
                Arrays.asList("一件代发服务", "下单后由供应商直接发货", "https://m.example.com/sfy"));
        idle(100);
        String sheet = String.join("|", texts(shadowOf(app).getLatestPopupWindow().getContentView(), new ArrayList<>()));
        assertTrue(sheet, sheet.contains("一件代发") && sheet.contains("下单后由供应商直接发货"));
    }

    @Test
    public void theGalleryShowsTheOffersVideoAndImagesAndASwipeMovesOn() throws Exception {
        new TurboXJob().start(app);
        DetailActivity page = detail("600000001");
        // screen is called before the views are read and again after the scroll, and the indexer
        // text is read only after each call.
        screen(page);
        RecyclerView gallery = page.findViewById(R.id.product_images);
        TextView indexer = page.findViewById(R.id.image_page_indexer);
        // 1/4 means the first of four gallery items.
        assertEquals("1/4", indexer.getText().toString());
        // Scrolling by exactly one gallery width moves to the next item, so the indexer then reads
        // 2/4.
        gallery.smoothScrollBy(gallery.getWidth(), 0);
        screen(page);
        assertEquals("2/4", indexer.getText().toString());
    }

    @Test
    public void theMoreMenuShowsItsItemsAndItsHomeLeavesForHome() throws Exception {
        DetailActivity page = detail("600000003");
        assertTrue(click(page.findViewById(R.id.toolbar), "更多"));
        idle(100);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        String items = String.valueOf(texts(menu.getContentView(), new ArrayList<>()));
        assertTrue(items, items.contains("首页") && items.contains("消息") && items.contains("分享"));
        assertTrue(click(menu.getContentView(), "首页"));
        idle(100);
        // Choosing 首页 ("home") dismisses the menu and starts another activity.
        assertFalse(menu.isShowing());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theTitleBarsFavouritesOpenTheirListAndBackLeaves() throws Exception {
        DetailActivity page = detail("600000002");
        View bar = page.findViewById(R.id.toolbar);
        assertTrue(click(bar, "收藏"));
        idle(100);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("common-list.html"));
        // The back button finishes the detail page itself rather than starting another activity.
        assertTrue(click(bar, "返回"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePriceFloorIsOnlyItsPriceWhereTheOfferHasNoPriceArea() throws Exception {
        // For each offer the price area must be as tall as its parent, so the floor holds nothing
        // besides it; the offer id serves as the assertion message.
        for (String offerId : new String[]{"600000002", "600000001"}) {
            DetailActivity page = detail(offerId);
            screen(page);
            View price = page.findViewById(R.id.price_floor_activities_area);
            assertEquals(offerId, price.getHeight(), ((View) price.getParent()).getHeight());
        }
    }

    @Test
    public void theBottomPanelShowsTheCartsAmount() throws Exception {
        DetailActivity page = detail("600000002");
        screen(page);
        assertTrue(page.findViewById(R.id.text_sum_price).isShown());
    }

    @Test
    public void theBottomPanelShowsTheServerCartsUnitsAndAnAddFromTheSheetAddsToItsCountAndTotal() throws Exception {
        Boot.services();
        LoginUtil.INSTANCE.init(app);
        // The main activity is built before signing in and destroyed in finally, so it does not
        // outlive the test.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            DetailActivity page = detailAfterSigningIn(true);
            TextView count = page.findViewById(R.id.id_shopping_list_num);
            TextView price = page.findViewById(R.id.text_sum_price);
            // The expected count is the sum of quantities over every cart entry in the store:
            // entries of 2 and 3 give 5.
            int units = Gateway.getInstance().store().list("cart").stream().mapToInt(o -> ((JSONObject) o).getIntValue("quantity")).sum();
            assertTrue(Boot.waitFor(() -> String.valueOf(units).equals(count.getText().toString()) && count.isShown()));
            // The total text starts with a currency sign, which substring(1) drops before parsing.
            BigDecimal total = new BigDecimal(price.getText().toString().substring(1));
            page.findViewById(R.id.actionButton).performClick();
            // next() is called here and again below, where the window of the result holds the SKU
            // sheet.
            next();
            idle(700);
            View sheet = next().getWindow().getDecorView();
            // One tap on the adder, then move-to-cart, must raise the count by two units and the
            // total by exactly 39.80.
            sheet.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_sku_dialog_sku_tab_item_adder).performClick();
            sheet.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_sku_dialog_move_to_cart_tv).performClick();
            assertTrue(Boot.waitFor(() -> String.valueOf(units + 2).equals(count.getText().toString())));
            // compareTo ignores scale, so 39.8 and 39.80 count as equal where BigDecimal.equals
            // would not.
            assertEquals(0, total.add(new BigDecimal("39.80")).compareTo(new BigDecimal(price.getText().toString().substring(1))));
        } finally {
            home.destroy();
        }
    }

    @Test
    public void theDetailsTabShowsTheRecommendedOffersAndATapOpensOne() throws Exception {
        DetailActivity page = detail("600000002");
        screen(page);
        assertTrue(click(page.findViewById(R.id.titles_layout), "详情"));
        screen(page);
        View sub = (View) page.findViewById(R.id.webview_product_richtext).getParent();
        RecyclerView grid = sub.findViewById(R.id.recommend_grid);
        assertTrue(grid.isShown());
        View first = grid.getChildAt(0);
        first.performClick();
        // Each grid child's tag is the Offer it shows, and its id must appear in the link that the
        // tap started.
        String id = ((com.alibaba.lst.business.pojo.Offer) first.getTag()).getId();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("offerId=" + id));
    }

    /** Signed out, the buyer opens the detail, taps 收藏, signs in on the login page and is sent back to the detail. */
    private DetailActivity detailAfterSigningIn(boolean authorised) throws Exception {
        // Sets whether the gateway reports this user as authorised at sign-in; the calling test
        // resets it to true in its finally block.
        Gateway.getInstance().store().object("user").put("lstAuth", authorised);
        // Clears the account and signs out, so the favourite tap below is made signed out and
        // leads to the login page.
        Login.setAccount(null, null);
        Login.logout();
        detail("600000002").findViewById(R.id.favouritesArea).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = ServiceManager.get(AliMemberService.class).getUserInfo();
        // leadsId is cleared so that the wait below ends only once sign-in has filled the user
        // info again, with lstAuth matching the requested flag.
        user.leadsId = null;
        Boot.login(app);
        assertTrue(Boot.waitFor(() -> user.leadsId != null && Boolean.valueOf(authorised).equals(user.lstAuth)));
        // next() is expected to return the detail page reopened after sign-in.
        return (DetailActivity) next();
    }

    @Test
    public void aBuyerWhoSignsInOnTheDetailAddsToTheCartAndAnUnauthorisedOneMayNot() throws Exception {
        Boot.services();
        LoginUtil.INSTANCE.init(app); // as the member service's init does, on this test's Application
        // The member service's lstAuth is saved here and restored in finally, together with
        // resetting the store flag to true.
        Boolean wasAuthorised = ServiceManager.get(AliMemberService.class).getUserInfo().lstAuth;
        try {
            // Unauthorised, the add button is disabled; authorised, it is enabled, and the flow
            // below adds one unit.
            assertFalse(detailAfterSigningIn(false).findViewById(R.id.actionButton).isEnabled());
            View add = detailAfterSigningIn(true).findViewById(R.id.actionButton);
            assertTrue(add.isEnabled());
            int before = cartQuantity("600000002");
            add.performClick();
            next();
            idle(700);
            next().findViewById(com.alibaba.wireless.lst.page.category.R.id.p_sku_dialog_move_to_cart_tv).performClick();
            idle(500);
            // cartQuantity sums every store entry for the offer, so one add through the sheet must
            // raise that sum by exactly one.
            assertTrue(Boot.waitFor(() -> cartQuantity("600000002") == before + 1));
        } finally {
            Gateway.getInstance().store().object("user").put("lstAuth", true);
            ServiceManager.get(AliMemberService.class).getUserInfo().lstAuth = wasAuthorised;
        }
    }

    /**
     * Adds up quantity over all cart entries whose offerId matches and returns 0 when none do; an
     * entry without an offerId is skipped, because equals(null) is false.
     */
    private static int cartQuantity(String offerId) {
        int quantity = 0;
        for (Object o : Gateway.getInstance().store().list("cart")) {
            if (offerId.equals(((JSONObject) o).getString("offerId"))) {
                quantity += ((JSONObject) o).getIntValue("quantity");
            }
        }
        return quantity;
    }

    @Test
    public void theSearchButtonLeavesForSearch() throws Exception {
        DetailActivity page = detail("600000004");
        assertTrue(click(page.findViewById(R.id.toolbar), "搜索"));
        idle(100);
        // The host of the started activity's data URI names the search page route.
        assertEquals("lst_page_search", shadowOf(app).getNextStartedActivity().getData().getHost());
    }
}
