package com.alipay.android.phone.lst.scan;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * For a screen opened with a "refUrl": the code is handed on to that page as its "barCode"
 * parameter.
 */
public class ScanResultThenNavHandler implements ScanResultHandler {
    private final String refUrl;
    private final Router router;

    public ScanResultThenNavHandler(Intent intent, Router router) {
        Uri data = intent.getData();
        refUrl = data == null ? null : data.getQueryParameter("refUrl");
        this.router = router;
    }

    @Override
    public boolean handle(MaScanResult result) {
        if (TextUtils.isEmpty(refUrl)) {
            return false;
        }
        router.route(Uri.parse(refUrl).buildUpon().appendQueryParameter("barCode", result.text).build().toString());
        return true;
    }
}
