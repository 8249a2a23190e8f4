/* Stand-in for the scan engine's code kinds (outside SDK, not fetched). */
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    QR, PRODUCT, EXPRESS, MEDICINE, DM, PDF417
}
