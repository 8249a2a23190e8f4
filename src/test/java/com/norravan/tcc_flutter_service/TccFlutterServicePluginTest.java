/*
 * Tests the tcc_flutter_service method channel from the Java side. setUp starts FlutterJob and
 * keeps the FlutterBoost engine. call() sends one method with its arguments and waits for a Reply.
 * Each test covers one method (mtop, configuration, cache, image, track, notification or bridge)
 * or how bad calls are refused. Tests that reach other services first start their jobs or
 * Boot.services. The last scan test checks the other direction by reading the calls sent to Dart
 * through getSentCalls.
 */
package com.norravan.tcc_flutter_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.R;
import com.alibaba.mmcHmjs.common.core.launch.jobs.FlutterJob;
import com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity;
import com.alibaba.mmcHmjs.hmjs.scan.ScanActivity;
import com.alibaba.wireless.nav.Nav;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.UploaderJob;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerListener;
import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;
import com.alibaba.wireless.util.AppUtil;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TccFlutterServicePluginTest {
    /**
     * Filled by setUp before each test from the engine FlutterBoost holds after FlutterJob starts.
     */
    private FlutterEngine engine;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        new FlutterJob().start(app);
        engine = FlutterBoost.instance().getEngine();
    }

    /**
     * Records how the plugin answered. done is set by all three callbacks, so call() stops waiting
     * whichever way the answer came.
     */
    static class Reply implements MethodChannel.Result {
        Object value;
        String error;
        boolean done;
        boolean notImplemented;

        public void success(Object result) {
            value = result;
            done = true;
        }

        public void error(String code, String message, Object details) {
            error = code + ":" + message;
            done = true;
        }

        public void notImplemented() {
            // The chained assignment sets both notImplemented and done to true.
            notImplemented = done = true;
        }
    }

    /**
     * Polls up to 200 times at 10 ms, idling the main looper so answers posted there are
     * delivered. It fails, naming the method, if no answer arrives in about two seconds.
     */
    private Reply call(String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        engine.getDartExecutor().invokeMethod("tcc_flutter_service", new MethodCall(method, args), reply);
        for (int i = 0; i < 200 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(method + " got no reply", reply.done);
        return reply;
    }

    /**
     * Builds the argument map for an mtop call: version fixed at 1.0, usePost false, and the given
     * params passed through as the request parameters.
     */
    private static Map<String, Object> mtopArgs(String api, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        args.put("api", api);
        args.put("version", "1.0");
        args.put("usePost", false);
        args.put("params", params);
        return args;
    }

    @Test
    public void mtopGoesThroughTheRegisteredMtopServiceToTheServer() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("addressCode", "330000");
        Reply reply = call("mtop", mtopArgs("mtop.1688.lst.address.children.list", params));
        // The reply value is a map whose data entry holds the server's response, and its result
        // lists the child regions.
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) reply.value).get("data");
        String cities = String.valueOf(data.get("result"));
        // For code 330000 the list must contain its cities but not a district one level further
        // down, so only direct children come back.
        assertTrue(cities, cities.contains("杭州市") && cities.contains("宁波市") && !cities.contains("西湖区"));
    }

    @Test
    public void aFailedMtopCallAnswersWithTheServersErrorCode() throws Exception {
        Reply reply = call("mtop", mtopArgs("mtop.tcc.no.such.api", new HashMap<String, Object>()));
        // A failing mtop call still succeeds on the channel, with the server's error code inside
        // the value map rather than passed to error().
        assertEquals("FAIL_SYS_SERVICE_NOT_EXIST", ((Map<?, ?>) reply.value).get("errorCode"));
    }

    @Test
    public void configurationReadsOrangeThroughTheConfigService() throws Exception {
        // setConfigs fills a key/value group, while setCustomConfig stores one whole string for a
        // custom name.
        OrangeConfig.getInstance().setConfigs("tcc_test_group", Collections.singletonMap("banner", "on"));
        OrangeConfig.getInstance().setCustomConfig("tcc_test_custom", "{\"a\":1}");
        Map<String, Object> args = new HashMap<>();
        args.put("group", "tcc_test_group");
        args.put("key", "banner");
        assertEquals("on", call("configuration", args).value);
        // With custom set to true and the key removed, the group names a custom config, and the
        // whole stored string comes back.
        args.put("group", "tcc_test_custom");
        args.put("custom", true);
        args.remove("key");
        assertEquals("{\"a\":1}", call("configuration", args).value);
    }

    @Test
    public void cacheKeepsSavedValuesUntilDeleted() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("func", "value");
        args.put("key", "tcc-missing");
        // Asking for the value of a key never saved yields a null value.
        assertNull(call("cache", args).value);
        args.put("key", "tcc-list");
        args.put("func", "save");
        args.put("value", java.util.Arrays.asList(1, 2));
        call("cache", args);
        args.put("func", "value");
        // The saved list comes back as text; spaces are stripped so that both "[1, 2]" and "[1,2]"
        // match.
        assertEquals("[1,2]", String.valueOf(call("cache", args).value).replace(" ", ""));
        args.put("func", "delete");
        call("cache", args);
        args.put("func", "exists");
        assertEquals(false, call("cache", args).value);
    }

    @Test
    public void badCallsAreRefused() throws Exception {
        // A non-map argument is refused through error() with code invalid; Reply joins the code
        // and message with a colon.
        assertEquals("invalid:can not parse arguments", call("mtop", "not a map").error);
        Map<String, Object> bridge = new HashMap<>();
        bridge.put("name", "noSuchBridge");
        bridge.put("params", new HashMap<String, Object>());
        assertEquals("invalid:bridge not found", call("bridge", bridge).error);
        // An unknown method name is answered with notImplemented, not an error.
        assertTrue(call("noSuchMethod", new HashMap<String, Object>()).notImplemented);
    }
    @Test
    public void anUploadedImageComesBackAsAUrlAndAMissingOneAsAnError() throws Exception {
        // AppInfo is initialised and UploaderJob started so the image method has an uploader to
        // call.
        AppInfo.INSTANCE.init(RuntimeEnvironment.getApplication());
        new UploaderJob().start(RuntimeEnvironment.getApplication());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.jpg");
        // Three bytes are written so the uploaded copy can be recognised by its length.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Map<String, Object> args = new HashMap<>();
        args.put("func", "upload");
        args.put("path", photo.getPath());
        String url = (String) ((Map<?, ?>) call("image", args).value).get("url");
        // The returned URL must end in .jpg, and its path must name a local file of exactly the
        // three bytes written.
        assertTrue(url, url.endsWith(".jpg") && new File(Uri.parse(url).getPath()).length() == 3);
        args.put("path", photo.getPath() + ".gone");
        // A missing file still answers success, with an errorMessage starting with file_not_found
        // instead of a call to error().
        assertTrue(String.valueOf(((Map<?, ?>) call("image", args).value).get("errorMessage")).startsWith("file_not_found"));
    }

    @Test
    public void aTrackedClickReachesTheTrackerUnderItsSceneAndName() throws Exception {
        final List<LstTracker.EventTrackerBuilder> sent = new ArrayList<>();
        new LstTrackerJob().start(RuntimeEnvironment.getApplication());
        LstTracker.get().addTrackerListener(new TrackerListener() {
            public void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider) {
                sent.add(event);
            }
        });
        Map<String, Object> args = new HashMap<>();
        args.put("event", "click");
        args.put("type", "button");
        args.put("name", "tcc_buy");
        args.put("scene", "Page_Tcc");
        args.put("info", Collections.singletonMap("offerId", "42"));
        assertEquals("success", call("track", args).value);
        assertEquals(1, sent.size());
        // The scene becomes the event's page, the name its control, and the info entries its
        // properties.
        assertEquals("Page_Tcc", sent.get(0).page);
        assertEquals("tcc_buy", sent.get(0).control);
        assertEquals("42", sent.get(0).properties.get("offerId"));
        // Without a scene the track call is refused with an absence-of-arguments error.
        args.remove("scene");
        assertEquals("invalid:absence of arguments", call("track", args).error);
    }
    @Test
    public void aFlutterNotificationIsBroadcastInTheAppWithItsSerializableInfo() throws Exception {
        final Intent[] got = new Intent[1];
        // Registers on the app's LocalBroadcastManager using the notification name as the action,
        // so only this notification is received.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("tcc_stock_changed"));
        Map<String, Object> info = new HashMap<>();
        info.put("offerId", "42");
        // The info holds one string and one plain Object; the string must reach the Intent's
        // extras and the plain Object must not.
        info.put("view", new Object());
        Map<String, Object> args = new HashMap<>();
        args.put("name", "tcc_stock_changed");
        args.put("info", info);
        assertEquals("success", call("notification", args).value);
        // LocalBroadcastManager delivers through the main looper, so it is idled before the
        // received Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", got[0].getStringExtra("offerId"));
        assertFalse(got[0].hasExtra("view"));
    }

    @Test
    public void aScanBridgeAnswersWithTheCodeTheAppsScannerRead() throws Exception {
        Application app = Boot.services();
        Map<String, Object> args = new HashMap<>();
        args.put("name", "barScan");
        args.put("params", new HashMap<String, Object>());
        Reply reply = new Reply();
        // Invokes the method directly instead of through call(), because the reply arrives only
        // after the scanner activity below has been driven.
        engine.getDartExecutor().invokeMethod("tcc_flutter_service", new MethodCall("bridge", args), reply);
        Intent started = shadowOf(app).getNextStartedActivity();
        LstretailerMaActivity scanner = Robolectric.buildActivity(LstretailerMaActivity.class, started).setup().get();
        ((EditText) scanner.findViewById(R.id.et_barcode)).setText("6901234567892");
        scanner.findViewById(R.id.btn_done).performClick();
        assertTrue(Boot.waitFor(() -> reply.done));
        Map<?, ?> code = (Map<?, ?>) ((Map<?, ?>) reply.value).get("data");
        assertEquals("6901234567892", code.get("result"));
        // The bridge answers with the code as result and its kind as type, here GoodsBarcode.
        assertEquals("GoodsBarcode", code.get("type"));
    }

    @Test
    public void aCodeAScanViewReadsReachesDartUnderItsMappedName() throws Exception {
        Application app = Boot.services();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The code is put in view before the scan screen opens, and the finally block clears this
        // static state even if navigation fails.
        MaAnalyzeAPI.setCodeInView("6901234567892", ResultMaType.PRODUCT);
        try {
            Nav.from(app).to(Uri.parse("app://router.example/scan?scanForResult=true"));
            Robolectric.buildActivity(ScanActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            MaAnalyzeAPI.setCodeInView(null, null);
        }
        // getSentCalls lists the calls the Java side sent to Dart on this channel; the last one is
        // the one produced by the scan.
        List<MethodCall> sent = engine.getDartExecutor().getSentCalls("tcc_flutter_service");
        MethodCall last = sent.get(sent.size() - 1);
        assertEquals("notification", last.method);
        // The code is sent as a notification named EmbedCaptureBarcode.result, with the barcode
        // under the info map's barcode key.
        assertEquals("EmbedCaptureBarcode.result", ((Map<?, ?>) last.arguments).get("name"));
        assertEquals("6901234567892", ((Map<?, ?>) ((Map<?, ?>) last.arguments).get("info")).get("barcode"));
    }

    @Test
    public void aTrackedCustomEventReachesTheTrackerUnderItsSceneAndName() throws Exception {
        final List<LstTracker.EventTrackerBuilder> sent = new ArrayList<>();
        new LstTrackerJob().start(RuntimeEnvironment.getApplication());
        TrackerListener listener = new TrackerListener() {
            public void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider) {
                sent.add(event);
            }
        };
        // Removed in the finally block so the listener does not keep collecting events after this
        // test.
        LstTracker.get().addTrackerListener(listener);
        try {
            Map<String, Object> args = new HashMap<>();
            args.put("event", "custom");
            args.put("type", "event");
            args.put("name", "tcc_stock_checked");
            args.put("scene", "Page_Tcc");
            args.put("info", Collections.singletonMap("offerId", "42"));
            assertEquals("success", call("track", args).value);
            assertEquals(1, sent.size());
            assertEquals("Page_Tcc", sent.get(0).page);
            assertEquals("tcc_stock_checked", sent.get(0).control);
            assertEquals("42", sent.get(0).properties.get("offerId"));
        } finally {
            LstTracker.get().removeTrackerListener(listener);
        }
    }
}
