/*
 * Exercises RfPlugin on a FlutterEngine attached to a Robolectric activity. It covers scan
 * broadcasts feeding the rf_scan event stream, and the mtop, Orange, UT, Log and UI methods on the
 * rf_plugin channel. setUp adds the plugin before attaching the engine to the activity, and call
 * sends one method call and polls until the result callback fills its slot. Tests reuse one args
 * map across calls, so later calls also carry the keys put for earlier ones.
 */
package com.alibaba.wireless.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.RfPlugin;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RfPluginTest {
    private Activity activity;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FlutterEngine(activity);
        engine.getPlugins().add(new RfPlugin());
        engine.attachToActivity(activity);
    }

    /**
     * Returns the whole one-slot array, and callers read index 0. A null success becomes "null"
     * and an error becomes "error" plus its code only. If no answer arrives within 200 polls of 10
     * ms, the slot stays null.
     */
    private Object[] call(String method, Map<String, Object> args) throws InterruptedException {
        final Object[] got = new Object[1];
        engine.getDartExecutor().invokeMethod("rf_plugin", new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) {
                got[0] = result == null ? "null" : result;
            }

            public void error(String code, String message, Object details) {
                got[0] = "error " + code;
            }

            public void notImplemented() {
                got[0] = "notImplemented";
            }
        });
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void hardwareAndCameraScansReachTheRfScanStream() {
        final List<Object> events = new ArrayList<>();
        // Subscribes to the rf_scan stream with no arguments; listen must report success before
        // any broadcast is sent.
        assertTrue(engine.getDartExecutor().listen("rf_scan", null, new EventChannel.EventSink() {
            public void success(Object event) {
                events.add(event);
            }

            public void error(String code, String message, Object details) {
                events.add("error " + code);
            }

            public void endOfStream() {
            }
        }));
        // The hardware scan broadcast carries its code in value with a leading space and a
        // trailing newline, and the event must arrive trimmed.
        activity.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", " 6901234567892\n"));
        // The second broadcast carries its code in text, under a different action.
        activity.sendBroadcast(new Intent("action.mmc.mobi-rf.scan").putExtra("text", "LP0001"));
        // One idle delivers both broadcasts, and events must list them in the order they were
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.<Object>asList("6901234567892", "LP0001"), events);
    }

    @Test
    public void mtopAnswersTheServersDataOrItsError() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("api", "mtop.1688.lst.address.children.list");
        // This plugin takes its request data under param.
        args.put("param", Collections.singletonMap("addressCode", "310000"));
        String data = (String) call("mtop", args)[0];
        // For 310000 the answer must include 310100 and must not include 330100.
        assertTrue(data, data.contains("310100") && !data.contains("330100"));
        args.put("api", "mtop.rf.no.such.api");
        // An unknown api comes back as an error carrying only the server's code.
        assertEquals("error FAIL_SYS_SERVICE_NOT_EXIST", call("mtop", args)[0]);
    }

    @Test
    public void orangeValuesAreReadAndMissingOnesAreNull() throws Exception {
        // Fills one normal group and one custom config directly on OrangeConfig, so the plugin
        // reads known values.
        OrangeConfig.getInstance().setConfigs("rf_test", Collections.singletonMap("mode", "pda"));
        OrangeConfig.getInstance().setCustomConfig("rf_custom", "[1]");
        Map<String, Object> args = new HashMap<>();
        args.put("group", "rf_test");
        args.put("key", "mode");
        assertEquals("pda", call("getOrange", args)[0]);
        args.put("key", "none");
        // A missing key answers success with null, which call reports as "null".
        assertEquals("null", call("getOrange", args)[0]);
        args.put("group", "rf_custom");
        // getCustomOrange takes the custom config name from the same group argument.
        assertEquals("[1]", call("getCustomOrange", args)[0]);
        // An unknown method must reach the notImplemented marker.
        assertEquals("notImplemented", call("noSuchMethod", args)[0]);
    }

    @Test
    public void utLogAndScreenCallsAnswerDart() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("type", "click");
        args.put("page", "Page_RF_Home");
        args.put("arg1", "scan");
        // Each of these four calls must succeed with a null result.
        assertEquals("null", call("UT", args)[0]);
        args.put("type", "i");
        args.put("content", "scanned LP0001");
        assertEquals("null", call("Log", args)[0]);
        args.put("operation", "hideNaviBar");
        assertEquals("null", call("systemUi", args)[0]);
        args.put("operation", "hide");
        assertEquals("null", call("scanButton", args)[0]);
    }
}
