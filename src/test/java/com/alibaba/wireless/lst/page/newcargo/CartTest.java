/*
 * Drives the cart page end to end under Robolectric, opened by its router URI after booting
 * services and logging in, against a local gateway whose store plays the server. Each test gets a
 * freshly set-up CargoActivity from openCart and destroys it in leave. Helpers find DinamicX rows
 * by template name and a data field, then either tap their drawn text as a user would or dispatch
 * the cargo event handler on a row directly. Assertions compare the gateway store with the row
 * data and the bottom bar. Checkout tests build the PlaceOrderActivity from the intent the cart
 * started.
 */
package com.alibaba.wireless.lst.page.newcargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.sku.SkuTurboPresenter;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.user.AliMemberService;
import com.taobao.login4android.Login;
import com.alibaba.wireless.lst.page.newcargo.data.CargoState;
import com.alibaba.wireless.lst.page.newcargo.data.CargoStateWrapper;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.cargo.CargoActivity;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.eventhandler.DXCargoEventHandler;
import com.alibaba.wireless.lst.page.placeorder.dialog.dialog.ChooseView;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderActivity;
import com.alibaba.wireless.widget.SwitchX;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import localgateway.Gateway;

/**
 * A RecyclerView lays out only the rows that fit on screen, so a shorter screen would leave rows
 * undrawn and row() would miss them.
 */
@Config(qualifiers = "h2000dp") // room for every drawn row of the cart
public class CartTest extends PageTestBase {
    /**
     * Kept so that leave can drive the activity through pause, stop and destroy, and so a test can
     * reopen the cart by calling leave then openCart.
     */
    private ActivityController<CargoActivity> cart;
    private CargoActivity page;

