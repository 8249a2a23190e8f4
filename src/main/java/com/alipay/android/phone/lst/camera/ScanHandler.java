/*
 * Wires a scan service to scan engines and switches decoding on and off. setBqcScanService and
 * setContext must both run before registerAllEngine, which registers one engine per ScanType under
 * the type's name; setScanType later picks an engine by that same name. Every service call does
 * nothing while no service is set, including after destroy.
 */
package com.alipay.android.phone.lst.camera;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

import com.alipay.android.phone.lst.widget.ScanType;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * Drives the scan service for a camera manager: registers one engine per scan type with the
 * producer's result callback, selects the type and switches decoding on and off.
 */
public class ScanHandler {
    private static final String TAG = "ScanHandler";

    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type);
    }

    private MPaasScanService bqcScanService;
    private Context context;
    private ScanResultCallbackProducer producer;
    private ToneGenerator toneGenerator;

    public void setBqcScanService(MPaasScanService service) {
        bqcScanService = service;
    }

    /**
     * The producer is what registerAllEngine asks for callbacks; removeContext drops it, after
     * which registration does nothing.
     */
    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.producer = producer;
    }

    public void removeContext() {
        context = null;
        producer = null;
    }

    /**
     * Types whose producer gives no callback are not registered.
     */
    public void registerAllEngine(boolean force) {
        // Without a service or a producer nothing is registered, so the call must come after both
        // setters.
        if (bqcScanService == null || producer == null) {
            return;
        }
        for (ScanType type : ScanType.values()) {
            BQCScanEngine.EngineCallback callback = producer.makeScanResultCallback(type);
            if (callback != null) {
                // The type's enum name is the engine key that setScanType passes back to the
                // service.
                bqcScanService.regScanEngine(type.name(), BQCScanEngine.class, callback);
            }
        }
    }

    public void setScanType(ScanType type, BQCCameraParam.MaEngineType engineType) {
        if (bqcScanService != null) {
            bqcScanService.setScanType(type.name(), engineType);
        }
    }

    public void enableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(false);
        }
    }

    /**
     * Resetting only switches decoding off; registered engines and the selected type are left as
     * they are.
     */
    public void reset() {
        disableScan();
    }

    /**
     * Drops the service, so later enable, disable and setScanType calls do nothing until a service
     * is set again; the tone generator is released and recreated on the next beep.
     */
    public void destroy() {
        bqcScanService = null;
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * A short beep for a recognised code.
     */
    public void shootSound() {
        try {
            // Created on the first beep and kept for later ones, on the notification stream at
            // volume 80 of 100.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            Log.w(TAG, "shootSound: " + e.getMessage());
        }
    }
}
