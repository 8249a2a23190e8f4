/* Stand-in for the scan service's camera/engine settings (outside SDK, not fetched). */
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType { DEFAULT, QRCODE, BAR }
}
