/*
 * Tests cart count syncing end to end against localgateway.Gateway, whose store holds the server's
 * "cart" list. start logs in for every test. Once per class it also sets the Orange
 * addcartComponent strategy and starts AddComponentJob until the WVOfferCountCache plugin is
 * registered. Each test sets the existing server cart aside, and restoreCart puts it back
 * afterwards. Offers get added through AddCartApi, the WindVane plugins, cart buttons or real
 * taps. The results are then checked by polling OfferDataStorageManager's counts and the Gateway
 * store. The last tests also cover session cookies, logout clearing counts and badges, and the
 * one-time cart guide.
 */
package lst.wireless.alibaba.com.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.cookie.CookieInjector;
import com.alibaba.mmcHmjs.common.core.launch.jobs.AddComponentJob;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.page.newcargo.data.CalCargoApi;
import com.alibaba.wireless.service.Services;
import com.taobao.orange.OrangeConfig;

import localgateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import com.alibaba.lst.components.cart.NewCartComponent;
import com.alibaba.mmcHmjs.common.core.launch.jobs.WindVaneInitJob;
import com.taobao.login4android.Login;

import lst.wireless.alibaba.com.cart.ui.AddCartApi;
import lst.wireless.alibaba.com.cart.ui.CartComponentSwitcher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartCountSyncTest {
    /**
     * Static, so the one-time setup is skipped for the class's later tests. It is set before that
     * setup runs, so a setup that throws is not tried again.
     */
    private static boolean started;
    private Application app;
    /**
     * A fresh activity for each test. It hosts the buttons and web views and is the context passed
     * to the plugins.
     */
    private Activity page;

    /** A page's web view; keeps the events the container would hand to its JS. */
    static class Page extends WVUCWebView {
        /**
         * Holds "event data" strings, in the order they were fired.
         */
        final List<String> events = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        public void fireEvent(String event, String data) {
            // Records the event instead of passing it to a script, so tests can check what each
            // page would have heard.
            events.add(event + " " + data);
        }
    }

    @Before
    public void start() throws Exception {
        app = Boot.services();
        Boot.login(app);
        if (!started) {
            started = true;
            // the strategy the cart component reads from Orange: count offers from each offer.add request
            JSONObject strategy = new JSONObject().fluentPut("apiName", "mtop.lst.purchase.offer.add").fluentPut("offerSource", "request")
                    .fluentPut("strategy", "merge").fluentPut("describeJson", "{\"bizData\":{\"addOffers\":[{\"offerId\":\"offerId\",\"quantity\":\"quantity\"}]}}");
            // The strategy is stored as a JSON string of the form {"config":[strategy]} under the
            // key "strategy".
            OrangeConfig.getInstance().setConfigs("addcartComponent", Collections.singletonMap("strategy",
                    new JSONObject().fluentPut("config", new JSONArray().fluentAdd(strategy)).toJSONString()));
            new AddComponentJob().start(app);
            // Waits until the job has registered the count plugin. The sleep after it gives the
            // job's remaining start-up work extra time.
            assertTrue(Boot.waitFor(() -> WVPluginManager.getPluginClass("WVOfferCountCache") != null));
            Thread.sleep(500);
        }
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // the server cart other tests left: put aside, so these start from an empty cart
        cartBefore = JSON.parseArray(Gateway.getInstance().store().list("cart").toJSONString());
        // Empties the server cart, so kind counts in these tests cover only their own offers.
        Gateway.getInstance().store().list("cart").clear();
    }

    /**
     * A copy made by serializing and parsing again, so restoreCart puts back separate objects, not
     * the ones the test changed.
     */
    private JSONArray cartBefore;

    @After
    public void restoreCart() {
        // Clears first and then adds, so anything a test put in the cart is removed before the old
        // entries return.
        Gateway.getInstance().store().list("cart").clear();
        Gateway.getInstance().store().list("cart").addAll(cartBefore);
    }

    /**
     * Counts the distinct offerIds in the server cart as a string, for comparison with
     * getTotalKinds' string. For example, two entries for one offer plus one other offer give "2".
     */
    private static String kindsOnServer() {
        return String.valueOf(Gateway.getInstance().store().list("cart").stream()
                .map(o -> ((JSONObject) o).getString("offerId")).distinct().count());
    }

    @Test
    public void anOfferAddIsCountedAndTheCartKindsFollowTheServer() throws Exception {
        String bizData = "{\"addOffers\":[{\"offerId\":\"600000003\",\"quantity\":4}]}";
        Boot.await(Services.net().api(AddCartApi.class).addCart(bizData));
        // Under the request-sourced merge strategy, the local count takes the quantity from the
        // add request, here 4.
        assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000003") == 4));
        // Polls until the local kind count matches the server's distinct offers.
        assertTrue(Boot.waitFor(() -> kindsOnServer().equals(OfferDataStorageManager.getInstance().getTotalKinds())));
    }

    @Test
    public void aCountyCartChangeLeavesTheCountsThatOnlyThePurchaseCartRuleSets() throws Exception {
        // a pushed rule: the cart page's quantity changes set the counts, for the purchase cart ("CART") only
        String rules = OrangeConfig.getInstance().getConfig("addcartComponent", "strategy", "");
        JSONObject table = JSON.parseObject(rules);
        // The new rule goes first in the list and applies only to calc requests whose data is
        // action UPDATE with type CART.
        table.getJSONArray("config").add(0, new JSONObject().fluentPut("apiName", "mtop.lst.purchase.union.cart.calc")
                .fluentPut("data", "{\"action\":\"UPDATE\",\"type\":\"CART\"}").fluentPut("offerSource", "request").fluentPut("strategy", "merge")
                .fluentPut("describeJson", "{\"actionData\":{\"updateItems\":[{\"offerId\":\"offerId\",\"quantity\":\"quantity\"}]}}"));
        // The pushed rule table must be restored in finally, or later tests would run with the
        // extra rule.
        OrangeConfig.getInstance().setConfigs("addcartComponent", Collections.singletonMap("strategy", table.toJSONString()));
        try {
            Boot.await(Services.net().api(AddCartApi.class).addCart("{\"addOffers\":[{\"offerId\":\"600000011\",\"quantity\":7}]}"));
            assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000011") == 7));
            // the same offer changed in the county cart
            Boot.await(Services.net().api(CalCargoApi.class).requestCargo("LST_COUNTY_CART", "UPDATE",
                    "{\"updateItems\":[{\"cartId\":\"county1\",\"offerId\":\"600000011\",\"quantity\":9}]}"));
            // an add after it: once it is counted, the county change has been handled
            Boot.await(Services.net().api(AddCartApi.class).addCart("{\"addOffers\":[{\"offerId\":\"600000012\",\"quantity\":5}]}"));
            // This add is a barrier. Once its count of 5 shows, the county update before it has
            // been handled too.
            assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000012") == 5));
            // The county request carries type LST_COUNTY_CART, which the CART rule does not match,
            // so the count stays at the first add's 7.
            assertEquals(7, OfferDataStorageManager.getInstance().getOfferCount("600000011"));
        } finally {
            OrangeConfig.getInstance().setConfigs("addcartComponent", Collections.singletonMap("strategy", rules));
        }
    }

    @Test
    public void jsBridgeWriteReachesOtherPagesAndReadAnswersTheCounts() throws Exception {
        Page writer = new Page(page);
        Page other = new Page(page);
        // The other page calls read before the write, so the plugin has already seen that page
        // when the write happens.
        WVPluginManager.call(page, other, "WVOfferCountCache", "read", "{}", new WVCallBackContext(other));
        String params = "{\"strategy\":\"merge\",\"offers\":[{\"offerId\":\"600000004\",\"quantity\":2}]}";
        // call returns true when the plugin takes the write.
        assertTrue(WVPluginManager.call(page, writer, "WVOfferCountCache", "write", params, new WVCallBackContext(writer)));
        assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000004") == 2));
        // The other page must get an AddCartDataCenterNotification that names the offer.
        assertTrue(Boot.waitFor(() -> other.events.stream().anyMatch(e -> e.startsWith("AddCartDataCenterNotification") && e.contains("600000004"))));
        // The writing page itself must get no event about the offer.
        assertFalse("the writer hears its own change", writer.events.stream().anyMatch(e -> e.contains("600000004")));

        WVCallBackContext read = new WVCallBackContext(writer);
        WVPluginManager.call(page, writer, "WVOfferCountCache", "read", "{}", read);
        assertTrue(read.isSucceeded());
        // The read answers JSON with an offers array of offerId and quantity pairs.
        JSONArray offers = JSON.parseObject(read.getResult()).getJSONArray("offers");
        assertTrue(read.getResult(), offers.stream().anyMatch(o -> "600000004".equals(((JSONObject) o).getString("offerId"))
                && ((JSONObject) o).getIntValue("quantity") == 2));
    }

    @Test
    public void flyPublishesTheScaledStartPointOnTheHostPage() throws Exception {
        Page web = new Page(page);
        List<AddCartEvent> heard = new ArrayList<>();
        // The subscription is scoped to this page, so only fly events for the host page are
        // collected.
        EasyRxBus.with(page).subscribe(AddCartEvent.class, new SubscriberAdapter<AddCartEvent>() {
            @Override
            public void onNext(AddCartEvent event) {
                heard.add(event);
            }
        });
        assertTrue(WVPluginManager.call(page, web, "WVAddOfferFlyToCart", "fly", "{\"startX\":375,\"startY\":0}", new WVCallBackContext(web)));
        // Checked straight after the call with no polling, so the event must be published while
        // fly runs.
        assertEquals(1, heard.size());
        int width = page.getResources().getDisplayMetrics().widthPixels;
        // A startX of 375 has to come out as half the screen width, within 1 pixel. For example, a
        // width of 320 expects 160, which means the x is scaled by width / 750.
        assertEquals(width / 2, heard.get(0).startX, 1);
    }

    private View cartButton(JSONObject offer) {
        // Type 0 picks the cart component this test module uses. It is placed in a FrameLayout
        // card that becomes the page's content before binding.
        View button = CartComponentSwitcher.getCartComponent(page, 0);
        FrameLayout card = new FrameLayout(page);
        card.addView(button);
        page.setContentView(card);
        ((lst.wireless.alibaba.com.cart.ui.Cart.AddCartView) button).bind(offer, card);
        // add_cart_add2 is the first-add control, so every caller starts with one add already
        // made.
        button.findViewById(lst.wireless.alibaba.com.cart.R.id.add_cart_add2).performClick();
        return button;
    }

    private static String shown(View button) {
        // The quantity shown in the button's input.
        return ((EditText) button.findViewById(lst.wireless.alibaba.com.cart.R.id.add_cart_input)).getText().toString();
    }

    /** The text of the last toast (the cart shows its own toast views). */
    private static String toast(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // The instanceof check in the loop condition means a view that is not a group ends the
        // search with null. The search is depth-first and the first TextView found wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String text = toast(((ViewGroup) v).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static String toast() {
        // null when no toast has been shown yet.
        return ShadowToast.getLatestToast() == null ? null : toast(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void theCartButtonAddsTheMinimumOrderAndTheServerCartHasIt() throws Exception {
        View button = cartButton(new JSONObject().fluentPut("id", "600000005").fluentPut("quantityBegin", 5).fluentPut("lstBuyScale", "3").fluentPut("unit", "box"));
        // quantityBegin 5 with lstBuyScale 3 shows 6, the smallest multiple of 3 that is at least
        // 5.
        assertEquals("6", shown(button));
        assertTrue(Boot.waitFor(() -> Gateway.getInstance().store().find("cart", "offerId", "600000005") != null));
        assertEquals(6, Gateway.getInstance().store().find("cart", "offerId", "600000005").getIntValue("quantity"));
        // The local count follows the add, using the same 6.
        assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000005") == 6));
    }

    @Test
    public void aRefusedAddRevertsTheButtonAndShowsTheServerReason() throws Exception {
        View button = cartButton(new JSONObject().fluentPut("id", "600000008").fluentPut("quantityBegin", 70).fluentPut("lstBuyScale", "1"));
        // The server refuses a first add of 70, so the button falls back to 0.
        assertTrue(Boot.waitFor(() -> "0".equals(shown(button))));
        assertTrue(toast(), toast().startsWith("库存不足"));
        // A refused add leaves no cart entry on the server.
        assertEquals(null, Gateway.getInstance().store().find("cart", "offerId", "600000008"));
    }

    @Test
    public void aMinimumAboveThePurchaseLimitIsNotAdded() {
        View button = cartButton(new JSONObject().fluentPut("id", "600000099").fluentPut("quantityBegin", 5).fluentPut("limitCount", 3));
        // A minimum of 5 above a limitCount of 3 gives this toast with no add.
        assertEquals("超出限购", toast());
        // Passes whether the input is empty or shows only zeros.
        assertEquals("", shown(button).replace("0", ""));
    }

    @Test
    public void theDegradedCartButtonAddsThenStepsUpOnTheServer() throws Exception {
        NewCartComponent button = new NewCartComponent(page, null);
        FrameLayout card = new FrameLayout(page);
        card.addView(button);
        page.setContentView(card);
        // The third argument true binds the degraded mode of NewCartComponent.
        button.bind(new JSONObject().fluentPut("id", "600000006").fluentPut("quantityBegin", 1).fluentPut("lstBuyScale", "1"), card, true);
        button.findViewById(com.alibaba.lst.components.R.id.add_cart_add2).performClick();
        assertTrue(Boot.waitFor(() -> quantityOnServer("600000006") == 1));
        // add_cart_add steps up by lstBuyScale, here from 1 to 2.
        button.findViewById(com.alibaba.lst.components.R.id.add_cart_add).performClick();
        assertTrue(Boot.waitFor(() -> quantityOnServer("600000006") == 2));
        assertEquals("2", ((EditText) button.findViewById(com.alibaba.lst.components.R.id.add_cart_input)).getText().toString());
    }

    /** A finger's tap on the page at (x, y) of the view. */
    private void tap(View v, int x, int y) {
        int[] at = new int[2];
        // Converts the view-relative x and y to window coordinates, since the decor view gets the
        // events in window space.
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up carry the same timestamp, so the pair counts as a quick tap.
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        }
        // Runs the main looper's queued work, so click handlers have finished when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapWhereTheCartButtonWasBeforeItMovedAddsNothing() throws Exception {
        View button = CartComponentSwitcher.getCartComponent(page, 0);
        FrameLayout card = new FrameLayout(page);
        card.addView(button);
        page.setContentView(card);
        ((lst.wireless.alibaba.com.cart.ui.Cart.AddCartView) button).bind(new JSONObject().fluentPut("id", "600000007")
                .fluentPut("quantityBegin", 1).fluentPut("lstBuyScale", "1"), card);
        // Lets the layout pass run, so the button has a size and a position before it is moved.
        shadowOf(Looper.getMainLooper()).idle();
        View add = button.findViewById(lst.wireless.alibaba.com.cart.R.id.add_cart_add2);
        assertEquals("0", shown(button));
        // the card lays the button out again further right
        ((FrameLayout.LayoutParams) button.getLayoutParams()).leftMargin = card.getWidth() / 2;
        button.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // just below the + where it was drawn: nothing is there now
        tap(card, add.getWidth() / 2, add.getHeight() + 5);
        assertEquals("0", shown(button));
        // just below the + where it is drawn now
        tap(card, button.getLeft() + add.getWidth() / 2, add.getHeight() + 5);
        assertEquals("1", shown(button));
        assertTrue(Boot.waitFor(() -> quantityOnServer("600000007") == 1));
        assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000007") == 1));
    }

    private static int quantityOnServer(String offerId) {
        JSONObject entry = Gateway.getInstance().store().find("cart", "offerId", offerId);
        // 0 when the offer has no server cart entry.
        return entry == null ? 0 : entry.getIntValue("quantity");
    }

    /** The WebView cookie store as a page reads it; the server's cookies are written meanwhile on the request's thread. */
    private static String cookies() {
        // Retries until a read finishes without a ConcurrentModificationException. It may return
        // null when no cookie is set.
        while (true) {
            try {
                return CookieManager.getInstance().getCookie("http://1688.com");
            } catch (ConcurrentModificationException writing) {
                // read again once the planting thread has moved on
            }
        }
    }

    @Test
    public void cookiesFollowTheSessionAndLogoutFromAPageClearsThemWithCartCountsAndBadges() throws Exception {
        // Sets up WindVane, including the cookie manager the checks read.
        new WindVaneInitJob().start(app);
        // what CookieJob runs (the job itself runs once a process)
        CookieInjector.init();
        CookieInjector.injectorCookie();
        String sid = Login.getSid();
        // String.valueOf turns a null cookie string into "null", so the check fails instead of
        // throwing.
        assertTrue(String.valueOf(cookies()).contains("_wap_session_id_=" + sid));
        // The server's sid cookie may come first or later in the string, so both forms are
        // accepted.
        assertTrue("the server's session cookie", Boot.waitFor(() -> String.valueOf(cookies()).contains("; sid=" + sid)
                || String.valueOf(cookies()).startsWith("sid=" + sid)));
        Page web = new Page(page);
        WVPluginManager.call(page, web, "WVOfferCountCache", "write",
                "{\"strategy\":\"merge\",\"offers\":[{\"offerId\":\"600000098\",\"quantity\":3}]}", new WVCallBackContext(web));
        assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000098") == 3));
        List<Object> badges = new ArrayList<>();
        // Subscribed after the write, so the only badge value it sees comes from the logout.
        EasyRxBus.with("cargo_badge").subscribe(Map.class, new SubscriberAdapter<Map>() {
            @Override
            public void onNext(Map count) {
                badges.add(count.get("count"));
            }
        });

        WVCallBackContext logout = new WVCallBackContext(web);
        // Logout goes through the "Login" JS bridge plugin, the way a page would call it.
        assertTrue(WVPluginManager.call(page, web, "Login", "logout", "{}", logout));
        assertTrue(logout.isSucceeded());
        assertFalse(Login.checkSessionValid());
        // Exactly one badge event, with count "0".
        assertEquals(Collections.singletonList("0"), badges);
        String cookies = cookies();
        // After logout the cookies are either gone or have no _wap_session_id_.
        assertTrue(cookies, cookies == null || !cookies.contains("_wap_session_id_"));
        // Logout clears the local offer counts as well, so the written 3 drops to 0 and the total
        // kinds become "0".
        assertTrue(Boot.waitFor(() -> OfferDataStorageManager.getInstance().getOfferCount("600000098") == 0));
        assertEquals("0", OfferDataStorageManager.getInstance().getTotalKinds());
    }

    @Test
    public void theServerCookiesArePlantedWhenOneCarriesAFlagOtherThanSecureOrHttpOnly() throws Exception {
        // the cookie sync answer: a cookie with a bare flag before its path, then another cookie
        Gateway.getInstance().register("mtop.1688.wireless.sync.cookie", "1.0", request -> new JSONObject().fluentPut("cookieList",
                new JSONArray().fluentAdd("b37_flag=1; Domain=.1688.com; Partitioned; Path=/").fluentAdd("b37_next=2; Domain=.1688.com; Path=/")));
        try {
            // what a login outcome runs
            CookieInjector.injectorCookie();
            // Waits for the cookie listed after the flagged one. Once it is there, the flagged one
            // is checked as well.
            assertTrue("the cookie after it", Boot.waitFor(() -> String.valueOf(cookies()).contains("b37_next=2")));
            assertTrue(cookies(), cookies().contains("b37_flag=1"));
        } finally {
            // Removes the registered handler, keyed as api$version, from Gateway's private map, so
            // later tests don't get this cookie answer.
            java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
            handlers.setAccessible(true);
            ((Map<?, ?>) handlers.get(Gateway.getInstance())).remove("mtop.1688.wireless.sync.cookie$1.0");
        }
    }

    @Test
    public void theFirstAddOpensTheCartGuideOnlyOnce() throws Exception {
        View button = cartButton(new JSONObject().fluentPut("id", "600000010").fluentPut("quantityBegin", 1).fluentPut("lstBuyScale", "1"));
        // The first add has started the guide activity through the router URI.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals("router://lst_new_cart_guide_layer", guide.getDataString());
        // Resolving the intent checks that the router URI maps to NewCartGuideLayer.
        String name = app.getPackageManager().resolveActivity(guide, 0).activityInfo.name;
        assertEquals(com.alibaba.lst.components.cart.NewCartGuideLayer.class.getName(), name);
        // Starts the guide with the intent it was opened with.
        Robolectric.buildActivity(com.alibaba.lst.components.cart.NewCartGuideLayer.class, guide).setup();
        assertTrue(Boot.waitFor(() -> quantityOnServer("600000010") == 1));
        button.findViewById(lst.wireless.alibaba.com.cart.R.id.add_cart_add).performClick();
        // The second add starts no new activity, so the guide opens only once.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // the second add ends in this test (its cart count answer would land in the next one)
        assertTrue(Boot.waitFor(() -> quantityOnServer("600000010") == 2));
    }
}
