/*
 * Robolectric tests that drive the mini app kernel end to end, from package lookup and HTTP
 * transport through opening a container, calling JS APIs, authorization dialogs, embedded camera
 * views and audio recording. Each test gets a freshly wired kernel from setUp. Tests that need a
 * running app go through openContainer, which navigates with Nav, builds the started
 * TriverMainActivity and idles until its first page exists. The helpers send, call and idleUntil
 * pass bridge calls to a page and poll the main looper for answers. State shared across a test
 * includes the `opened` controller, which tearDown destroys, and static shadows such as the mock
 * location and ShadowAlertDialog, which tests reset in finally blocks or before asserting.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.trace.remoteLog.TBRemoteLogExtension;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob;
import com.alibaba.triver.app.TriverAuthPageNode;
import com.alibaba.triver.embed.camera.EmbedUniversalCameraView;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.triver.broadcast.TriverUccLoginReceiver;
import com.alibaba.triver.container.TriverMainActivity;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.impl.TriverEnvProxy;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;
import com.alibaba.triver.kit.widget.PriTitleBar;
import com.alibaba.triver.miniapp.engine.MiniappEngineImpl;
import com.alibaba.triver.triver_render.render.WVRenderImpl;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.wireless.UCCoreStatusProvider;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The plain Application in Config means no app-specific Application subclass runs, so setUp has to
 * hand the Robolectric application to AppUtil, the kernel and the environment proxy itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppKernelTest {
    /**
     * The Robolectric application for the current test, replaced in setUp before every test.
     */
    private Application context;
    /**
     * Controller of the last container openContainer built, or null. Tests that destroy their
     * container themselves set this back to null so tearDown does not drive a destroyed activity
     * through its lifecycle again.
     */
    private ActivityController<TriverMainActivity> opened;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AppUtil receives the application before the kernel is initialised with the same
        // instance, so both see this test's application.
        AppUtil.setApplication(context);
        Triver.initNecessary(context);
        // Triver starts once per process, its top-activity tracker on the first test's application: track this one
        TriverEnvProxy.init(context);
        // Registers a new TriverEnvProxy as the environment service, replacing the one an earlier
        // test registered.
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
    }

    /** A container left open would stay the kernel's top activity, which later tests would open their apps from. */
    @After
    public void tearDown() {
        // Null for tests that never open a container, such as the package, transport and error log
        // tests, and for tests that closed theirs already.
        if (opened != null) {
            // Leaves through the normal activity order, pause then stop then destroy, so the
            // container's own pause and destroy handling runs.
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void aPackageNoCacheHoldsIsNotAvailableAndHasNoInstallPath() {
        RVResourceManager packages = RVProxy.get(RVResourceManager.class);
        // An empty AppModel names no app, so the resource manager reports it as unavailable and
        // gives no install path.
        assertFalse(packages.isAvailable(new AppModel()));
        assertNull(packages.getInstallPath(new AppModel()));
    }

    @Test
    public void transportAnswersWhatTheServerSent() throws Exception {
        // Port 0 lets the OS choose a free port. The request URL reads it back from
        // getAddress().getPort(), so parallel runs do not collide.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/pkg", exchange -> {
            byte[] body = "pkg-ok".getBytes("UTF-8");
            // The declared length is the body's byte count, 6 for "pkg-ok", so the client reads
            // exactly that body and then sees end of stream.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A real HTTP round trip through whatever transport service the kernel registered,
            // with an empty header map and a 5000 ms timeout.
            RVHttpResponse response = RVProxy.get(RVTransportService.class).httpRequest(RVHttpRequest.newBuilder()
                    .method("GET").url("http://localhost:" + server.getAddress().getPort() + "/pkg")
                    .headers(new HashMap<>()).timeout(5000L).build());
            assertEquals(200, response.getStatusCode());
            InputStream in = response.getResStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the response stream one byte at a time until read returns -1 at end of
            // stream.
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            assertEquals("pkg-ok", out.toString("UTF-8"));
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void aJsApiErrorIsReportedGroupedByItsApiName() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("jsapiName", "showToast");
        // The JS API name travels only in the extra map under "jsapiName". The expected log line
        // puts it between the error code and the message: code, "CONTENT", "showToast", then "no
        // permission".
        RVProxy.get(ITriverMonitorProxy.class).error("RV_JSAPI_RESULT_ERROR", null, "no permission", new HashMap<>(), extra);
        // Takes the first message logged under the BizError tag, so this must be the only BizError
        // report the call produces.
        String reported = ShadowLog.getLogsForTag("BizError").get(0).msg;
        assertEquals("RV_JSAPI_RESULT_ERROR CONTENT showToast no permission", reported);
    }

    /** Opens the mini app through the app's own Nav and gives its container as started from the kernel, once its first page shows. */
    private TriverMainActivity openContainer(String url) throws Exception {
        // The tracker job and the Nav job are started before navigating, and the UC core is
        // initialised and marked prepared, so Nav can route the mini app URL to the container.
        new LstTrackerJob().start(context);
        new NavJob().start(context);
        WVCore.getInstance().initUCCore(context, null);
        UCCoreStatusProvider.getInstance().setPrepared(true);
        Nav.from(context).to(Uri.parse(url));
        // Nav posts its work to the main looper, so idling is what starts the activity.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent. The assertion checks that Nav sent this URL
        // to TriverMainActivity and not elsewhere.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(TriverMainActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume on the intent Nav produced. Keeping the controller
        // in `opened` lets tearDown and tests pause, resume or destroy it.
        opened = Robolectric.buildActivity(TriverMainActivity.class, started).setup();
        idleUntil(() -> opened.get().getApp().getActivePage() != null);
        return opened.get();
    }

    /**
     * Checks the condition first, so one that already holds returns at once. Otherwise it polls up
     * to 300 times with a 10 ms sleep each, about 3 seconds, idling the main looper after each
     * sleep so posted callbacks run while background threads get time. If the condition still
     * fails after that, the final assertion reports "no answer".
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.call());
    }

    private static JSONObject checkJSPermission(Page page, String jsApi) throws Exception {
        // checkJSPermission takes the API to check by name under "checkJSName". The answer is the
        // permission call's own response.
        JSONObject params = new JSONObject();
        params.put("checkJSName", jsApi);
        return call(page, "checkJSPermission", params);
    }

    /**
     * Sends the call and blocks through idleUntil until some answer is in the slot, then returns
     * it. Any later answer from the same call is not seen by the caller.
     */
    private static JSONObject call(Page page, String jsApi, JSONObject params) throws Exception {
        JSONObject[] got = send(page, jsApi, params);
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    /**
     * The one-element array lets the anonymous callback write the answer. callBridge may answer
     * before it returns or later from another step, so callers poll the slot. All three callback
     * forms write the same slot, and a later answer overwrites an earlier one.
     */
    private static JSONObject[] send(Page page, String jsApi, JSONObject params) {
        final JSONObject[] got = new JSONObject[1];
        ExtensionManager.getInstance().callBridge(jsApi, params, page, new DefaultApiContext(page, null, null), new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                got[0] = data;
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                got[0] = data;
            }

            public void sendBridgeResponse(BridgeResponse response) {
                got[0] = response.get();
            }
        });
        return got;
    }

    @Test
    public void openingAMiniAppCreatesItsEngineWithAWebRenderAJsWorkerAndTheEmbedProvider() throws Exception {
        // The app id reaches the kernel as the _ariver_appid query parameter of the navigated URL.
        App app = openContainer("https://m.example.com/app?_ariver_appid=3000000077780").getApp();
        assertTrue(app.getEngineProxy() instanceof MiniappEngineImpl);
        // The worker is only reachable through the ABSTriverEngine type, so the engine proxy is
        // cast before its worker is checked.
        assertTrue(((ABSTriverEngine) app.getEngineProxy()).getWorker() instanceof TRVJSIWorker);
        assertTrue(app.getActivePage().getRender() instanceof WVRenderImpl);
        assertTrue(RVProxy.get(EmbedViewProvider.class) instanceof TriverEmbedViewProvider);
    }

    /**
     * Depth first, in child order, it collects the text of every TextView under the view. A
     * TextView is taken as a leaf and never descended into. It returns the list it was given, so a
     * bar holding a title "Shop" yields a list containing "Shop" and the call can be used inline.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void aMiniAppPageShowsTheTitleBarTheRegisteredPageLoadProxyMakesWithoutShareOrComplaintsInItsMenuAndItsCloseLeavesTheApp() throws Exception {
        // defaultTitle=Shop in the URL is the title the bar is then expected to show.
        TriverMainActivity container = openContainer("https://m.example.com/app?_ariver_appid=3000000077781&defaultTitle=Shop");
        TriverTitleBar titleBar = (TriverTitleBar) container.getApp().getActivePage().getPageContext().getTitleBar();
        assertTrue(titleBar.getTitleBar() instanceof PriTitleBar);
        // The bar's content view must be the very view the activity holds under the title bar
        // container id, not a copy.
        View bar = container.findViewById(com.alibaba.triver.kit.R.id.triver_title_bar_view_container);
        assertSame(titleBar.getContent(), bar);
        assertTrue(texts(bar, new ArrayList<>()).contains("Shop"));

        bar.findViewById(com.alibaba.triver.kit.R.id.menu).performClick();
        // The menu click opens a popup window. Its content view is searched for item texts.
        List<String> menu = texts(shadowOf(context).getLatestPopupWindow().getContentView(), new ArrayList<>());
        // Passing the list as the assertion message shows every item found when a check fails.
        assertTrue(menu.toString(), menu.contains(context.getString(com.alibaba.triver.kit.R.string.triver_kit_about)));
        assertFalse(menu.toString(), menu.contains(context.getString(com.alibaba.triver.kit.R.string.triver_kit_share)));
        assertFalse(menu.toString(), menu.contains(context.getString(com.alibaba.triver.kit.R.string.triver_kit_i_wantto_feedback)));

        // The right close button finishes the whole container, not just the page.
        bar.findViewById(com.alibaba.triver.kit.R.id.right_close).performClick();
        assertTrue(container.isFinishing());
    }

    @Test
    public void aPageOpenedThroughNavIsEnteredHiddenWhenPausedShownWhenResumedAndExitedWhenClosed() throws Exception {
        TriverMainActivity container = openContainer("https://m.example.com/app?_ariver_appid=3000000077782");
        Page page = container.getApp().getActivePage();
        // Called with null params. While the page is shown, its performance record already holds a
        // "pageStart" entry.
        assertTrue(call(page, "getPagePerformanceModel", null).getJSONObject("data").containsKey("pageStart"));

        // a shown page's title bar blinks its menu while the app uses location; a hidden one's does not
        View menu = container.findViewById(com.alibaba.triver.kit.R.id.menu);
        // The location broadcasts go through LocalBroadcastManager and sendBroadcastSync, so
        // receivers have run before each assertion.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // Pausing and then idling lets the page's hidden handling run before the broadcast
        // arrives. Without the idle, the menu could still count as shown.
        opened.pause();
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.sendBroadcastSync(new Intent("location_broadcast_start"));
        assertNull(menu.getAnimation());
        // After resume and idle the page counts as shown again, so the same broadcast now starts
        // an animation on the menu.
        opened.resume();
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.sendBroadcastSync(new Intent("location_broadcast_start"));
        assertNotNull(menu.getAnimation());
        // Sends the end broadcast that pairs with the start sent above.
        broadcasts.sendBroadcastSync(new Intent("location_broadcast_end"));

        // Destroying here and clearing `opened` keeps tearDown from destroying the container a
        // second time.
        opened.pause().stop().destroy();
        opened = null;
        // closed before it loaded: its record is committed as cancelled by the user
        assertTrue(call(page, "getPagePerformanceModel", null).getJSONObject("data").containsKey("userCancel"));
    }

    @Test
    public void checkJSPermissionAllowsAJsApiTheAppIsServedAndRefusesAnUnknownOne() throws Exception {
        Page page = openContainer("https://m.example.com/app?_ariver_appid=3000000077778").getApp().getActivePage();
        // "success" for an API the app is served. The unknown name answers error code 4.
        assertEquals("success", checkJSPermission(page, "getBatteryInfo").getString("result"));
        assertEquals(4, checkJSPermission(page, "noSuchApi").getIntValue("error"));
    }

    @Test
    public void aPageInTheContainerCallsTheAppsJsApisThroughTheTriverPlugin() throws Exception {
        String url = "https://m.example.com/app?_ariver_appid=3000000077779&shop=9";
        TriverMainActivity container = openContainer(url);
        // The plugin call needs a web view, so one is built on the container. WVCallBackContext
        // records whether the call succeeded and its result string.
        WVUCWebView web = new WVUCWebView(container);
        final WVCallBackContext answer = new WVCallBackContext(web);
        // Returns true when the "Triver" plugin accepted the "originalRouteUrl" action with empty
        // JSON params. The answer itself arrives through the callback context.
        assertTrue(WVPluginManager.call(container, web, "Triver", "originalRouteUrl", "{}", answer));
        // isSucceeded stays null until the plugin answers, so polling on it waits for the
        // asynchronous answer.
        idleUntil(() -> answer.isSucceeded() != null);
        assertTrue(answer.getResult(), answer.isSucceeded());
        // The returned url is the full URL as opened, including the extra shop=9 parameter.
        assertEquals(url, JSON.parseObject(answer.getResult()).getString("url"));
    }

    @Test
    public void loggingOutInTheOpenContainerDropsTheMiniAppsShortUser() throws Exception {
        // The container must still be open when the logout arrives, since the test is about the
        // open container dropping the user.
        assertFalse(openContainer("https://m.example.com/app?_ariver_appid=3000000077777&page=pages/index/index").isFinishing());
        KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
        // Stores a short user record for this app id under the receiver's key, so its removal
        // shows the logout was handled.
        storage.putString("3000000077777", TriverUccLoginReceiver.SHORT_LOCAL_UID_KEY, "{\"uid\":\"42\"}");
        // Unlike the location broadcasts, the logout goes through the application's sendBroadcast,
        // and the looper is idled so the receiver runs before the check.
        context.sendBroadcast(new Intent(TriverUccLoginReceiver.NOTIFY_UCC_LOGOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(storage.getString("3000000077777", TriverUccLoginReceiver.SHORT_LOCAL_UID_KEY));
    }

    @Test
    public void aPageOpenedWithPullRefreshRefreshesWhenAskedUntilRestoredAndNotOnceItsPullingIsTurnedOff() throws Exception {
        // pullRefresh=YES is what makes the page container a SwipeRefreshLayout. Without it the
        // cast below fails.
        Page page = openContainer("https://m.example.com/app?_ariver_appid=3000000077783&pullRefresh=YES").getApp().getActivePage();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) page.getPageContext().getPageContainer().getView();
        assertTrue(call(page, "startPullDownRefresh", null).getBooleanValue("success"));
        assertTrue(pull.isRefreshing());
        // restorePullToRefresh ends the refresh that startPullDownRefresh began.
        assertTrue(call(page, "restorePullToRefresh", null).getBooleanValue("success"));
        assertFalse(pull.isRefreshing());
        // Once canPullDown is false, startPullDownRefresh answers error code 5 and the layout does
        // not start refreshing.
        assertTrue(call(page, "setCanPullDown", new JSONObject().fluentPut("canPullDown", false)).getBooleanValue("success"));
        assertEquals(5, call(page, "startPullDownRefresh", null).getIntValue("error"));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void openingAMiniAppFetchesItsInfoKeepsItAndNamesItsStartPageAfterItsHost() throws Exception {
        // The page query parameter selects the start page used in the URI check below.
        App app = openContainer("https://m.example.com/app?_ariver_appid=3000000077782&page=pages/index/index").getApp();
        assertEquals("样例库存小程序", app.getData(AppModel.class).getAppInfoModel().getName());
        // The app info manager keeps the fetched model, so a query by app id returns its version
        // after the app has opened.
        assertEquals("1.0.0", RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery("3000000077782")).getAppVersion());
        // The start page URI is the served index.html with the page path as fragment, so
        // page=pages/index/index gives ...index.html#pages/index/index.
        assertEquals("https://miniapp.example.com/3000000077782/index.html#pages/index/index", app.getActivePage().getPageURI());
    }

    @Test
    public void anAppTheServerDoesNotKnowShowsItsErrorAndNoPage() throws Exception {
        // Repeats openContainer's steps without initialising the UC core and without asserting the
        // target class. It also does not wait for a page, since none is expected.
        new LstTrackerJob().start(context);
        new NavJob().start(context);
        UCCoreStatusProvider.getInstance().setPrepared(true);
        Nav.from(context).to(Uri.parse("https://m.example.com/app?_ariver_appid=3000000000404"));
        shadowOf(Looper.getMainLooper()).idle();
        opened = Robolectric.buildActivity(TriverMainActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        App app = opened.get().getApp();
        // The splash view reaching ERROR is the signal that loading gave up. Waiting for an active
        // page would only time out.
        idleUntil(() -> app.getAppContext().getSplashView().getStatus() == SplashView.Status.ERROR);
        assertNull(app.getActivePage());
        // Nothing is kept for an app the server did not know.
        assertNull(RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery("3000000000404")));
    }

    @Test
    public void anAppWhoseKeptInfoIsPastItsAsyncWindowTellsItsUpdateManagerOfTheUpdate() throws Exception {
        // The first open fetches and keeps the app info. It is then destroyed without clearing
        // `opened`, and the next openContainer replaces it, so tearDown destroys only the second
        // container.
        openContainer("https://m.example.com/app?_ariver_appid=3000000077777").getApp();
        opened.pause().stop().destroy();
        // Changes the common config with 86400 (24 * 60 * 60) and 0 for the rest of this test. The
        // finally block puts back (-1, -1) so later tests do not inherit it.
        AppInfoCenter.setCommonConfig(24 * 60 * 60, 0);
        try {
            Thread.sleep(510); // the user opens it again later
            App app = openContainer("https://m.example.com/app?_ariver_appid=3000000077777").getApp();
            // On the second open, the start params record "asyncLoad" as the main request
            // strategy.
            assertEquals("asyncLoad", app.getStartParams().getString("mainRequestStrategy"));
            // Registering the update manager causes an event to be sent to the app. AppNode
            // records those in sentEvents, which the test polls.
            call(app.getActivePage(), "registerUpdateManager", new JSONObject());
            AppNode node = (AppNode) app;
            idleUntil(() -> !node.sentEvents.isEmpty());
            assertEquals("checkForUpdate", node.sentEvents.get(0).getString("name"));
            assertTrue(node.sentEvents.get(0).getJSONObject("data").getBooleanValue("hasUpdate"));
        } finally {
            AppInfoCenter.setCommonConfig(-1, -1);
        }
    }

    @Test
    public void theAppsPluginsAreKeptWhenItOpensAndItsPreloadFetchesTheirPackages() throws Exception {
        // Opening the app alone must keep its required plugin, which is then found by plugin id
        // and version with its app key.
        App app = openContainer("https://m.example.com/app?_ariver_appid=3000000077787").getApp();
        RVPluginResourceManager plugins = RVProxy.get(RVPluginResourceManager.class);
        assertEquals("34568101", plugins.getRequiredPlugin("2021000000000101", "1.0.0").getAppKey());
        // This local named context hides the application field for the rest of the method. Every
        // later use of context here is this DefaultApiContext.
        DefaultApiContext context = new DefaultApiContext(app.getActivePage(), null, null);
        // With a null callback, the answers arrive as events on the API context, one per requested
        // plugin. Two ids mean two events.
        ExtensionManager.getInstance().callBridge("preloadPluginBatch", new JSONObject().fluentPut("pluginInfos",
                JSON.parseArray("[\"2021000000000101@1.0.0\", \"2021000000009999@1.0.0\"]")), app.getActivePage(), context, null);
        idleUntil(() -> context.sentEvents.size() == 2);
        Map<String, JSONObject> answers = new HashMap<>();
        // Each event carries its answer under data.data, keyed here by pluginId so the order of
        // events does not matter.
        context.sentEvents.forEach(e -> answers.put(e.getJSONObject("data").getJSONObject("data").getString("pluginId"), e.getJSONObject("data").getJSONObject("data")));
        assertFalse(answers.toString(), answers.get("2021000000000101").containsKey("errorId"));
        // The id the app does not require answers errorId -1, while the known plugin's answer has
        // no errorId.
        assertEquals(-1, answers.get("2021000000009999").getIntValue("errorId"));
        // The install path comes from the app model and the kept plugin. Preloading must have left
        // plugin.json and index.js in that folder.
        String folder = plugins.getInstallPath(app.getData(AppModel.class), plugins.getRequiredPlugin("2021000000000101", "1.0.0"));
        assertTrue(new java.io.File(folder, "plugin.json").isFile() && new java.io.File(folder, "index.js").isFile());
    }

    @Test
    public void theKernelLogsThroughTheAppsLogProxyAndMakesPagesWithTheAppsFactory() throws Exception {
        openContainer("https://m.example.com/app?_ariver_appid=3000000077788");
        // The tag is "Triver." followed by the remote log extension's tag. idleUntil's own
        // assertion is the test's only check, failing if no message with START_PAGE_CREATE
        // appears.
        idleUntil(() -> ShadowLog.getLogsForTag("Triver." + TBRemoteLogExtension.TAG).stream().anyMatch(l -> l.msg.contains("START_PAGE_CREATE")));
    }

    private void grantLocationAt(double latitude, double longitude) {
        // Grants both fine and coarse location on the shadow application so no system prompt is
        // needed. The mock location is static, so callers clear it in finally.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        AMapLocationClient.setMockLocation(fix);
    }

    @Test
    public void aScopedJsApiFirstAsksWithTheAppsDialogAndKeepsTheAnswer() throws Exception {
        grantLocationAt(30.25, 120.16);
        try {
            Page page = openContainer("https://m.example.com/app?_ariver_appid=3000000077784").getApp().getActivePage();
            // send is used instead of call because the answer is held until the dialog is
            // answered, so call would time out.
            JSONObject[] got = send(page, "getCurrentLocation", null);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("“样例收银小程序”申请使用你的位置信息", shadowOf(dialog).getMessage().toString());
            // While the app's dialog is open, the location call has not answered yet.
            assertNull(got[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> got[0] != null);
            assertEquals(30.25, got[0].getDoubleValue("latitude"), 1e-6);
            // Clearing the shadow's latest dialog means any dialog seen afterwards was shown by
            // the second call. None is expected, because the first answer was kept.
            ShadowAlertDialog.reset();
            assertEquals(120.16, call(page, "getCurrentLocation", null).getDoubleValue("longitude"), 1e-6);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            AMapLocationClient.setMockLocation(null);
        }
    }

    @Test
    public void theAuthorizationSettingsFromTheMenuListTheAppsScopesSwitchingOneOffRefusesItsJsApiOnceBackLeavesThem() throws Exception {
        grantLocationAt(30.25, 120.16);
        try {
            TriverMainActivity container = openContainer("https://m.example.com/app?_ariver_appid=3000000077785");
            Page home = container.getApp().getActivePage();
            // Location is granted through the dialog first, so the scope appears switched on in
            // the settings list.
            JSONObject[] got = send(home, "getCurrentLocation", null);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> got[0] != null);

            container.findViewById(com.alibaba.triver.kit.R.id.menu).performClick();
            // tap picks the menu item by its visible text in the popup.
            tap(shadowOf(context).getLatestPopupWindow().getContentView(), context.getString(com.alibaba.triver.kit.R.string.triver_kit_auth_setting));
            Page settings = container.getApp().getActivePage();
            assertTrue(settings instanceof TriverAuthPageNode);
            ViewGroup scopes = settings.getRender().getView().findViewById(com.alibaba.triver.support.ui.R.id.trv_scope_list);
            // The scope list fills in asynchronously, so the test waits for both rows. The
            // location row may be first or second, and its index is chosen by its text.
            idleUntil(() -> scopes.getChildCount() == 2);
            View location = scopes.getChildAt(texts(scopes.getChildAt(0), new ArrayList<>()).contains("你的位置信息") ? 0 : 1);
            ImageView locationSwitch = location.findViewById(com.alibaba.triver.support.ui.R.id.triver_switch_view);
            // The switch state is read from the resource id its drawable was created from.
            // Clicking the row swaps it from the on drawable to the off drawable.
            assertEquals(com.alibaba.triver.support.ui.R.drawable.triver_authorize_set_on, shadowOf(locationSwitch.getDrawable()).getCreatedFromResId());
            location.performClick();
            assertEquals(com.alibaba.triver.support.ui.R.drawable.triver_authorize_set_off, shadowOf(locationSwitch.getDrawable()).getCreatedFromResId());

            // The back button is found by content description, and its parent view is clicked.
            ArrayList<View> back = new ArrayList<>();
            ((TriverTitleBar) settings.getPageContext().getTitleBar()).getContent().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            ((View) back.get(0).getParent()).performClick();
            assertSame(home, container.getApp().getActivePage());
            // Returning from settings must also make the home page's container view visible again,
            // not only active.
            assertTrue(home.getPageContext().getPageContainer().getView().isShown());
            ShadowAlertDialog.reset();
            // Each poll makes a new location call until one answers error code 4. Once the scope
            // is switched off, no dialog is shown.
            idleUntil(() -> call(home, "getCurrentLocation", null).getIntValue("error") == 4);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            container.findViewById(com.alibaba.triver.kit.R.id.menu).performClick();
            tap(shadowOf(context).getLatestPopupWindow().getContentView(), context.getString(com.alibaba.triver.kit.R.string.triver_kit_auth_setting));
            assertTrue(container.getApp().getActivePage() instanceof TriverAuthPageNode);
            // With settings open, the first back key returns to home and the second finishes the
            // container.
            container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertSame(home, container.getApp().getActivePage());
            container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(container.isFinishing());
        } finally {
            AMapLocationClient.setMockLocation(null);
        }
    }

    /**
     * Clicks every TextView whose text equals the given text. It keeps searching siblings after a
     * match, and TextViews with other text are ignored.
     */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void aPageOfAnOpenedAppMakesTheCameraEmbedItsRenderAsksForWithTheCameraView() throws Exception {
        Page page = openContainer("https://m.example.com/app?_ariver_appid=3000000077789").getApp().getActivePage();
        // The view is created with id "camera1" and type "camera". The manager must return the
        // universal camera embed.
        IEmbedView camera = page.getPageContext().getEmbedViewManager().createView("camera1", "camera");
        assertTrue(camera instanceof EmbedUniversalCameraView);
        HashMap<String, String> params = new HashMap<>();
        // The id passed to getView matches the one given to createView.
        params.put("id", "camera1");
        // The returned view is a container whose first child is the CameraView.
        ViewGroup view = (ViewGroup) camera.getView(360, 640, "1", "camera", params);
        assertTrue(view.getChildAt(0) instanceof CameraView);
    }

    @Test
    public void aCameraFlashTheRenderTurnsOnGoesBackToAutoWhenTheRenderAsksForAutoAgain() throws Exception {
        Page page = openContainer("https://m.example.com/app?_ariver_appid=3000000077784").getApp().getActivePage();
        IEmbedView camera = page.getPageContext().getEmbedViewManager().createView("camera2", "camera");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "camera2");
        // The camera starts with "flash" set to "auto", so both changes below are checked against
        // that start.
        params.put("flash", "auto");
        CameraView view = (CameraView) ((ViewGroup) camera.getView(360, 640, "1", "camera", params)).getChildAt(0);
        // onParamChanged takes parallel arrays of names and values. After "on" the view's flash
        // reads 1, and after "auto" it reads 3.
        camera.onParamChanged(new String[]{"flash"}, new String[]{"on"});
        assertEquals(1, view.getFlash());
        camera.onParamChanged(new String[]{"flash"}, new String[]{"auto"});
        assertEquals(3, view.getFlash());
    }

    @Test
    public void dismissingTheSystemPermissionDialogStartsNoRecordingAndSaysThePermissionsAreDenied() throws Exception {
        TriverMainActivity container = openContainer("https://m.example.com/app?_ariver_appid=3000000077786");
        Page page = container.getApp().getActivePage();
        DefaultApiContext api = new DefaultApiContext(page, null, null);
        List<JSONObject> answers = new ArrayList<>();
        // Collects every answer in a list, unlike send's single slot, so the test can count how
        // many the call gave.
        ExtensionManager.getInstance().callBridge("startAudioRecord", new JSONObject(), page, api, new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                answers.add(data);
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                answers.add(data);
            }

            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }
        });
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the app's own dialog leads to a system permission request, which the shadow
        // activity records.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(container).getLastRequestedPermission() != null);
        // the user dismisses the system dialog: it answers with no permissions and no results
        container.onRequestPermissionsResult(shadowOf(container).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // The denial is shown as the video module's denied-permissions toast.
        assertEquals(context.getString(com.alibaba.triver.embed.video.R.string.triver_video_permissions_denied_msg), ShadowToast.getTextOfLatestToast());
        // No "recordStart" event may reach the API context, and at most one answer may reach the
        // callback.
        assertFalse(api.sentEvents.toString(), api.sentEvents.stream().anyMatch(e -> "recordStart".equals(e.getString("name"))));
        assertTrue(answers.toString(), answers.size() <= 1);
    }

    @Test
    public void stoppingARecordingAnswersTheRecordedFile() throws Exception {
        // Granting the record and storage permissions up front means only the app's own dialog
        // appears before recording starts.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Page page = openContainer("https://m.example.com/app?_ariver_appid=3000000077786").getApp().getActivePage();
        JSONObject[] started = send(page, "startAudioRecord", new JSONObject());
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> started[0] != null);
        assertTrue(started[0].getBooleanValue("success"));
        // stopAudioRecord answers a tempFilePath. apUrlToFilePath turns it into a file path, which
        // must end in ".m4a".
        String file = call(page, "stopAudioRecord", null).getString("tempFilePath");
        assertTrue(file, FileUtils.apUrlToFilePath(file).endsWith(".m4a"));
    }
}
