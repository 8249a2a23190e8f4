/*
 * Checks how Nav and Forward turn a URL into a started Intent. go() routes a URL through Nav and
 * returns the next started Intent, or null when nothing started. activityOf() resolves an Intent
 * against the manifest to its activity class name. The cases are: foreign web links open
 * externally and tel links open the dialer. Some hosts are rewritten to tinyui router URIs, and
 * unknown router pages open nothing. Nav-URI rules can rewrite links, and a self-rewriting rule is
 * cut off. Online switches toggle rewrites, and link spm/scm values go to tracking.
 */
package com.alibaba.wireless.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.service.Services;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavTest {
    private Application app;

    @Before
    public void setUp() {
        app = HandlerBoot.boot();
    }

    @After
    public void tearDown() {
        // Rules given to onNavUriChanged stay in the static Forward.navUris, so an empty map is
        // put back after each test to keep one test's rules from routing the next.
        Forward.navUris = new HashMap<>();
    }

    private Intent go(String url) {
        Nav.from(app).to(Uri.parse(url));
        // The shadow hands each started Intent out once, so an empty queue means Nav started
        // nothing and go() returns null.
        return shadowOf(app).getNextStartedActivity();
    }

    private String activityOf(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void otherHttpUrlGoesToTheOutsideBrowser() {
        Intent intent = go("https://www.example.org/a");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.org/a", intent.getDataString());
    }

    @Test
    public void tinyUIHostsBecomeTinyUIPages() {
        Intent page = go("https://tinyui.m.1688.com/shop/index.js?shopId=7");
        assertEquals("router://tinyui/shop/index.js?shopId=7", page.getDataString());
        assertEquals("com.alibaba.wireless.lst.tinyui.container.TinyUIActivity", activityOf(page));
        Intent sheet = go("https://tinysheet.m.1688.com/coupon/index.js");
        assertEquals("com.alibaba.wireless.lst.tinyui.container.TinyUISheetActivity", activityOf(sheet));
        // The refund list page of the main web host is rewritten to a tinyui router path, and its
        // status query is kept.
        Intent refunds = go("https://m.8.1688.com/trade/refunds.html?status=1");
        assertEquals("router://tinyui/refund/list/index?status=1", refunds.getDataString());
    }

    @Test
    public void telUrlOpensTheDialer() {
        Intent intent = go("tel://10086");
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void routerUrlWithoutPageOpensNothing() {
        // A router host that no activity handles must start nothing, not fall back to another
        // page.
        assertNull(go("router://no_such_page/x"));
    }

    @Test
    public void navUriConfigRewritesTheUrlWithGroupsAndQuery() {
        // The rule's uri is a regex; after the Java and JSON escaping it reads with escaped dots
        // and a digit group. For offer/77.html?from=home, group 1 captures 77, which fills
        // ${v5nav_1}, and the link's own from=home query is carried over to the rewritten URI.
        Forward.onNavUriChanged("[{\"uri\":\"https://m\\\\.8\\\\.1688\\\\.com/offer/(\\\\d+)\\\\.html.*\","
                + "\"componentName\":\"router://lst_page_detail?offerId=${v5nav_1}\"}]");
        Intent intent = go("https://m.8.1688.com/offer/77.html?from=home");
        Uri data = intent.getData();
        assertEquals("lst_page_detail", data.getHost());
        assertEquals("77", data.getQueryParameter("offerId"));
        assertEquals("home", data.getQueryParameter("from"));
        assertEquals("com.alibaba.wireless.lst.page.detail.DetailActivity", activityOf(intent));
    }

    @Test
    public void selfRewritingRuleStopsAfterEightRedirects() {
        // The rule maps the URL to itself, so every rewrite yields the same URL; the test expects
        // routing to give up and start nothing instead of looping.
        Forward.onNavUriChanged("[{\"uri\":\"https://m.8.1688.com/loop.html\","
                + "\"componentName\":\"https://m.8.1688.com/loop.html\"}]");
        assertNull(go("https://m.8.1688.com/loop.html"));
    }

    @Test
    public void generatedScanRouteOpensTheScannerWithPathAndQueryParams() {
        // For this route the test expects the two path segments to become the param and param2
        // extras and the query value to become the from extra.
        Forward.to(app, "router://mobile.lst/ma/express/bar?from=order");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity", intent.getComponent().getClassName());
        assertEquals("express", intent.getStringExtra("param"));
        assertEquals("bar", intent.getStringExtra("param2"));
        assertEquals("order", intent.getStringExtra("from"));
    }

    @Test
    public void onlineSwitchesTurnTheTinyUIRewritesOnAndOff() {
        // The current switches are saved and put back in finally, so a failed assertion cannot
        // leave other tests running with these values.
        Map<String, String> before = OrangeConfig.getInstance().getConfigs("mmc_online_switch");
        Map<String, String> switches = new HashMap<>();
        // With the refund switch on, the refund link stays a web page, checked by the windvane
        // action. The after-sale switch turns that link into a tinyui page.
        switches.put("close_refund_list_tinyui", "1");
        switches.put("open_aftersale_tinyui", "true");
        OrangeConfig.getInstance().setConfigs("mmc_online_switch", switches);
        try {
            Intent refunds = go("https://m.8.1688.com/trade/refunds.html?status=1");
            assertEquals("com.alibaba.mmc.hmjs.action.windvane", refunds.getAction());
            Intent afterSale = go("https://market.m.taobao.com/app/lst-app/after-sale/pages/after-sale?id=5");
            assertEquals("router://tinyui/aftersale/index.js", afterSale.getDataString());
        } finally {
            OrangeConfig.getInstance().setConfigs("mmc_online_switch", before);
        }
    }

    @Test
    public void linkSpmAndScmGoToTheNextPagesTrackingButAnEmptySpmDoesNot() {
        Forward.to(app, "https://m.8.1688.com/x.html?spm=a21b01.1.2.3&scm=s1");
        // This spm is all zeros and there is no scm; the values read next must still be the first
        // link's, so an all-zero spm does not replace a real one.
        Forward.to(app, "https://m.8.1688.com/y.html?spm=0.0.0.0");
        Map<String, String> next = LstTracker.get().getNextPageProperties();
        assertEquals("a21b01.1.2.3", next.get("spm-url"));
        assertEquals("s1", next.get("pre_scm"));
    }

    @Test
    public void routerServiceWithAnIntentStartsThePageFromTheCallingActivity() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from an Activity context with extras, the page must come without
        // FLAG_ACTIVITY_NEW_TASK, which the masked flag check asserts.
        Services.router().to(page, Uri.parse("router://lst_page_search"), new Intent().putExtra("from", "cart"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("lst_page_search", next.getData().getHost());
        assertEquals("not a new task", 0, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
