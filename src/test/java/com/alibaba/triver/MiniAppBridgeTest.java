/*
 * Exercises the mini-app container's JS bridge APIs without a rendered page. setUp builds an
 * AppNode with id 3000 opened from a known URL as a TRIAL build, a FragmentActivity as its screen
 * and a PageNode on it; tests call APIs by name through ExtensionManager.callBridge. send()
 * returns a one-slot array the callback fills, answer() polls it for about three seconds while
 * draining the main looper, and call() chains the two. Tests that open pages, scan or share first
 * start the tracker, nav or share launch jobs. tearDown destroys the activity and clears the
 * static location and scan mocks so later tests do not inherit them.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ShareJob;
import com.alibaba.mmcHmjs.hmjs.scan.ScanActivity;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.container.TriverMainActivity;
import com.alibaba.triver.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kernel.SendToRenderPoint;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.util.AppUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppBridgeTest {
    private Application context;
    private AppNode app;
    private PageNode page;
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The application is handed to AppUtil and ActivityInfoProviderJob before
        // Triver.initNecessary runs.
        AppUtil.setApplication(context);
        new ActivityInfoProviderJob().start(context);
        Triver.initNecessary(context);
        // Triver starts once per process, its top-activity tracker on the first test's application: track this one
        TriverEnvProxy.init(context);
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        Bundle start = new Bundle();
        // ori_url is what originalRouteUrl answers later; the appid in it matches the AppNode id.
        start.putString("ori_url", "https://m.example.com/app?_ariver_appid=3000&shop=7");
        // The TRIAL value here is the one the run-scene test expects back as envVersion trial.
        start.putString("nbsn", "TRIAL");
        app = new AppNode("3000", start, 1L);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        // The app context ties the node to this activity; the splash view and the other parts are
        // left null.
        app.setAppContext(new TriverAppContext(app, (SplashView) null, null, null, activity));
        Bundle pageStart = new Bundle();
        // Pull refresh off but pull-down allowed: startPullDownRefresh is answered with error 5 on
        // this page.
        pageStart.putBoolean("pullRefresh", false);
        pageStart.putBoolean("canPullDown", true);
        page = new PageNode(app, "index.html", pageStart);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        AMapLocationClient.setMockLocation(null);
        MaAnalyzeAPI.setCodeInView(null, null);
    }

    private JSONObject call(String name, JSONObject params) throws InterruptedException {
        return answer(send(name, params), name);
    }

    /**
     * Each callback overload writes the same slot, so a later answer replaces an earlier one; the
     * array is returned before an answer may have arrived.
     */
    private JSONObject[] send(String name, JSONObject params) {
        final JSONObject[] got = new JSONObject[1];
        BridgeCallback callback = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                got[0] = data;
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                got[0] = data;
            }

            public void sendBridgeResponse(BridgeResponse response) {
                got[0] = response.get();
            }
        };
        // The DefaultApiContext wraps the page with no render or extra parts.
        ExtensionManager.getInstance().callBridge(name, params, page, new DefaultApiContext(page, null, null), callback);
        return got;
    }

    /**
     * Polls up to 300 times 10 ms, about three seconds, idling the main looper each time so
     * answers posted there run; fails with the API name if the slot stays empty.
     */
    private JSONObject answer(JSONObject[] got, String name) throws InterruptedException {
        for (int i = 0; i < 300 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(name + " did not answer", got[0] != null);
        return got[0];
    }

    /**
     * Same polling, reading intents started from the test activity, such as a container or the
     * scanner.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue("nothing started", started != null);
        return started;
    }

    /**
     * Grants both location permissions and installs a mock position on AMapLocationClient;
     * tearDown clears it.
     */
    private void grantLocationAt(double latitude, double longitude) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        AMapLocationClient.setMockLocation(fix);
    }

    /**
     * Builds a JSONObject from alternating keys and values, so params("key", "cart") gives
     * {"key":"cart"}; keys must be Strings, an odd count fails on kv[i + 1], and a null value is
     * put as given.
     */
    private static JSONObject params(Object... kv) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        return params;
    }

    @Test
    public void originalRouteUrlGivesTheUrlTheAppWasOpenedWith() throws Exception {
        assertEquals("https://m.example.com/app?_ariver_appid=3000&shop=7", call("originalRouteUrl", null).getString("url"));
    }

    @Test
    public void batteryInfoReportsLevelAndCharging() throws Exception {
        // A sticky battery broadcast with level 57 on USB power, which getBatteryInfo reports as
        // charging.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB));
        JSONObject battery = call("getBatteryInfo", null);
        assertEquals(57, battery.getIntValue("level"));
        assertTrue(battery.getBooleanValue("isCharging"));
    }

    @Test
    public void twoBatteryRequestsMadeBeforeTheReadingArrivesAreBothAnswered() throws Exception {
        // Both requests go out before this test sends any battery broadcast.
        JSONObject[] first = send("getBatteryInfo", null);
        JSONObject[] second = send("getBatteryInfo", null);
        // Time and a looper idle let both requests register before the reading arrives.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        // Checking the second request first shows it was not dropped in favour of the first.
        assertTrue(answer(second, "second getBatteryInfo").containsKey("level"));
        assertTrue(answer(first, "first getBatteryInfo").containsKey("level"));
    }

    @Test
    public void storageKeepsWhatWasSetAndAnswersEmptyForAMissingKey() throws Exception {
        assertTrue(call("setTinyLocalStorage", params("key", "cart", "data", "{\"n\":2}")).getBooleanValue("success"));
        assertEquals("{\"n\":2}", call("getTinyLocalStorage", params("key", "cart")).getString("data"));
        // A key never set answers an empty string, not an error; a set without a key answers error
        // 2.
        assertEquals("", call("getTinyLocalStorage", params("key", "never-set")).getString("data"));
        assertEquals(2, call("setTinyLocalStorage", params("data", "x")).getIntValue("error"));
    }

    @Test
    public void sharedDataKeepsTheValuesSetBesideANullOne() throws Exception {
        // note is null; the set still succeeds and shopName reads back.
        JSONObject data = params("shopName", "小店", "note", null);
        assertTrue(call("setSharedData", params("data", data)).getBooleanValue("success"));
        assertEquals("小店", call("getSharedData", params("keys", JSON.parseArray("[\"shopName\", \"note\"]"))).getJSONObject("data").getString("shopName"));
    }

    @Test
    public void clipboardHoldsTheTextSet() throws Exception {
        call("setClipboard", params("text", "ORDER-20261217"));
        assertEquals("ORDER-20261217", call("getClipboard", null).getString("text"));
    }

    @Test
    public void toastShowsItsContent() throws Exception {
        call("showToast", params("content", "已加入进货单"));
        assertEquals("已加入进货单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendMtopAnswersWithTheServersData() throws Exception {
        // The children of address code 330000 must include one name and leave out the other.
        JSONObject answer = call("sendMtop", params("api", "mtop.1688.lst.address.children.list", "v", "1.0",
                "data", params("addressCode", "330000")));
        String text = answer.toJSONString();
        assertTrue(text, text.contains("杭州市") && !text.contains("西湖区"));
    }

    @Test
    public void exitAppClosesTheMiniApp() throws Exception {
        call("exitApp", null);
        assertTrue(app.isExited());
    }

    @Test
    public void navigateToMiniProgramOpensTheTargetAppInTheContainer() throws Exception {
        // Opening another mini app answers success and starts TriverMainActivity from the test
        // activity.
        JSONObject answer = call("navigateToMiniProgram", params("appId", "3000000077", "path", "pages/cart/cart"));
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        assertEquals(TriverMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backKeyOnTheFirstPageExitsTheApp() {
        // The back-key extension point intercepts on the app's first page and exits the app.
        assertTrue(ExtensionPoint.as(BackKeyDownPoint.class).node(app).create().intercept(app));
        assertTrue(app.isExited());
    }

    @Test
    public void audioRecordingCannotBePausedOnAndroid() throws Exception {
        assertEquals(1, call("pauseAudioRecord", null).getIntValue("error"));
    }

    @Test
    public void runSceneOfATrialVersionIsTrial() throws Exception {
        // envVersion is the lower-case form of the TRIAL build set in setUp.
        assertEquals("trial", call("getRunScene", null).getString("envVersion"));
    }

    @Test
    public void localPermissionDialogAsksWithTheTextAndReportsTheGrant() throws Exception {
        boolean[] granted = new boolean[1];
        // The dialog comes from the AuthDialogProxy registered in RVProxy.
        LocalPermissionDialog dialog = RVProxy.get(AuthDialogProxy.class).getLocalPermissionDialog(activity);
        dialog.setDialogContent("使用你的位置", null, null);
        dialog.setPermissionPermitListener(new PermissionPermitListener() {
            public void onSuccess() {
                granted[0] = true;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使用你的位置", shadowOf(shown).getMessage().toString());
        // The shown AlertDialog carries the text as its message; its positive button reports the
        // grant to the listener.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted[0]);
    }

    @Test
    public void systemInfoDescribesTheScreenTheAppRunsOn() throws Exception {
        JSONObject info = call("getSystemInfo", null);
        assertEquals("Android", info.getString("platform"));
        // A positive width and a titleBarHeight key show the answer describes the screen.
        assertTrue(info.toJSONString(), info.getIntValue("screenWidth") > 0 && info.containsKey("titleBarHeight"));
    }

    @Test
    public void rootStatusIsUnknownWhenNoProxyGrantsTheCheck() throws Exception {
        // The answer is spelled unknow, as compared here.
        assertEquals("unknow", call("isSystemRoot", null).getString("isSystemRoot"));
    }

    @Test
    public void scanAnswersWithTheCodeTheScannerBroadcasts() throws Exception {
        // The scan flow needs app info, tracking and navigation set up, plus the camera
        // permission.
        AppInfo.INSTANCE.init(context);
        new LstTrackerJob().start(context);
        new NavJob().start(context);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // The analyzer mock reports this barcode as a product code for whatever the scanner looks
        // at; tearDown resets it.
        MaAnalyzeAPI.setCodeInView("6901234567892", ResultMaType.PRODUCT);
        JSONObject[] got = send("scan", params("type", "bar"));
        // Builds ScanActivity from the intent the scan API started, so the scanner runs and sends
        // back its result.
        Robolectric.buildActivity(ScanActivity.class, nextStarted()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        JSONObject code = answer(got, "scan");
        assertEquals("6901234567892", code.getString("barCode"));
        assertEquals("6901234567892", code.getString("code"));
    }

    @Test
    public void openCartOpensTheCartPageForThisApp() throws Exception {
        AppInfo.INSTANCE.init(context);
        new LstTrackerJob().start(context);
        new NavJob().start(context);
        JSONObject answer = call("openCart", null);
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        // The cart link carries fromAppId with the node's id 3000.
        assertTrue(nextStarted().getDataString().contains("fromAppId=3000"));
    }

    @Test
    public void currentLocationIsTheDevicesFix() throws Exception {
        grantLocationAt(30.25, 120.16);
        JSONObject location = call("getCurrentLocation", null);
        // The position comes from the mock set by grantLocationAt and is compared within 1e-6.
        assertEquals(location.toJSONString(), 30.25, location.getDoubleValue("latitude"), 1e-6);
        assertEquals(120.16, location.getDoubleValue("longitude"), 1e-6);
    }

    @Test
    public void pluginStorageRefusesACallerThatIsNoPlugin() throws Exception {
        // The test page belongs to no plugin, so plugin storage answers error 2.
        assertEquals(2, call("setPluginStorage", params("key", "k", "data", "v")).getIntValue("error"));
    }

    @Test
    public void foregroundAudioKeepsTheOptionSet() throws Exception {
        call("setForegroundAudioOption", params("option", params("loop", true)));
        assertTrue(call("getForegroundAudioOption", params("optionName", "loop")).getBooleanValue("loop"));
    }

    @Test
    public void foregroundAudioTakesASecondSourceOnThePlayerThatHasOne() throws Exception {
        // the player refuses what a device's player refuses
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Every source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String first = FileUtils.filePathToApUrl(new File(context.getCacheDir(), "first.m4a").getPath(), "audio");
        String second = FileUtils.filePathToApUrl(new File(context.getCacheDir(), "second.m4a").getPath(), "audio");
        // The same player ID receives a second src; with invalid states emulated both calls must
        // still answer success.
        assertTrue(call("setForegroundAudioOption", params("audioPlayerID", "voice", "option", params("src", first))).getBooleanValue("success"));
        assertTrue(call("setForegroundAudioOption", params("audioPlayerID", "voice", "option", params("src", second))).getBooleanValue("success"));
    }

    @Test
    public void pullDownRefreshIsRefusedOnAPageThatDidNotEnableIt() throws Exception {
        // Refused because setUp built the page with pullRefresh false.
        assertEquals(5, call("startPullDownRefresh", null).getIntValue("error"));
    }

    @Test
    public void pluginPreloadWithoutPluginsAnswersNoPluginInfo() throws Exception {
        assertEquals(-1, call("preloadPluginBatch", null).getIntValue("error"));
    }

    @Test
    public void memoryWarningReportsOnlyARunningLowOrCriticalLevel() throws Exception {
        JSONObject[] got = send("startMonitorMemoryWarning", null);
        // UI_HIDDEN is not reported: the slot is still empty right after the callback.
        context.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(null, got[0]);
        // RUNNING_LOW is reported with its own level value.
        context.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, answer(got, "memory").getIntValue("level"));
    }

    @Test
    public void miniAppTrackInfoNamesTheApp() throws Exception {
        assertEquals("3000", call("getMiniAppTrackInfo", null).getJSONObject("result").getString("miniapp_id"));
    }

    @Test
    public void switchValueEnablesNewContent() throws Exception {
        assertTrue(call("getSwitchValue", null).getBooleanValue("newContentEnable"));
    }

    @Test
    public void aPageAskingToShareIsSharedToWechatFriends() {
        AppInfo.INSTANCE.init(context);
        new LstTrackerJob().start(context);
        new ShareJob().start(context);
        // A minimal Render that only supplies the page, enough for the onShare render call.
        Render render = new Render() {
            public Page getPage() {
                return page;
            }
        };
        // The onShare action goes through SendToRenderPoint for the page.
        ExtensionPoint.as(SendToRenderPoint.class).node(page).create()
                .intercept(RenderCallContext.newBuilder(render).action("onShare").build(), new SendToRenderCallback());
        // The share is seen only in the tracker log, as a UTTracker line naming the friends-share
        // event.
        assertTrue(ShadowLog.getLogsForTag("UTTracker").stream().anyMatch(l -> l.msg.contains("Page_LST_sharemodule_wxfriend")));
    }
}
