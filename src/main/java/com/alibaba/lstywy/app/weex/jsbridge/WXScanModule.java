/*
 * scan saves the callback and routes to the app's scanner page for a result. onActivityResult,
 * matched by REQUEST_SCAN, answers once and clears mPending. Without an Activity context it
 * answers failure at once.
 */
package com.alibaba.lstywy.app.weex.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Nav;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex "scan-module": scan {type: "qr"|"bar"} opens the app's scanner and answers
 * {success, type, result}.
 */
public class WXScanModule extends WXModule {
    /**
     * Request code for matching the scanner's result; it differs from the camera module's 8104.
     */
    private static final int REQUEST_SCAN = 8103;
    private JSCallback mPending;

    @JSMethod(uiThread = true)
    public void scan(JSONObject param, JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            callback.invoke(result(false, null, null));
            return;
        }
        mPending = callback;
        String type = param == null ? null : param.getString("type");
        // "bar" opens the bar-code scanner; any other type, or none, opens the QR scanner.
        Nav.from(mWXSDKInstance.getContext()).to(Uri.parse("router://mobile.lst/ma/scan/code?scanBridge="
                + ("bar".equals(type) ? "barScan" : "qrScan")), REQUEST_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCAN || mPending == null) {
            return;
        }
        // Success needs RESULT_OK and a "result" extra; the type comes from the returned data, not
        // from the request.
        boolean ok = resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("result") != null;
        // On failure both type and result are null.
        mPending.invoke(result(ok, ok ? data.getStringExtra("type") : null, ok ? data.getStringExtra("result") : null));
        mPending = null;
    }

    private static JSONObject result(boolean success, String type, String code) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("type", type);
        result.put("result", code);
        return result;
    }
}
