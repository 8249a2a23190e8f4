package com.alibaba.wireless.lst.wc.jsbridge.windvane;

/**
 * "JSBridgeProduct": scan reads a goods barcode unless the page asks for a QR code.
 */
public class ScanPlugin extends ScanCodePlugin {
    @Override
    protected String defaultType() {
        return "bar";
    }
}
