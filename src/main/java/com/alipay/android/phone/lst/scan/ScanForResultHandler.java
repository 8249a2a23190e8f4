package com.alipay.android.phone.lst.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

/**
 * For a screen opened with "scanForResult=true": the first code goes back to the opener as the
 * local broadcast "com.velviria.scan.result" ("result" is the text, "type" is "qr" or "bar") and
 * the screen closes.
 */
public class ScanForResultHandler implements ScanResultHandler {
    private final Activity activity;
    private final boolean forResult;

    public ScanForResultHandler(Activity activity, Intent intent) {
        this.activity = activity;
        Uri data = intent.getData();
        forResult = data != null && "true".equals(data.getQueryParameter("scanForResult"));
    }

    @Override
    public boolean handle(MaScanResult result) {
        if (!forResult) {
            return false;
        }
        Intent answer = new Intent("com.velviria.scan.result");
        answer.putExtra("result", result.text);
        answer.putExtra("type", result.type == MaScanType.QR ? "qr" : "bar");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(answer);
        activity.finish();
        return true;
    }
}
