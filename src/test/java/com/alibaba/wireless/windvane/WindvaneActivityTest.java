/*
 * Checks what the web container loads when Nav opens a URL. open() and webView() each boot the
 * app, navigate, take the started Intent and build SmartWindvaneActivity from it. They then idle
 * the main looper and find the LstWebViewFragment's core WebView. open() returns the URL that
 * WebView last loaded, so the tests compare it with how the input URL should be rewritten. The sms
 * test instead asks the WebView's client to handle a link.
 */
package com.alibaba.wireless.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.mmcHmjs.hmjs.common.SmartWindvaneActivity;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindvaneActivityTest {

    /**
     * Returns null when no LstWebViewFragment is among the activity's fragments, which makes the
     * caller's assertEquals fail rather than throw.
     */
    private String open(String url) {
        Application app = HandlerBoot.boot();
        Nav.from(app).to(Uri.parse(url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        SmartWindvaneActivity page = Robolectric.buildActivity(SmartWindvaneActivity.class, intent).setup().get();
        // Idling runs work the activity posted during setup, such as a pending fragment
        // transaction, before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LstWebViewFragment) {
                return shadowOf((WebView) ((LstWebViewFragment) f).getWebView().getCoreView()).getLastLoadedUrl();
            }
        }
        return null;
    }

    @Test
    public void httpPageOpenedByNavLoadsInTheWebContainer() {
        assertEquals("https://m.8.1688.com/page/index.html?id=3", open("https://m.8.1688.com/page/index.html?id=3"));
    }

    @Test
    public void withheadWrappedUrlLoadsTheInnerPage() {
        // The inner page is passed URL-encoded in the wap parameter; the container is expected to
        // load the decoded inner URL, not the wrapper page.
        assertEquals("https://m.8.1688.com/inner.html",
                open("http://wingui.m.1688.com/page/loadwap/withhead.html?wap=" + Uri.encode("https://m.8.1688.com/inner.html")));
    }

    @Test
    public void aProductPageKeepsAReturnLinkThatPointsToItsOwnHost() {
        // The expected URL moves the page to another host under a path prefix, while the backUrl
        // query keeps its encoded value unchanged.
        String back = Uri.encode("https://trade.m.1688.com/page/list.html");
        assertEquals("https://h5.m.1688.com/trade/page/order.html?backUrl=" + back,
                open("https://trade.m.1688.com/page/order.html?backUrl=" + back));
    }

    @Test
    public void anSmsLinkOnAPageOpensTheMessageAppWithTheNumber() {
        Application app = HandlerBoot.boot();
        WebView core = webView("https://m.8.1688.com/page/index.html?id=3");
        // A true result means the client handled the sms link itself instead of loading it. The
        // Intent it started carries the scheme and number, with the body query dropped.
        assertTrue(shadowOf(core).getWebViewClient().shouldOverrideUrlLoading(core, "sms:10086?body=hi"));
        assertEquals("sms:10086", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The web view of the page that Nav opens for url. */
    private WebView webView(String url) {
        // Follows the same steps as open(), but hands back the WebView itself so a test can reach
        // its WebViewClient.
        Application app = HandlerBoot.boot();
        Nav.from(app).to(Uri.parse(url));
        SmartWindvaneActivity page = Robolectric.buildActivity(SmartWindvaneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LstWebViewFragment) {
                return (WebView) ((LstWebViewFragment) f).getWebView().getCoreView();
            }
        }
        return null;
    }
}
