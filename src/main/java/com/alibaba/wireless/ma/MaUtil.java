package com.alibaba.wireless.ma;

import android.app.Activity;
import android.content.Intent;

/**
 * Scan helpers shared by the scan screens.
 */
public class MaUtil {

    /**
     * Opens CaptureCodeResultParseActivity, which resolves the scanned code (remotely for 1688 short
     * codes) and routes to its target.
     */
    public static void startCaptureCodeParse(Activity activity, String code) {
        Intent intent = new Intent(activity, CaptureCodeResultParseActivity.class);
        intent.putExtra("codeValue", code);
        activity.startActivity(intent);
    }
}
