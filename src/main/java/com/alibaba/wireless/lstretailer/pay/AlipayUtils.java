/*
 * Reports whether a fixed package is installed: asking PackageManager for its package info
 * succeeds only when it is, and any Throwable counts as absent.
 */
package com.alibaba.wireless.lstretailer.pay;

import android.content.Context;
import android.content.pm.PackageManager;

public class AlipayUtils {

    public static boolean isAlipayInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean isAlipayInstall = false;
        try {
            packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
            isAlipayInstall = true;
        } catch (Throwable e) {

        }
        return isAlipayInstall;
    }
}
