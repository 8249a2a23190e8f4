package com.alipay.android.phone.lst.widget;

/**
 * What the camera scans for; SCAN_MA is bar and QR codes.
 */
public enum ScanType {
    SCAN_MA
}
