/*
 * Supplies the camera view with the scan layout, preview sizes and a frame decoder, and reacts to
 * decoded codes. getPreviewCallback needs onCreateView to have run first, because its rectangle
 * provider reads the mask view. Hits arrive from the decode thread in handleDecodeResult, which
 * moves to the main thread to play a sound and send the text over the method channel. dispose
 * stops the decode executor and frees the sound pool.
 */
package com.alibaba.wireless.flutter.plugin.media.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.wireless.flutter.plugin.media.R;
import com.alibaba.wireless.flutter.plugin.media.camera.PreviewStrategy;
import com.alibaba.wireless.flutter.plugin.media.util.CameraUtil;
import com.alibaba.wireless.flutter.plugin.media.util.MainThreadExecutor;
import com.alibaba.wireless.flutter.plugin.media.util.SimpleFormatNameThreadFactory;
import com.alipay.ma.common.result.ResultMaType;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ViewfinderScanPreviewStrategy
        implements PreviewStrategy, PreviewFrameCodeDecoder.DecodeCallback {
    private static final String TAG = "ViewfinderScanStrategy";

    /**
     * Declared before the decoder so it is already built when the decoder's initializer receives
     * it; field initializers run in textual order.
     */
    private final ExecutorService mDecoderExecutor = decoderExecutor();
    /**
     * Decodes at most once per 1000 ms after a hit and reports back to this object.
     */
    private final PreviewFrameCodeDecoder mDecoderPreviewCallback =
        new PreviewFrameCodeDecoder(1000, mDecoderExecutor, this);

    private final MethodChannel mMethodChannel;
    private SoundPool mSoundPool;
    private ViewfinderMaskView mMaskView;

    public ViewfinderScanPreviewStrategy(MethodChannel methodChannel) {
        mMethodChannel = methodChannel;
        initSoundPool();
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        // One stream is enough, as this pool loads and plays a single sound.
        builder.setMaxStreams(1);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        mSoundPool = builder.build();

        // Needs ScanFlutterPlugin to have been attached to an engine, otherwise Shared.binding is
        // null here.
        Context context = ScanFlutterPlugin.Shared.binding.getApplicationContext();
        mSoundPool.load(context, R.raw.scan_success, 1);
    }

    @Override
    public Camera.Parameters parameters(Context context, Camera.Parameters parameters) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The preview size comes from CameraUtil given the display size, and the picture size is
        // then matched against that preview size.
        Point screenPoint = CameraUtil.findBestPreviewSizeValue(parameters, point);
        parameters.setPreviewSize(screenPoint.x, screenPoint.y);
        Log.d(TAG, "preview: (width, height) = " + screenPoint);
        Camera.Size pictureSize = CameraUtil.findMostClosestPictureSize(parameters, screenPoint);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Log.d(TAG, "picture: (width, height) = " + screenPoint);
        return parameters;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_media_plugin_scan_with_viewfinder;
    }

    @Override
    public int getSurfaceViewId() {
        return R.id.surface_view;
    }

    @Override
    public void onCreateView(View root) {
        mMaskView = root.findViewById(R.id.top_view);
    }

    @Override
    public Camera.PreviewCallback getPreviewCallback(Camera camera) {
        // Replaces any earlier provider on the shared decoder; the lambda runs on the decode
        // thread and passes the mask view's width and height as the view size.
        mDecoderPreviewCallback.setScanRectProvider(
            () -> mMaskView.getScanRect(camera, mMaskView.getWidth(), mMaskView.getHeight())
        );
        return mDecoderPreviewCallback;
    }

    @Override
    public void handleDecodeResult(String result, ResultMaType type) {
        // Called on the decode thread; the work is posted to the main thread, where Flutter method
        // channel calls must be made. Only the text is sent, under the key "data"; the code type
        // is dropped.
        MainThreadExecutor.execute(() -> {
            playSound();
            mMethodChannel.invokeMethod("scanCompleted", Collections.singletonMap("data", result));
        });
    }

    private static ThreadPoolExecutor decoderExecutor() {
        // Single worker with a one-slot queue; extra frames are silently dropped
        return new ThreadPoolExecutor(
                1,
                1,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(1),
                new SimpleFormatNameThreadFactory("qrcode-decode-pool-%d-%d"),
                (r, executor) -> {});
    }

    private void playSound() {
        mSoundPool.play(1, 1f, 1f, 0, 0, 1f);
    }

    @Override
    public void dispose() {
        // shutdown lets an already queued or running decode finish rather than interrupting it.
        mDecoderExecutor.shutdown();
        mSoundPool.release();
    }
}
