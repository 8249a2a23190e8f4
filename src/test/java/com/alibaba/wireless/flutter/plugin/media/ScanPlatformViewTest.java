/*
 * Opens the scan platform view from ScanFlutterPlugin on an engine that also has
 * CameraFlutterPlugin. It feeds one camera preview frame while MaAnalyzeAPI is set to report a
 * fixed code, then checks that exactly one scanCompleted call carrying that code goes out on the
 * mmc_media_plugin channel. The camera is registered and given picture sizes before the engine is
 * built. The surface callbacks are fired by hand so the view can start its camera before the frame
 * is pushed.
 */
package com.alibaba.wireless.flutter.plugin.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.wireless.flutter.plugin.media.camera.CameraFlutterPlugin;
import com.alibaba.wireless.flutter.plugin.media.scan.ScanFlutterPlugin;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanPlatformViewTest {

    @After
    public void tearDown() {
        // Clears the forced analyzer code so it cannot leak into later tests.
        MaAnalyzeAPI.setCodeInView(null, null);
    }

    @Test
    public void theScanViewSendsTheCodeTheCameraSeesToFlutter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        // Opens camera 0 only to store picture sizes on it, and releasing it leaves it free for
        // the scan view.
        Camera device = Camera.open(0);
        Camera.Parameters sizes = device.getParameters();
        sizes.set("picture-size-values", "4000x3000,1920x1080");
        device.setParameters(sizes);
        device.release();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new CameraFlutterPlugin());
        engine.getPlugins().add(new ScanFlutterPlugin());
        engine.attachToActivity(activity);

        PlatformView scan = engine.getPlatformViewRegistry().createView(activity, "mmc_media_plugin/scan", null);
        View view = scan.getView();
        SurfaceView surface = view.findViewById(R.id.surface_view);
        // Calls every callback the view put on the fake holder, standing in for the surface
        // actually being created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        MaAnalyzeAPI.setCodeInView("6901234567892", ResultMaType.PRODUCT);
        // Reads the view's private mCameraManager field to reach the Camera it opened.
        java.lang.reflect.Field manager = scan.getClass().getDeclaredField("mCameraManager");
        manager.setAccessible(true);
        Camera camera = ((com.taobao.ma.camera.CameraManager) manager.get(scan)).getCamera();
        // 640 × 480 × 3 / 2 = 460800 bytes, the size of one 640x480 frame in a YUV layout that
        // uses 12 bits per pixel.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);

        List<MethodCall> sent = engine.getDartExecutor().getSentCalls("mmc_media_plugin");
        // Polls up to 200 times at 10 ms, idling the main looper and rereading the sent calls each
        // round, until the call appears.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            sent = engine.getDartExecutor().getSentCalls("mmc_media_plugin");
        }
        assertEquals(1, sent.size());
        assertEquals("scanCompleted", sent.get(0).method);
        assertEquals("6901234567892", ((Map<?, ?>) sent.get(0).arguments).get("data"));
        scan.dispose();
    }
}