    @Before
    public void openCart() throws Exception {
        Boot.services();
        Boot.login(app);
        new TurboXJob().start(app);
        // setup() takes the activity through create, start and resume, so the page is live before
        // the first read.
        cart = Robolectric.buildActivity(CargoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_cargo"))).setup();
        page = cart.get();
        idle(600);
        screen(page);
    }

    @After
    public void leave() {
        // Also called in the middle of some tests, just before openCart, so the reopened cart
        // refetches the data the test changed.
        cart.pause().stop().destroy();
    }

    /**
     * Walks the view tree depth first and collects DXRootViews in drawing order. It does not
     * descend into a DXRootView, so any DinamicX view nested inside one is not collected. It
     * returns the list it was given, so calls can be chained.
     */
    private static List<DXRootView> rows(View v, List<DXRootView> out) {
        if (v instanceof DXRootView) {
            out.add((DXRootView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns the first drawn row of this template. With a non-null key, the row's data string
     * under key must also equal value. With a null key, value is ignored. Returns null when
     * nothing matches, which the tests use to prove a row was removed.
     */
    private DXRootView row(String template, String key, String value) {
        for (DXRootView r : rows(page.findViewById(R.id.recycler_view), new ArrayList<>())) {
            if (template.equals(r.getDxTemplateItem().name) && (key == null || value.equals(r.getData().getString(key)))) {
                return r;
            }
        }
        return null;
    }

    private JSONObject bottom() {
        // get(0) throws if the bottom bar has drawn no DinamicX view yet.
        return rows(page.findViewById(R.id.dx_bottom_view), new ArrayList<>()).get(0).getData();
    }

    /** Taps the drawn control with this text in a card (a row, the bottom bar), as a user would. */
    private void tap(View card, String text) throws Exception {
        // The text is the failure message, so a missing control shows up by its label.
        assertTrue(text, click(card, text));
        idle(600);
        screen(page);
    }

    private void dx(DXRootView row, DXEvent event, Object... args) throws Exception {
        // The cargo handler runs with the row's own runtime context, so it sees that row's data.
        // The first argument names the action, for example "clear_efficacy_event".
        row.getRuntimeContext().getEngine().dispatchEvent(DXCargoEventHandler.DX_EVENT_CARGO_EVENT, event, args, row.getRuntimeContext());
        idle(600);
        screen(page);
    }

    private static JSONObject entry(String cartId) {
        // The cart line as the local server stores it. It is null once the line is deleted, so
        // tests can check the server side apart from what is drawn.
        return Gateway.getInstance().store().find("cart", "cartId", cartId);
    }

    @Test
    public void theCartShowsSellerGroupsTheirGoodsAndTheTotalOfTheCheckedOnes() {
        // what each row's template draws (texts in the view tree under its DXRootView)
        assertEquals("[老味调味品]", texts(row("lst_cart_group_header", "name", "老味调味品"), new ArrayList<>()).toString());
        // The texts under the row in tree order: the check label, title and price, the quantity
        // stepper showing 2, and delete.
        assertEquals("[已选, 老陈醋 420ml×12瓶\n¥33.60/箱, -, 2, +, 删除]", texts(row("lst_cart_sku_view", "cartId", "c901"), new ArrayList<>()).toString());
        // Only non-emptiness is checked, since the total depends on which seeded lines start
        // checked.
        assertTrue(bottom().toJSONString(), bottom().getString("totalMoneyText").length() > 0);
    }

    @Test
    public void tickingAnItemChecksItOnTheServerAndAddsItToTheTotalAndUntickingTakesItOut() throws Exception {
        String before = bottom().getString("totalMoneyText");
        tap(row("lst_cart_sku_view", "cartId", "c902"), "未选");
        assertTrue(entry("c902").getBooleanValue("checked"));
        assertTrue(row("lst_cart_sku_view", "cartId", "c902").getData().getBooleanValue("checked"));
        // Worked case: if the stored quantity is 2, added is 19.90 × 2 = 39.80, and the new total
        // must be the old one plus 39.80.
        BigDecimal added = new BigDecimal("19.90").multiply(new BigDecimal(entry("c902").getIntValue("quantity")));
        assertEquals(new BigDecimal(before).add(added), new BigDecimal(bottom().getString("totalMoneyText")));
        tap(row("lst_cart_sku_view", "cartId", "c902"), "已选");
        assertFalse(entry("c902").getBooleanValue("checked"));
        // Unticking must restore the exact earlier total string, not just an equal amount.
        assertEquals(before, bottom().getString("totalMoneyText"));
    }

    @Test
    public void checkAllTicksEveryItemAndATapAgainUnticksThem() throws Exception {
        View bar = page.findViewById(R.id.dx_bottom_view);
        // The same control both ticks and unticks all lines, so the second tap below reverses this
        // one.
        tap(bar, "全选");
        // The three ordinary lines. c903 is the sold-out line and is left out.
        for (String id : new String[] {"c901", "c902", "c904"}) {
            assertTrue(id, entry(id).getBooleanValue("checked") && row("lst_cart_sku_view", "cartId", id).getData().getBooleanValue("checked"));
        }
        tap(bar, "全选");
        for (String id : new String[] {"c901", "c902", "c904"}) {
            assertFalse(id, entry(id).getBooleanValue("checked"));
        }
    }

    @Test
    public void aNewQuantityIsSentToTheServer() throws Exception {
        tap(row("lst_cart_sku_view", "cartId", "c901"), "+"); // the drawn quantity input's plus
        idle(600);
        screen(page);
        // The row drew 2 at start, so one tap on plus must leave 3 on the server.
        assertEquals(3, entry("c901").getIntValue("quantity"));
        assertTrue(texts(row("lst_cart_sku_view", "cartId", "c901"), new ArrayList<>()).contains("3"));
    }

    @Test
    public void deletingAfterConfirmTakesTheGoodsOutOfTheCart() throws Exception {
        tap(row("lst_cart_sku_view", "cartId", "c904"), "删除");
        boolean clicked = false;
        // Every dialog still showing gets a click on its delete button. The |= keeps a success
        // once any click lands, and isShowing short-circuits so closed dialogs are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            clicked |= d.isShowing() && click(d.getWindow().getDecorView(), "删除");
        }
        assertTrue(clicked);
        idle(600);
        screen(page);
        // The line must be gone both from the store and from the drawn list.
        assertNull(entry("c904"));
        assertNull(row("lst_cart_sku_view", "cartId", "c904"));
    }

    @Test
    public void soldOutGoodsStandApartAndAreCleared() throws Exception {
        assertEquals("已售罄", row("lst_cart_efficacy_cell", "cartId", "c903").getData().getString("message"));
        // The efficacy header is found by template alone (null key), and the clear action is named
        // by the single argument.
        dx(row("lst_cart_efficacy_header", null, null), new DXEvent(0), "clear_efficacy_event");
        assertNull(entry("c903"));
        assertNull(row("lst_cart_efficacy_cell", "cartId", "c903"));
    }

    @Test
    public void anItemsCouponIsTakenAndTheCartNoLongerOffersIt() throws Exception {
        JSONObject water = row("lst_cart_sku_view", "cartId", "c902").getData();
        // The event name is passed exactly as the handler expects it. The coupon goes in a JSON
        // object holding the row's own couponModel.
        dx(row("lst_cart_sku_view", "cartId", "c902"), new DXEvent(0), "sku_conpon", new JSONObject().fluentPut("couponModel", water.getJSONObject("couponModel")));
        assertTrue(Gateway.getInstance().store().find("coupons", "uuid", "cp-huadong-10").getBooleanValue("taken"));
        // After the refresh the row's data drops couponModel, so the coupon entry is no longer
        // drawn.
        assertNull(row("lst_cart_sku_view", "cartId", "c902").getData().get("couponModel"));
        // No toast may carry the page-error text, which would mean the handler failed even if the
        // coupon was taken.
        for (android.widget.Toast toast : org.robolectric.Shadows.shadowOf(app).getShownToasts()) {
            assertFalse(texts(toast.getView(), new ArrayList<>()).contains("页面出现异常"));
        }
    }

    @Test
    public void checkingOutOpensOrderConfirmWithTheCheckedGoods() throws Exception {
        // c901 starts checked, so ticking c902 puts both goods into the order.
        tap(row("lst_cart_sku_view", "cartId", "c902"), "未选");
        String order = screen(checkOut());
        assertTrue(order, order.contains("老陈醋 420ml×12瓶") && order.contains("纯净水 380ml×24瓶"));
    }

    @Test
    public void aGroupHeadersCouponEntryOpensTheSellersCoupons() throws Exception {
        // Reset before reopening, because the coupon test in this class marks this coupon taken
        // and the header would then not offer it.
        Gateway.getInstance().store().find("coupons", "uuid", "cp-huadong-10").put("taken", false); // an earlier test may have taken it
        leave();
        openCart();
        tap(row("lst_cart_group_header", "name", "华东饮品批发"), "领券满100减10");
        Intent coupons = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        // The test expects the seller id to be "s" followed by the absolute hash code of the
        // seller's name.
        assertEquals("s" + Math.abs("华东饮品批发".hashCode()), coupons.getData().getQueryParameter("companyUserId"));
    }

    @Test
    public void aCartRowOpensItsOfferAndTheHeaderOpensTheCommonList() throws Exception {
        // The drawn title text includes the newline and the unit price, and a tap on it opens the
        // offer detail.
        tap(row("lst_cart_sku_view", "cartId", "c901"), "老陈醋 420ml×12瓶\n¥33.60/箱");
        Intent detail = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("600000012", detail.getData().getQueryParameter("offerId"));
        // A plain native view, so it is clicked directly rather than through tap.
        page.findViewById(R.id.p_cargo_fav_container).performClick();
        Intent list = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(list), String.valueOf(list.getData()).contains("common-list.html?wh_weex=true"));
    }

    /** The offers the cart's 猜你喜欢 shows, scrolled to as a user would. */
    private List<View> recommended() {
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
        // The recommendation section is at the end of the list, and it is only bound once scrolled
        // to.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        String shown = screen(page);
        assertTrue(shown, shown.contains("猜你喜欢"));
        List<View> cards = new ArrayList<>();
        // Recommendation cards are the touchable views tagged with an Offer. isShown drops any
        // that are off screen or hidden.
        for (View v : page.getWindow().getDecorView().getTouchables()) {
            if (v.getTag() instanceof Offer && v.isShown()) {
                cards.add(v);
            }
        }
        return cards;
    }

    @Test
    public void guessYouLikeShowsOffersNotInTheCartATapOpensOneAndOneAddedLeavesTheList() throws Exception {
        List<View> cards = recommended();
        assertFalse(cards.isEmpty());
        Offer offer = (Offer) cards.get(0).getTag();
        assertNull(Gateway.getInstance().store().find("cart", "offerId", offer.id));
        cards.get(0).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(offer.id, detail.getData().getQueryParameter("offerId"));

        // Adds to the cart outside the page, with a null view. waitFor then polls until the store
        // has the line.
        new SkuTurboPresenter(null).addToCart(java.util.Collections.singletonList(new JSONObject().fluentPut("offerId", offer.id).fluentPut("quantity", 1)));
        assertTrue(Boot.waitFor(() -> Gateway.getInstance().store().find("cart", "offerId", offer.id) != null));
        // Reopening makes the cart fetch its recommendations again, now with the offer in the
        // cart.
        leave();
        openCart();
        for (View card : recommended()) {
            assertFalse(offer.id, offer.id.equals(((Offer) card.getTag()).id));
        }
    }

    @Test
    public void signingOutThroughTheSignInServiceDropsTheLiveCartsCheckedIds() {
        // The reference is taken before logout, so the last assert checks that this same state
        // object was cleared in place.
        CargoState state = CargoStateWrapper.getInstance(NewCargoPresenter.CargoWayTypeEnum.PURCHASECARGO);
        assertTrue(state.getCheckedCartIds().contains("c901"));
        ServiceManager.get(AliMemberService.class).logout();
        assertFalse(Login.checkSessionValid());
        assertTrue(state.getCheckedCartIds().isEmpty());
    }

    @Test
    public void thePartnersPresetShowsItsTipAndOpensTheRecord() throws Exception {
        View preset = page.findViewById(R.id.p_cargo_preset_container);
        assertEquals(View.VISIBLE, preset.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.preset_tip_container).getVisibility());
        preset.performClick();
        idle(100);
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        // The record route must carry a pushRecordId parameter.
        assertTrue(String.valueOf(next), next.getDataString().startsWith("router://lst_page_cargo_preset?pushRecordId="));
    }

    @Test
    public void aSellersGiftActivityListsItsGiftsAndTheEarnedReduceOpensItsDetail() throws Exception {
        // 老味调味品's checked vinegar (over 60.00) earns its 满60减6; 华东饮品批发's activity gives a gift
        dx(row("lst_cargo_activity_header_item", "id", "7002"), new DXEvent(0), "lst_cart_activity_giftDetail");
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertTrue(gifts instanceof CargoGiftDetailDialog);
        View sheet = gifts.getWindow().getDecorView();
        // The dialog's window is not laid out along with the activity, so the test measures and
        // lays it out itself at 1080×1920. The second pass, after an idle, also measures views
        // added after the first layout.
        for (int i = 0; i < 2; i++) {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            sheet.layout(0, 0, 1080, 1920);
            idle(100);
        }
        // Joined with "|" only so that a failing message stays readable.
        String shown = String.join("|", texts(sheet, new ArrayList<>()));
        // "x  1" (two spaces) is the gift count as drawn.
        assertTrue(shown, shown.contains("天然矿泉水 550ml×24瓶") && shown.contains("x  1"));
        gifts.dismiss();

        ViewGroup reduce = page.findViewById(R.id.dx_bottom_reduce_container);
        assertEquals(View.VISIBLE, reduce.getVisibility());
        // The first DinamicX view in the reduce bar gets tipViewClick, which opens the promotion
        // detail.
        dx(rows(reduce, new ArrayList<>()).get(0), new DXEvent(0), "tipViewClick");
        idle(600);
        screen(page);
        List<DXRootView> detail = rows(page.findViewById(R.id.p_cargo_promotion_container), new ArrayList<>());
        JSONObject line = detail.get(0).getData().getJSONArray("promotionList").getJSONObject(0);
        assertEquals("老味调味品", line.getString("name"));
        // Worked case: the checked vinegar is over 60.00, so its seller's rule takes 6.00 off.
        assertEquals("6.00", line.getString("reducePrice"));
    }

    @Test
    public void theOrderFromCheckOutIsRepricedWhenItsShopPromotionIsDroppedAndShowsTheChosenPayWay() throws Exception {
        PlaceOrderActivity order = checkOut();
        assertTrue(screen(order), screen(order).contains("满60.00减6.00"));
        BigDecimal before = total(order);

        ViewGroup list = order.findViewById(com.alibaba.wireless.lst.page.placeorder.R.id.list_placeorder);
        // Clicks every visible discount section in the order list, which opens the bottom chooser
        // that choose() then reads.
        for (int i = 0; i < list.getChildCount(); i++) {
            View discount = list.getChildAt(i).findViewById(com.alibaba.wireless.lst.page.placeorder.R.id.discount_section);
            if (discount != null && discount.getVisibility() == View.VISIBLE) {
                discount.performClick();
            }
        }
        // The row at index 1 drops the shop promotion, so the total rises by exactly the 6.00 it
        // took off.
        choose(1);
        assertEquals(before.add(new BigDecimal("6.00")), total(order));
        assertTrue(screen(order), screen(order).contains("不使用店铺优惠"));

        // The pay-way row is clicked through the parent of its label, then index 1 of the new
        // chooser picks the cash-on-delivery way.
        clickRow(order.getWindow().getDecorView(), "担保交易");
        choose(1);
        assertTrue(screen(order), screen(order).contains("货到付款"));
    }

    @Test
    public void thePlatformAllowanceSwitchOnTheOrderFromCheckOutTakesItsAmountOffTheTotal() throws Exception {
        PlaceOrderActivity order = checkOut();
        assertTrue(screen(order), screen(order).contains("使用平台红包"));
        BigDecimal before = total(order);
        BigDecimal amount = new BigDecimal(Gateway.getInstance().store().object("platformAllowance").getString("amount"));
        View list = order.findViewById(com.alibaba.wireless.lst.page.placeorder.R.id.list_placeorder);
        // The switch is looked up again after each click rather than reused, in case the list
        // rebinds its rows.
        SwitchX allowance = find(list, SwitchX.class);
        assertFalse(allowance.isChecked());
        allowance.performClick();
        idle(600);
        screen(order);
        assertTrue(find(list, SwitchX.class).isChecked());
        // Worked case: with the switch on, the total is the old total minus the stored allowance
        // amount.
        assertEquals(before.subtract(amount), total(order));
        find(list, SwitchX.class).performClick();
        idle(600);
        assertEquals(before, total(order));
    }

    private PlaceOrderActivity checkOut() throws Exception {
        // The confirm label is read from the bottom bar's data, not hard-coded. Robolectric only
        // records started activities, so the order page is built from the recorded intent.
        tap(page.findViewById(R.id.dx_bottom_view), bottom().getString("confirmText"));
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        idle(600);
        return order;
    }

    /** Picks a row of the bottom chooser the place-order page opened last. */
    private void choose(int index) throws Exception {
        ChooseView chooser = find(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), ChooseView.class);
        // The clicked view is null and the id is 0. Only the position picks the row.
        chooser.performItemClick(null, index, 0);
        idle(600);
    }

    /**
     * Depth first, checking v itself before its children, and returns the first match or null. The
     * loop's instanceof test ends it at once for a leaf view.
     */
    private static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean clickRow(View v, String text) {
        // Needs an exact text match. The click goes to the label's parent, since the parent is the
        // clickable row.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return ((View) v.getParent()).performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // A match whose parent did not handle the click returns false, so the search goes on
            // to later matches.
            if (clickRow(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal total(PlaceOrderActivity order) {
        View bottom = order.findViewById(com.alibaba.wireless.lst.page.placeorder.R.id.section_bottom_panel);
        String text = ((TextView) bottom.findViewById(com.alibaba.wireless.lst.page.placeorder.R.id.text_summery_price)).getText().toString();
        // Keeps only digits and dots, so "¥123.40" becomes 123.40. A text with no digits left
        // makes BigDecimal throw.
        return new BigDecimal(text.replaceAll("[^0-9.]", ""));
    }
}
