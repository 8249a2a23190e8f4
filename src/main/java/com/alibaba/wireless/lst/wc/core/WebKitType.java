package com.alibaba.wireless.lst.wc.core;

/**
 * The web core behind an LstWebView. The ordinal is what the "webview_type" attribute and the
 * fragment's TYPE argument hold.
 */
public enum WebKitType {
    UC,
    SYSTEM
}
