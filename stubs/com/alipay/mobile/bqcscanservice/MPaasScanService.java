/*
 * Stand-in for the camera scan service (outside SDK, not fetched; no camera device here). Engines are
 * registered by name with their result callback; while the camera is open it shows a preview frame
 * every FRAME_MS on the main thread, and a frame seen while scanning is enabled delivers the code
 * handed to com.alipay.ma.analyze.api.MaAnalyzeAPI.setCodeInView once to the current engine's
 * MaScanCallback, which turns scanning off until it is enabled again.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPaasScanService {
    private static final long FRAME_MS = 50;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraHandler cameraHandler = new CameraHandler(this);
    private final Map<String, BQCScanEngine.EngineCallback> engines = new ConcurrentHashMap<>();
    private volatile String scanType;
    private volatile boolean scanEnable;
    private volatile boolean cameraOpen;
    private boolean torch;
    private int zoom;
    private Rect scanRegion;
    private Rect focusArea;
    private View display;
    private MPaasLogger.BqcLogger logger;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            deliverCodeInView();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    /** There is no camera device here. */
    public Camera getCamera() {
        return null;
    }

    /**
     * engineClass is ignored here and only the callback is kept by type name, while the real
     * service builds the engine from that class.
     */
    public void regScanEngine(String type, Class<?> engineClass, BQCScanEngine.EngineCallback callback) {
        if (callback != null) {
            engines.put(type, callback);
        }
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        scanType = type;
    }

    public void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    public void setDisplay(View view) { display = view; }

    public void setScanRegion(Rect rect) { scanRegion = rect; }

    public void setFocusArea(Rect rect) { focusArea = rect; }

    public void setZoom(int zoom) { this.zoom = zoom; }

    public void setTraceLogger(MPaasLogger.BqcLogger logger) { this.logger = logger; }

    public boolean isTorchOn() { return torch; }

    /**
     * Here setTorch only records the flag that isTorchOn reads back, while the real scan service
     * switches the camera flash.
     */
    public void setTorch(boolean on) { torch = on; }

    void setCameraOpen(boolean open) {
        cameraOpen = open;
        handler.removeCallbacks(frame);
        if (open) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    private void deliverCodeInView() {
        DecodeResult code = MaAnalyzeAPI.codeInView();
        if (code == null || !cameraOpen || !scanEnable) {
            return;
        }
        BQCScanEngine.EngineCallback cb = scanType != null ? engines.get(scanType) : null;
        if (cb == null) {
            for (BQCScanEngine.EngineCallback c : engines.values()) {
                if (c instanceof MaScanCallback) {
                    cb = c;
                }
            }
        }
        if (!(cb instanceof MaScanCallback)) {
            return;
        }
        MaScanResult result = new MaScanResult();
        result.text = code.strCode;
        result.type = code.resultMaType == ResultMaType.QR ? MaScanType.QR : MaScanType.PRODUCT;
        MultiMaScanResult multi = new MultiMaScanResult();
        multi.maScanResults = new MaScanResult[]{result};
        scanEnable = false;
        BQCScanCallback camera = cameraHandler.callback();
        if (camera != null) {
            camera.onCameraFrameRecognized(true, 0);
        }
        ((MaScanCallback) cb).onResultMa(multi);
    }
}
