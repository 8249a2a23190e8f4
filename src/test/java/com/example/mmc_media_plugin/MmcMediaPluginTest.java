/*
 * Starts the Flutter engine through FlutterJob and calls the mmc_media_plugin channel from the
 * Java side. One shared Result writes each answer into got[0]: the value, an "error <code>"
 * string, or "notImplemented". The assertions therefore read whatever the latest call answered.
 * The test also checks that the camera and scan plugins are registered on the same engine.
 */
package com.example.mmc_media_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.launch.jobs.FlutterJob;
import com.alibaba.wireless.flutter.plugin.media.camera.CameraFlutterPlugin;
import com.alibaba.wireless.flutter.plugin.media.scan.ScanFlutterPlugin;
import com.alibaba.wireless.util.AppUtil;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MmcMediaPluginTest {

    @Test
    public void answersThePlatformVersionAndBringsTheCameraAndScanViews() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        new FlutterJob().start(app);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // A one-element array, because the anonymous Result can only capture effectively final
        // locals; each call overwrites the slot.
        final Object[] got = new Object[1];
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object r) {
                got[0] = r;
            }

            public void error(String code, String message, Object details) {
                got[0] = "error " + code;
            }

            public void notImplemented() {
                got[0] = "notImplemented";
            }
        };
        engine.getDartExecutor().invokeMethod("mmc_media_plugin", new MethodCall("getPlatformVersion", null), result);
        // The assertion follows invokeMethod with no waiting, so the plugin must answer
        // synchronously here.
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, got[0]);
        // An unknown method name must be answered with notImplemented rather than an error.
        engine.getDartExecutor().invokeMethod("mmc_media_plugin", new MethodCall("getBatteryLevel", null), result);
        assertEquals("notImplemented", got[0]);
        assertTrue(engine.getPlugins().has(CameraFlutterPlugin.class));
        assertTrue(engine.getPlugins().has(ScanFlutterPlugin.class));
    }
}
