/*
 * Tests jobs and pages of the hmjs layer: the WindVane bridge and its plugins, share-password
 * recall from the clipboard, photo upload, the authorization result page, DinamicX widgets,
 * notification taps, the scan bridge and InitEngine's delayed jobs. Each test boots services,
 * starts the job under test and drives it as the app would. It does this through
 * WVPluginManager.call, Robolectric activity controllers or the clipboard. Results are read from
 * callback contexts, started intents and toasts, with Boot.waitFor where work finishes later on
 * the looper.
 */
package com.alibaba.mmcHmjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.dxparser.DXDataParserLst_global_recommend_off;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ScanCodeJsBridgePluginJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.mmcHmjs.hmjs.TransferRouterActivity;
import com.alibaba.mmcHmjs.hmjs.start.SplashActivity;
import com.alibaba.wireless.lst.initengine.InitEngine;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.alibaba.mmcHmjs.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.PhotoInteractJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.UploaderJob;
import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordActivity;
import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordDetector;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TaoPasswordJob;
import com.alibaba.wireless.windvane.DepBridge;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;

import lst.wireless.alibaba.com.cart.ui.CommonCartComponent;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HmjsJobsTest {

    @Test
    public void depBridgeGivesTheWebContainerTheSessionAndTheConfiguredDomains() {
        Application app = Boot.services();
        // Signing in before the job starts lets DepBridge report the seed user's id.
        Boot.login(app);
        new DepBridgeJob().start(app);
        assertEquals("2200000001", DepBridge.login_getUserId());
        // init reads the domain lists once. It is called again after each config change, because
        // the checks only see a change after a fresh init.
        UrlConfig.getInstance().init();
        assertTrue(UrlConfig.getInstance().isProduct("https://trade.m.1688.com/page/x.html"));
        assertTrue(UrlConfig.getInstance().isNative("https://pay.m.1688.com/p"));
        assertFalse(UrlConfig.getInstance().isNative("https://shop.example.com/p"));
        // A JSON array of hosts in "wv_nav_domain" makes shop.example.com count as native.
        OrangeConfig.getInstance().setConfigs("lst_base", Collections.singletonMap("wv_nav_domain", "[\"shop.example.com\"]"));
        UrlConfig.getInstance().init();
        assertTrue(UrlConfig.getInstance().isNative("https://shop.example.com/p"));
        OrangeConfig.getInstance().setConfigs("lst_base", Collections.singletonMap("wv_nav_domain", ""));
        UrlConfig.getInstance().init();
        assertTrue("an empty config falls back to the built-in list", UrlConfig.getInstance().isNative("https://pay.m.1688.com/p"));
    }

    @Test
    public void aKnownSharePasswordOnTheClipboardOpensItsRecallPageAndOtherTextIsLeft() throws Exception {
        Application app = Boot.services();
        new ActivityInfoProviderJob().start(app);
        // setup() resumes this activity, so a page is in front when the detector runs.
        Robolectric.buildActivity(Activity.class).setup();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text holds no ￥-delimited password, so it must stay on the clipboard. Here waitFor
        // is expected to time out, and its result is ignored.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see this"));
        TaoPasswordDetector.detect();
        Boot.waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0);
        assertEquals("see this", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Text with a password between ￥ signs is cleared from the clipboard once it has been
        // read.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "open ￥AbCd1234xy￥ now"));
        TaoPasswordDetector.detect();
        assertTrue(Boot.waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0));

        // This text goes through TaoPasswordJob, which must resolve the password and open its
        // recall page.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "快来看 ￥Lst8Kd2Qp7￥"));
        new TaoPasswordJob().start(app);
        Intent[] next = new Intent[1];
        assertTrue(Boot.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The earlier password cleared the clipboard but started nothing, so the next started
        // activity belongs to this one.
        assertEquals("the unknown password opened nothing", "ling_password_offer", next[0].getStringExtra("templateId"));
        // The params extra is a JSON string whose "url" is the detail route for offer 600000001.
        assertEquals("router://lst_page_detail?offerId=600000001", JSON.parseObject(next[0].getStringExtra("params")).getString("url"));
        // Launched from the recorded intent, the recall page must fill its content container with
        // exactly one child view.
        TaoPasswordActivity recall = Robolectric.buildActivity(TaoPasswordActivity.class, next[0]).setup().get();
        ViewGroup content = recall.findViewById(R.id.ling_password_content);
        assertTrue(Boot.waitFor(() -> content.getChildCount() == 1));
    }

    @Test
    public void jsPhotoUploadsThePickedImageAndTakesOnlyItsOwnAction() throws Exception {
        Application app = Boot.services();
        new UploaderJob().start(app);
        new PhotoInteractJob().start(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView web = new WVUCWebView(page);
        WVCallBackContext take = new WVCallBackContext(web);
        // With nothing picked, the call is accepted but never answered. isSucceeded stays null,
        // which means no reply yet, as opposed to false for a failure.
        assertTrue(WVPluginManager.call(page, web, "WVInteractsdkCamera", "takePhotoInteract", "{\"mode\":\"photo\"}", take));
        assertNull("a cancelled pick answers nothing", take.isSucceeded());
        WVCallBackContext other = new WVCallBackContext(web);
        // Any other action on this plugin is refused, and its callback is failed.
        assertFalse(WVPluginManager.call(page, web, "WVInteractsdkCamera", "takePhoto", "{}", other));
        assertFalse(other.isSucceeded());

        // Writes an 800x600 JPEG to the files dir, so the upload has a real file to read.
        File photo = new File(app.getFilesDir(), "e16.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The next pick returns this path. The finally block clears it so later tests start with
        // nothing picked.
        PissarroService.setPicked(photo.getPath());
        try {
            WVCallBackContext shot = new WVCallBackContext(web);
            WVPluginManager.call(page, web, "WVInteractsdkCamera", "takePhotoInteract", "{\"mode\":\"camera\"}", shot);
            assertTrue(Boot.waitFor(() -> shot.isSucceeded() != null));
            // The result JSON's images[0].resourceURL must point to a file that exists.
            String url = JSON.parseObject(shot.getResult()).getJSONArray("images").getJSONObject(0).getString("resourceURL");
            assertTrue(url, new File(Uri.parse(url).getPath()).isFile());
        } finally {
            PissarroService.setPicked();
        }
    }

    @Test
    public void anSsoOrAlipayAnswerWithoutAuthorizationClosesTheResultPage() {
        Boot.services();
        // An empty intent carries no authorization data. The page finishes at once and shows the
        // first failure toast.
        ResultActivity sso = Robolectric.buildActivity(ResultActivity.class, new Intent()).setup().get();
        assertTrue(sso.isFinishing());
        assertEquals("手淘授权失败", ShadowToast.getTextOfLatestToast());
        // A return URI on the alipay host holding only an auth_code is not an authorization
        // either. It closes the page with the second failure toast.
        Intent alipay = new Intent().setData(Uri.parse("mmcHmjs://alipay?auth_code=x1"));
        ResultActivity auth = Robolectric.buildActivity(ResultActivity.class, alipay).setup().get();
        assertTrue(auth.isFinishing());
        assertEquals("支付宝授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlipayAnswerReachingTheOpenResultPageIsHandledAsAlipay() {
        Boot.services();
        org.robolectric.android.controller.ActivityController<ResultActivity> page =
                Robolectric.buildActivity(ResultActivity.class, new Intent()).setup();
        // An alipay URI delivered to an already open page through newIntent gets the same handling
        // as a fresh launch.
        page.newIntent(new Intent().setData(Uri.parse("mmcHmjs://alipay?auth_code=x2")));
        assertEquals("支付宝授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsLoginAnswersTheSignedInUser() {
        Application app = Boot.services();
        Boot.login(app);
        new WindVaneInitJob().start(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView web = new WVUCWebView(page);
        WVCallBackContext login = new WVCallBackContext(web);
        // doLogin accepts the call and answers with the signed-in user's id. Sign-in happened
        // before WindVaneInitJob started.
        assertTrue(WVPluginManager.call(page, web, "Login", "doLogin", "{}", login));
        assertEquals("2200000001", JSON.parseObject(login.getResult()).getString("userId"));
    }

    @Test
    public void dxTemplatesReachTheCartButtonAndTheRecommendSwitch() {
        Application app = Boot.services();
        // TurboXJob runs before the engine is built, and the engine must then find the cart widget
        // and the recommend parser.
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst").build());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Widgets are looked up by the hash of their name. The LstAddCartLayout node builds a
        // CommonCartComponent view.
        View button = engine.getWidget(DXHashUtil.hash("LstAddCartLayout")).build(null).createView(page);
        assertTrue(String.valueOf(button), button instanceof CommonCartComponent);
        long recommendOff = DXDataParserLst_global_recommend_off.DX_PARSER_LST_GLOBAL_RECOMMEND_OFF;
        // The parser answers the string "false" while the feed is on. Once the preference switch
        // is "false", it answers "true".
        assertEquals("false", engine.evalDataParser(recommendOff, new Object[0], null));
        SharedPreferenceUtil.putString("sharepreferences_key_tinyui_file", "lst_global_recommend_switch", "false");
        assertEquals("true", engine.evalDataParser(recommendOff, new Object[0], null));
    }

    private Intent notificationTap(String detailLink) {
        // isAgoo, groupId and messageId mark a tap on a push message. detailLink is added only
        // when one is given.
        Intent intent = new Intent().putExtra("isAgoo", true).putExtra("groupId", "g1").putExtra("messageId", "m1");
        return detailLink == null ? intent : intent.putExtra("detailLink", detailLink);
    }

    @Test
    public void aNotificationTapOpensItsLinkOrElseTheHome() {
        Application app = Boot.services();
        // With a link, the router opens that route and keeps its offerId query.
        Robolectric.buildActivity(TransferRouterActivity.class, notificationTap("router://lst_page_detail?offerId=600000001")).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("600000001", next.getData().getQueryParameter("offerId"));
        // Without a link, the tap falls back to the home route.
        Robolectric.buildActivity(TransferRouterActivity.class, notificationTap(null)).setup();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("lst_page_home", next.getData().getHost());
    }

    @Test
    public void aTapThatIsNoPushMessageOpensNothing() {
        Application app = Boot.services();
        // With isAgoo false, the tap is not treated as a push message, so no activity is started.
        Robolectric.buildActivity(TransferRouterActivity.class, notificationTap(null).putExtra("isAgoo", false)).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void jsScanOpensTheScannerForTheAskedCodeType() {
        Application app = Boot.services();
        new ScanCodeJsBridgePluginJob().start(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView web = new WVUCWebView(page);
        // Type "bar" maps to scanBridge=barScan in the scanner route that the page starts.
        assertTrue(WVPluginManager.call(page, web, "Scancode", "scan", "{\"type\":\"bar\"}", new WVCallBackContext(web)));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("router://mobile.lst/ma/scan/code?scanBridge=barScan", next.getDataString());
    }

    /**
     * Counts runs in a static atomic counter, because the engine creates the job from its class
     * and may run it off the test thread.
     */
    public static class CountedJob implements IJob {
        static final AtomicInteger runs = new AtomicInteger();

        @Override
        public void start(Application application) {
            runs.incrementAndGet();
        }
    }

    @Test
    public void delayedJobsRunOnceWhenNoIndexActivityIsSet() throws Exception {
        // SplashActivity is given, and null is passed where an index activity could be set.
        InitEngine.init(RuntimeEnvironment.getApplication(), SplashActivity.class, null, false);
        InitEngine.addDelayedJob(CountedJob.class);
        InitEngine.syncStart();
        assertTrue(Boot.waitFor(() -> CountedJob.runs.get() > 0));
        // past the 10 s fallback
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // A real sleep gives any background thread time to finish a second run before the count is
        // checked.
        Thread.sleep(300);
        // The job must run exactly once, even after the fallback time has passed.
        assertEquals(1, CountedJob.runs.get());
    }
}
