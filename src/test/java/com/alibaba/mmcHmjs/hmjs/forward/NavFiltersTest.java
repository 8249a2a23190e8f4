/*
 * Sends links through Nav from plain activities and checks what starts, finishes or pops up as the
 * app's navigation filters handle them. Each test builds the shared services with Boot.services()
 * and a first page through page(). Pay actions go as NavContext objects carrying query parameters
 * rather than parsed links. The pay-tap test also registers a local gateway handler and a PayTask
 * shadow, and removes the handler in finally because the gateway is a singleton. Rating prompts
 * are steered by writing the lst_ui_config entry through OrangeConfig before each payment-success
 * link.
 */
package com.alibaba.mmcHmjs.hmjs.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.forward.NavContext;
import com.alibaba.wireless.widget.R;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavFiltersTest {

    /**
     * Starts ActivityInfoProviderJob on the application before building the activity, so the job
     * is running before the first page exists; later activities in a test are built directly
     * without repeating it.
     */
    private Activity page(Application app) {
        new ActivityInfoProviderJob().start(app);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aHomeLinkClosesThePagesAboveHomeAndOtherLinksDoNot() {
        Application app = Boot.services();
        // The list page is built first and detail on top of it, so the home link below has a page
        // above home to close.
        Activity list = page(app);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // A detail link sent from the top page leaves the page below it open.
        Nav.from(detail).to(Uri.parse("router://lst_page_detail?offerId=600000001"));
        assertFalse(list.isFinishing());
        // The home link finishes both the lower page and the page it was sent from.
        Nav.from(detail).to(Uri.parse("mmc://lst_page_home"));
        assertTrue(list.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theEnterpriseRegisterLinkGoesToTheSignInSdkAndOpensNoWebPage() {
        Application app = Boot.services();
        Activity page = page(app);
        // The enterprise-register link is taken over without the application starting any
        // activity.
        Nav.from(page).to(Uri.parse("https://enterpriseregister.m.1688.com/index.htm?from=e15"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // An ordinary page link does start an activity, so the null above comes from the link
        // being taken over, not from navigation starting nothing.
        Nav.from(page).to(Uri.parse("https://m.8.1688.com/page/e15.html"));
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void thePayActionOpensTheFailPageWhenTheOrderIsNotPaid() throws Exception {
        Application app = Boot.services();
        Activity order = page(app);
        NavContext pay = new NavContext();
        // The uri holds the action name, not a link; the order id and both result routes travel as
        // query parameters.
        pay.uri = "com.android.alibaba.pay";
        pay.sourceContext(order);
        pay.queryParams().put("orderid", "e40-order");
        // Both result routes are URI-encoded so their own query strings stay intact inside this
        // one; the key is spelled sucessUrl.
        pay.queryParams().put("sucessUrl", Uri.encode("router://lst_page_detail?offerId=600000001"));
        pay.queryParams().put("failUrl", Uri.encode("router://lst_page_detail?offerId=600000002"));
        Nav.from(order).to(pay);
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        assertTrue(Boot.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // offerId 600000002 belongs to failUrl, so the fail route was opened rather than the
        // success one.
        assertEquals("600000002", next[0].getData().getQueryParameter("offerId"));
    }

    /**
     * Writes aso_config as a JSON string; devices is spliced in unquoted, so callers pass a JSON
     * array literal such as [] or ["name"], and frequency 30d matches the once-per-30-days message
     * asserted later.
     */
    private static void asoConfig(String devices) {
        OrangeConfig.getInstance().setConfigs("lst_ui_config", Collections.singletonMap("aso_config", "{\"promptText\":\"Like it?\","
                + "\"positiveText\":\"Rate\",\"negativeText\":\"No\",\"frequency\":\"30d\",\"devices\":" + devices + "}"));
    }

    /**
     * Sends a payment-success link, lets the main looper run 400 ms so a delayed dialog can
     * appear, and returns the newest dialog only if it differs from the one seen before; null
     * means no new dialog, as on the second call in the rating test.
     */
    private Dialog paymentSuccess(Activity page) {
        Dialog before = ShadowDialog.getLatestDialog();
        Nav.from(page).to(Uri.parse("https://m.8.1688.com/payment-success.html?orderId=1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    @Test
    public void aPaymentSuccessAsksOnceForARatingThatOpensTheMarket() {
        Application app = Boot.services();
        Activity page = page(app);
        // The market intent the rating button is expected to start, with this app's package as the
        // id.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://comments?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "e41.store";
        store.activityInfo.name = "e41.store.Comments";
        // Registering a resolver lets the market intent resolve to a store activity in the test
        // package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

        // An empty device list still shows the prompt, unlike the list naming another device in
        // the next test.
        asoConfig("[]");
        Dialog rate = paymentSuccess(page);
        assertEquals("Like it?", ((TextView) rate.findViewById(R.id.text_content)).getText().toString());
        // Clears the intents the application recorded while the link was handled, before the
        // rating button is clicked.
        shadowOf(app).clearNextStartedActivities();
        // Clicking bottom_button2 starts the market intent from the page.
        rate.findViewById(R.id.bottom_button2).performClick();
        assertEquals(market.getData(), shadowOf(page).getNextStartedActivity().getData());
        // A second payment success inside the frequency window brings no new dialog.
        assertEquals("asked once per 30 days", null, paymentSuccess(page));
    }

    @Test
    public void noRatingIsAskedOnDevicesTheConfigDoesNotName() {
        Application app = Boot.services();
        Activity page = page(app);
        // A list naming only another device keeps the prompt from showing.
        asoConfig("[\"e41-no-such-phone\"]");
        assertEquals(null, paymentSuccess(page));
    }

    /** Alipay as the buyer leaves it without paying; counts how often it is opened. */
    @org.robolectric.annotation.Implements(com.alipay.sdk.app.PayTask.class)
    public static class CancelledAlipay {
        /**
         * Counts payV2 calls; static because Robolectric creates shadow instances itself and the
         * test reads the count through the class.
         */
        static int opened;

        @org.robolectric.annotation.Implementation
        protected java.util.Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Each call is counted before the fixed result status map is returned, so a second
            // call would show as 2.
            opened++;
            return Collections.singletonMap("resultStatus", "6001");
        }
    }

    @Test
    @Config(shadows = CancelledAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aSecondPayTapWhileThePaymentRunsDoesNotOpenAlipayAgain() throws Exception {
        Application app = Boot.services();
        Activity order = page(app);
        // API name of the pay-signing request; the handler below answers it with a signed result
        // so the flow goes on to PayTask.
        String sign = "mtop.alibaba.lsttrade.alipay.pay";
        localgateway.Gateway.getInstance().register(sign, "1.0", request -> new com.alibaba.fastjson.JSONObject().fluentPut("model",
                new com.alibaba.fastjson.JSONObject().fluentPut("signSuccess", true).fluentPut("result", "signed")));
        try {
            // Two pay taps in a row, the second while the first payment is still running.
            for (int i = 0; i < 2; i++) {
                NavContext pay = new NavContext();
                pay.uri = "com.android.alibaba.pay";
                pay.sourceContext(order);
                pay.queryParams().put("orderid", "e40-order");
                pay.queryParams().put("failUrl", Uri.encode("router://lst_page_detail?offerId=600000002"));
                Nav.from(order).to(pay);
            }
            // Waits until some activity is started once the first payment ends.
            assertTrue(Boot.waitFor(() -> shadowOf(app).getNextStartedActivity() != null));
            // Extra time and a looper idle let any work left from the second tap run before
            // counting.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // Only one payV2 call: the second tap did not open the pay SDK again, and a toast is
            // shown instead.
            assertEquals(1, CancelledAlipay.opened);
            assertEquals("支付正在进行中，请稍侯", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // The gateway is a singleton, so the handler is removed from its private handlers map,
            // keyed as API name, a dollar sign and version, to keep it out of later tests.
            java.lang.reflect.Field handlers = localgateway.Gateway.class.getDeclaredField("handlers");
            handlers.setAccessible(true);
            ((java.util.Map<?, ?>) handlers.get(localgateway.Gateway.getInstance())).remove(sign + "$1.0");
        }
    }
}
