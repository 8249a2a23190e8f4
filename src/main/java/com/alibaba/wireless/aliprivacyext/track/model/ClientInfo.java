/*
 * Captures the app's package name and version, plus the OS release and device model, once at
 * construction.
 */
package com.alibaba.wireless.aliprivacyext.track.model;

import android.content.Context;
import android.os.Build;

import java.io.Serializable;

/**
 * The app and device a batch of privacy logs comes from.
 */
public class ClientInfo implements Serializable {
    public String appPackage;
    public String appVersion;
    public String osVersion;
    public String model;

    public ClientInfo(Context context) {
        appPackage = context.getPackageName();
        // A failed package lookup leaves an empty version instead of aborting construction.
        try {
            appVersion = context.getPackageManager().getPackageInfo(appPackage, 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
    }
}
