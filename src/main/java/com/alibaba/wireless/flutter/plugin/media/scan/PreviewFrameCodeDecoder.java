/*
 * Decodes barcodes and QR codes from camera preview frames away from the camera thread and reports
 * the first hit to a callback. The camera invokes onPreviewFrame, which records the preview size
 * and hands the frame to the decode executor. The task there reads the scan rectangle from the
 * optional RectProvider, decodes, and calls DecodeCallback. The preview size, last-hit time and
 * provider are volatile because the camera thread and the decode thread both touch them.
 */
package com.alibaba.wireless.flutter.plugin.media.scan;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.util.concurrent.Executor;

public class PreviewFrameCodeDecoder implements Camera.PreviewCallback {
    private static final String TAG = "PreviewFrameCodeDecoder";

    private final long mThrottleMillisecond;
    private final Executor mDecodeExecutor;
    private final DecodeCallback mCallback;

    /**
     * Refreshed on every frame; if getParameters fails, the previous size is kept.
     */
    private volatile Camera.Size mCameraSize;
    /**
     * Zero until the first hit, so the first frame is never throttled.
     */
    private volatile long mLastCodeTime;
    private volatile RectProvider mScanRectProvider;

    public PreviewFrameCodeDecoder(
        long throttleMillisecond,
        Executor decodeExecutor,
        DecodeCallback callback
    ) {
        mThrottleMillisecond = throttleMillisecond;
        mDecodeExecutor = decodeExecutor;
        mCallback = callback;
    }

    public void setScanRectProvider(RectProvider scanRectProvider) {
        mScanRectProvider = scanRectProvider;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            mCameraSize = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            Log.e(TAG, "onPreviewFrame getParameters failed", e);
        }
        mDecodeExecutor.execute(() -> {
            try {
                long now = System.currentTimeMillis();
                // After a hit at 5000 ms with a 1000 ms throttle, frames up to 6000 ms inclusive
                // return here before any decode work.
                if (now - mLastCodeTime <= mThrottleMillisecond) {
                    return;
                }
                // Read once into a local so a concurrent setScanRectProvider cannot swap it
                // between the null check and the call; with no provider a null rectangle goes to
                // the decoder.
                RectProvider scanRectProvider = mScanRectProvider;
                Rect scanRect = scanRectProvider == null ? null : scanRectProvider.get();
                DecodeResult[] results = MaAnalyzeAPI.decode(
                    data, mCameraSize.width, mCameraSize.height, scanRect,
                    DecodeType.ALLBARCODE, DecodeType.ALLQRCODE
                );
                if (results == null || results.length == 0 || results[0].strCode == null) {
                    return;
                }
                // Only a result whose first entry has text restarts the throttle window; results
                // beyond the first show up only in the logged count.
                mLastCodeTime = System.currentTimeMillis();
                Log.w(TAG, results.length + ", " + results[0].strCode);
                mCallback.handleDecodeResult(results[0].strCode, results[0].resultMaType);
            } catch (Exception e) {
                Log.e(TAG, "onPreviewFrame failed", e);
            }
        });
    }

    public interface RectProvider {
        Rect get();
    }

    public interface DecodeCallback {
        void handleDecodeResult(String result, ResultMaType type);
    }
}
