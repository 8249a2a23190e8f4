package com.alipay.android.phone.lst.scan;

import android.content.Intent;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

/**
 * A QR code is a link: it is opened through the screen's router.
 */
public class QRScannedHandler implements ScanResultHandler {
    private final Router router;

    public QRScannedHandler(Intent intent, Router router) {
        this.router = router;
    }

    @Override
    public boolean handle(MaScanResult result) {
        if (result.type != MaScanType.QR) {
            return false;
        }
        router.route(result.text);
        return true;
    }
}
