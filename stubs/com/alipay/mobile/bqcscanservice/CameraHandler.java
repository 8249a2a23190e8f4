/*
 * Stand-in for the scan service's camera control (outside SDK, not fetched; no camera here). Opening
 * reports the camera steps to the callback on the main thread (opened, parameters set, preview shown);
 * closing reports the close.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CameraHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MPaasScanService service;
    private BQCScanCallback callback;
    private long postCode;

    CameraHandler(MPaasScanService service) {
        this.service = service;
    }

    public void init(Context context, BQCScanCallback callback) {
        this.callback = callback;
    }

    public void configAndOpenCamera(Map<String, Object> params) {
        final BQCScanCallback cb = callback;
        if (cb == null) {
            return;
        }
        final long code = ++postCode;
        handler.post(() -> {
            cb.onPreOpenCamera();
            cb.onCameraOpened();
            cb.onParametersSetted(code);
            service.setCameraOpen(true);
        });
    }

    public void onSurfaceViewAvailable() {
        final BQCScanCallback cb = callback;
        if (cb != null) {
            handler.post(() -> {
                cb.onStartingPreview();
                cb.onPreviewFrameShow();
            });
        }
    }

    public void closeCamera() {
        service.setCameraOpen(false);
        final BQCScanCallback cb = callback;
        if (cb != null) {
            handler.post(cb::onCameraClose);
        }
    }

    public void release(long postCode) {
        service.setCameraOpen(false);
    }

    BQCScanCallback callback() {
        return callback;
    }
}
