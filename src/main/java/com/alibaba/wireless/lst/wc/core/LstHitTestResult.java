package com.alibaba.wireless.lst.wc.core;

/**
 * What a long press hit, read from either core's hit test result; the type numbers are the
 * cores' own (0 unknown, 2 phone, 3 geo, 4 email, 5 image, 9 edit text ...).
 */
public class LstHitTestResult {
    private final int type;
    private final String extra;

    private LstHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public static LstHitTestResult fromAndroidHitTestResult(android.webkit.WebView.HitTestResult result) {
        return result == null ? null : new LstHitTestResult(result.getType(), result.getExtra());
    }

    public static LstHitTestResult fromUcHitTestResult(com.uc.webview.export.WebView.HitTestResult result) {
        return result == null ? null : new LstHitTestResult(result.getType(), result.getExtra());
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
