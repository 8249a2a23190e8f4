/*
 * Opens the app's scanner screen through an in-app route and returns what it read. execute keeps
 * the callback in mPending and navigates with REQUEST_SCAN. onActivityResult takes the callback
 * back, clears it, and answers with the scanner's type and result extras, or with an error.
 * defaultType is the overridable choice used when the page gives no type.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.nav.Nav;

/**
 * "Scancode" / "scan": scan {type: "qr"|"bar"} opens the app's scanner and answers
 * {type: "QRCode"|"GoodsBarcode", result} with the code read, or an error when cancelled.
 */
public class ScanCodePlugin extends BaseWvPlugin {
    static final int REQUEST_SCAN = 8102;
    /**
     * barScan or qrScan is appended as the value of the scanBridge query.
     */
    private static final String SCAN_URL = "router://mobile.lst/ma/scan/code?scanBridge=";
    private WVCallBackContext mPending;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"scan".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        // Absent args or an absent type fall back to defaultType().
        String type = args == null || args.getString("type") == null ? defaultType() : args.getString("type");
        Activity host = getHost(callback);
        if (host == null) {
            callback.error("{\"errorMessage\":\"no screen\"}");
            return true;
        }
        mPending = callback;
        // Only exactly "bar" picks barcode mode; any other value, such as "QR", opens the QR
        // scanner. No callback is sent here; the answer comes in onActivityResult.
        Nav.from(host).to(Uri.parse(SCAN_URL + ("bar".equals(type) ? "barScan" : "qrScan")), REQUEST_SCAN);
        return true;
    }

    /**
     * Subclasses can override this so that a scan call without a type opens the barcode scanner.
     */
    protected String defaultType() {
        return "qr";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCAN || mPending == null) {
            return;
        }
        WVCallBackContext callback = mPending;
        mPending = null;
        // A missing result extra counts as cancelled, even with RESULT_OK.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("result") == null) {
            callback.error("{\"errorMessage\":\"cancelled\"}");
            return;
        }
        JSONObject result = new JSONObject();
        // The scanner's type extra is passed through unchanged.
        result.put("type", data.getStringExtra("type"));
        result.put("result", data.getStringExtra("result"));
        WindvaneUtil.successCallback(callback, result);
    }
}
