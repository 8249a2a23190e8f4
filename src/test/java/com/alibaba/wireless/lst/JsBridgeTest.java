/*
 * Drives the app's bridge plugins, either with no page through a call that returns at once or from
 * a real H5 page opened through Nav in SmartWindvaneActivity, whose web view gets answers that may
 * come later. Results are read from the callback's JSON, started intents, toasts, the tracker log,
 * and the JavaScript evaluated on the web view. setUp boots the handlers before every test. Tests
 * that change shared state, such as sign-in, search history or remote config, undo it by logging
 * out or in a finally block.
 */
package com.alibaba.wireless.lst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ShareJob;
import com.alibaba.mmcHmjs.hmjs.common.SmartWindvaneActivity;
import com.alibaba.triver.Triver;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.page.search.SearchRepository;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    /**
     * The application returned by HandlerBoot.boot() in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = HandlerBoot.boot();
    }

    /**
     * No page and no waiting: the result is read straight after the call, so this fits only
     * plugins that answer before WVPluginManager.call returns.
     */
    private WVCallBackContext call(String plugin, String action, String params) {
        WVCallBackContext cb = new WVCallBackContext(null);
        WVPluginManager.call(app, null, plugin, action, params, cb);
        return cb;
    }

    /** An H5 page the app opened through Nav: its web view. */
    private LstWebView page() {
        Nav.from(app).to(Uri.parse("https://m.8.1688.com/page/index.html"));
        // The intent Nav started is run in SmartWindvaneActivity, whatever its component.
        SmartWindvaneActivity page = Robolectric.buildActivity(SmartWindvaneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling runs the fragment and page setup posted to the main looper before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws NoSuchElementException if no LstWebViewFragment was added.
        return ((LstWebViewFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LstWebViewFragment).findFirst().get()).getWebView();
    }

    /** The page's call of plugin.action(params), waiting for an answer that comes later. */
    private static WVCallBackContext call(IWVWebView page, String plugin, String action, String params) throws Exception {
        // The callback is bound to the page so the answer is delivered into that web view; the
        // wait is up to 100 rounds of 20 ms, about two seconds.
        WVCallBackContext cb = new WVCallBackContext(page);
        WVPluginManager.call(page.getContext(), page, plugin, action, params, cb);
        for (int i = 0; i < 100 && cb.getResult() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cb;
    }

    @Test
    public void baseOpenWindowOpensTheScreenThroughNav() throws Exception {
        IWVWebView page = page();
        assertTrue(call(page, "Base", "openWindow", "{\"url\":\"router://lst_page_search\"}").isSucceeded());
        // A router URL opens a screen whose data host is the route name; the https URL below
        // instead opens a page with the link in the "URL" extra.
        assertEquals("lst_page_search", shadowOf(app).getNextStartedActivity().getData().getHost());
        call(page, "Base", "openWindow", "{\"url\":\"https://m.8.1688.com/offer/30.html\"}");
        assertEquals("https://m.8.1688.com/offer/30.html", shadowOf(app).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void shareSharesTheLinkToWechatFriends() throws Exception {
        // ShareJob is started before the page is opened.
        new ShareJob().start(app);
        IWVWebView page = page();
        assertTrue(call(page, "Share", "share", "{\"title\":\"春季进货\",\"url\":\"https://m.8.1688.com/offer/31.html\"}").isSucceeded());
        // The share is tracked under the friend-channel event with the shared link in the message.
        assertTrue(ShadowLog.getLogsForTag("UTTracker").stream().anyMatch(l -> l.msg.contains("Page_LST_sharemodule_wxfriend") && l.msg.contains("offer/31.html")));
        // Expects the toast shown when the sharing target app is not installed, as it is not on
        // the test device.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppsOtherPluginsAnswerAPage() throws Exception {
        Triver.initNecessary(app);
        LstWebView page = page();
        call(page, "Clipboard", "setClipboard", "{\"text\":\"ORDER-31\"}");
        assertEquals("ORDER-31", JSON.parseObject(call(page, "Clipboard", "getClipboard", "{}").getResult()).getString("text"));
        // Checks the answer reached the page as an evaluated "onSuccess(" JavaScript call.
        assertTrue(shadowOf((WebView) page.getCoreView()).getLastEvaluatedJavascript().contains("onSuccess("));
        File png = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 30x20 PNG, so the reported width must be 30.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(30, JSON.parseObject(call(page, "Media", "getImageInfo", "{\"src\":\"" + png + "\"}").getResult()).getIntValue("width"));
        assertEquals("true", JSON.parseObject(call(page, "LstGlobalRecommendSwitch", "getSwitch", "{}").getResult()).getString("switchOpen"));
        assertTrue(call(page, "BCBase", "getShopInfo", "{}").isSucceeded());
        // No storage permission was granted, so saving an image is answered with NO_PERMISSION.
        assertTrue(call(page, "WVImage", "saveImage", "{}").getResult().contains("NO_PERMISSION"));
        Boot.login(app);
        assertTrue(call(page, "TBWVPayPasswrdValidateHandler", "checkPayPasswordAction", "{\"url\":\"order_id=31\"}").getResult().contains("6001"));
        // Logs out right after the pay password check so the rest of the test runs signed out.
        Login.logout();
        SearchRepository.provide().clearHistory();
        // With an empty history the call answers HY_FAILED; after one entry is added it answers
        // HY_SUCCESS.
        assertEquals("HY_FAILED", JSON.parseObject(call(page, "Replenishment", "getSearchHistorys", "{}").getResult()).getString("ret"));
        SearchRepository.provide().addHistory("矿泉");
        assertEquals("HY_SUCCESS", JSON.parseObject(call(page, "Replenishment", "getSearchHistorys", "{}").getResult()).getString("ret"));
        assertTrue(shadowOf((WebView) page.getCoreView()).getLastEvaluatedJavascript().contains("onSuccess("));
        // Called without waiting: the page must already have been sent an onRecognizingResult
        // event containing -2 when the call returns.
        WVPluginManager.call(app, page, "LstAsr", "start", "{\"scene\":\"search\"}", new WVCallBackContext(page));
        String event = shadowOf((WebView) page.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(event.contains("LstAsr.Event.onRecognizingResult") && event.contains("-2"));
        assertTrue(call(page, "TriverAuth", "getAuthorizeAssociatedApps", "{}").getResult().contains("appInfos"));
    }

    @Test
    public void payPasswordCheckHandsThePageTheAlipayMemo() throws Exception {
        LstWebView page = page();
        Boot.login(app);
        // The result is read before logout and passed as the assertion message so a failure shows
        // it.
        String result = call(page, "TBWVPayPasswrdValidateHandler", "checkPayPasswordAction", "{\"url\":\"order_id=32\"}").getResult();
        Login.logout();
        assertTrue(result, result.contains("6001") && result.contains("用户中途取消"));
    }

    @Test
    public void triverAuthAnswersAPageThatSavesTheStatusesItShows() throws Exception {
        Triver.initNecessary(app);
        LstWebView page = page();
        // The scopes go in as a JSON string, not an array, holding one group with a single
        // location scope whose status is true.
        String scopes = "[{\"type\":\"top\",\"scopes\":[{\"scope\":\"scope.location\",\"name\":\"你的位置信息\",\"status\":true}]}]";
        WVCallBackContext saved = call(page, "TriverAuth", "updateAuthStatus", new JSONObject().fluentPut("appKey", "34567001")
                .fluentPut("appId", "3000000077777").fluentPut("scopes", scopes).toJSONString());
        // String.valueOf keeps the failure message readable when no result came.
        assertTrue(String.valueOf(saved.getResult()), saved.getResult() != null && saved.isSucceeded());
    }

    @Test
    public void mediaGetImageInfoReportsTheOrientationOfARotatedJpeg() throws Exception {
        File jpg = new File(app.getCacheDir(), "r.jpg");
        // The JPEG is written with the JVM's javax.imageio, then EXIF orientation 6 (rotated 90
        // degrees clockwise in the EXIF standard) is saved into it; the plugin must report
        // "right".
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(jpg.getPath());
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        JSONObject info = JSON.parseObject(call(page(), "Media", "getImageInfo", "{\"src\":\"" + jpg + "\"}").getResult());
        assertEquals("right", info.getString("orientation"));
    }

    @Test
    public void storageKeepsWhatThePageSavesUntilRemoved() {
        assertTrue(call("H5Storage", "setItem", "{\"key\":\"k1\",\"value\":\"v1\"}").isSucceeded());
        assertEquals("v1", JSON.parseObject(call("H5Storage", "getItem", "{\"key\":\"k1\"}").getResult()).getString("value"));
        call("H5Storage", "removeItem", "{\"key\":\"k1\"}");
        // After removal the key reads back with a null value; a call without a key must fail.
        assertNull(JSON.parseObject(call("H5Storage", "getItem", "{\"key\":\"k1\"}").getResult()).getString("value"));
        assertFalse(call("H5Storage", "getItem", "{}").isSucceeded());
    }

    @Test
    public void viewOpenGoesThroughTheAppNavigation() {
        // A tel: URL is sent out as an ACTION_DIAL intent; params without a url must fail.
        assertTrue(call("View", "open", "{\"url\":\"tel:10010\"}").isSucceeded());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertFalse(call("View", "open", "{}").isSucceeded());
    }

    @Test
    public void baseGetSettingReportsWhichPermissionsAreGranted() {
        // Only CAMERA is granted, so camera must read true and location false.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WVCallBackContext cb = call("Base", "getSetting", "{}");
        JSONObject auth = JSON.parseObject(cb.getResult()).getJSONObject("authSetting");
        assertTrue(auth.getBooleanValue("camera"));
        assertFalse(auth.getBooleanValue("location"));
        assertEquals("online", JSON.parseObject(cb.getResult()).getJSONObject("envSetting").getString("env"));
    }

    @Test
    public void baseShowAuthGuideAnswersUnreadableParamsWithAnError() {
        // Params that are not JSON must give a failure whose result contains "invalid parameter!".
        WVCallBackContext cb = call("Base", "showAuthGuide", "not json");
        assertEquals(Boolean.FALSE, cb.isSucceeded());
        assertTrue(cb.getResult(), cb.getResult().contains("invalid parameter!"));
    }

    @Test
    public void baseIsInstallAnswersByPackage() {
        // The app's own package counts as installed and an unknown package fails; an unknown
        // action is answered with HY_NO_HANDLER.
        assertTrue(call("Base", "isInstall", "{\"android\":\"" + app.getPackageName() + "\"}").isSucceeded());
        assertFalse(call("Base", "isInstall", "{\"android\":\"com.no.such.app\"}").isSucceeded());
        assertTrue(call("Base", "noSuchAction", "{}").getResult().contains("HY_NO_HANDLER"));
    }

    @Test
    public void mediaDownloadFileKeepsEveryBase64FileThePageSaves() throws Exception {
        LstWebView page = page();
        // Two downloads from different inline data must be saved at different paths.
        String first = JSON.parseObject(call(page, "Media", "downloadFile", "{\"url\":\"Zmlyc3Q=\"}").getResult()).getString("apFilePath");
        String second = JSON.parseObject(call(page, "Media", "downloadFile", "{\"url\":\"c2Vjb25k\"}").getResult()).getString("apFilePath");
        assertFalse(first.equals(second));
        java.util.List<String> saved = new java.util.ArrayList<>();
        // listFiles returns null if the media folder was never made, which fails the test with
        // NullPointerException; sorting the contents removes any reliance on listing order.
        for (File f : new File(app.getExternalCacheDir(), "media").listFiles()) {
            saved.add(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        java.util.Collections.sort(saved);
        assertEquals("[first, second]", saved.toString());
    }

    @Test
    public void replenishmentGetsTheWholeHistoryWhenTheGrayConfigSetsNoOsVersionBounds() throws Exception {
        LstWebView page = page();
        // Keeps the current config so finally can put it back, using an empty map when there was
        // none.
        java.util.Map<String, String> before = OrangeConfig.getInstance().getConfigs("lst_search_config");
        OrangeConfig.getInstance().setConfigs("lst_search_config",
                java.util.Collections.singletonMap("getSearchHistorys", "{\"isGrayEnable\":\"true\"}"));
        try {
            SearchRepository.provide().clearHistory();
            SearchRepository.provide().addHistory("矿泉");
            SearchRepository.provide().addHistory("可乐");
            // The expected keywords list both entries, the later-added and directly searched one
            // first.
            SearchRepository.provide().onDirectSearch("可乐");
            JSONObject data = JSON.parseObject(call(page, "Replenishment", "getSearchHistorys", "{}").getResult()).getJSONObject("data");
            assertEquals("[\"可乐\",\"矿泉\"]", data.getJSONArray("keywords").toJSONString());
        } finally {
            OrangeConfig.getInstance().setConfigs("lst_search_config",
                    before == null ? java.util.Collections.<String, String>emptyMap() : before);
        }
    }

    @Test
    public void aSharedLinkKeepsItsEscapedQueryValues() throws Exception {
        new ShareJob().start(app);
        IWVWebView page = page();
        // The link's escaped query (%26, %3D) must stay as it is in the tracked link, with the
        // tracelog parameter added after "&".
        assertTrue(call(page, "Share", "share", "{\"title\":\"春季进货\",\"url\":\"https://m.8.1688.com/offer/32.html?from=a%26b%3Dc\"}").isSucceeded());
        assertTrue(ShadowLog.getLogsForTag("UTTracker").stream().anyMatch(l -> l.msg.contains("offer/32.html?from=a%26b%3Dc&tracelog=__share__wxfriend")));
    }
}
