/*
 * Builds the JSON answer a page gets for getSystemInfo, and refreshes the parts of a kept answer
 * that may change. getSystemInfo fills the device, screen, status bar and version fields, adds the
 * host's ExtraSystemInfo when one is given, and ends by calling updateSetting. A fresh answer and
 * a refreshed one therefore carry the same window and permission keys. Sizes are reported in dp,
 * as pixels divided by the density and then rounded.
 */
package com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers a page's getSystemInfo: device, screen and window sizes, app version and the
 * permissions the user has granted.
 */
public class SystemInfoService {

    public JSONObject getSystemInfo(Activity activity, ExtraSystemInfo extra) {
        JSONObject result = new JSONObject();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        result.put("brand", Build.BRAND);
        result.put("model", Build.MODEL);
        result.put("platform", "Android");
        result.put("system", Build.VERSION.RELEASE);
        result.put("pixelRatio", metrics.density);
        // For example, 1080 px at density 3.0 is reported as 360.
        result.put("screenWidth", Math.round(metrics.widthPixels / metrics.density));
        result.put("screenHeight", Math.round(metrics.heightPixels / metrics.density));
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the framework's status_bar_height dimen. If that resource is not
        // found its id is 0, and the height is reported as 0.
        int statusBar = statusBarId > 0 ? activity.getResources().getDimensionPixelSize(statusBarId) : 0;
        result.put("statusBarHeight", Math.round(statusBar / metrics.density));
        try {
            // If the package cannot be found, the key is still set, to "".
            result.put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            result.put("version", "");
        }
        if (extra != null) {
            // Battery is sent as text with a percent sign, so 85 becomes "85%". The title bar
            // height is given in pixels and converted to dp like the screen sizes.
            result.put("currentBattery", extra.currentBattery + "%");
            result.put("titleBarHeight", Math.round(extra.titleBarHeight / metrics.density));
            result.put("language", extra.language);
            result.put("fontSizeSetting", extra.fontSizeSetting);
        }
        updateSetting(activity, result);
        return result;
    }

    /**
     * Refreshes what can change while a cached answer is kept: window size and permissions.
     */
    public void updateSetting(Activity activity, JSONObject result) {
        // A null activity or a null result makes the call do nothing.
        if (activity == null || result == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        android.view.View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        // Before layout the decor view measures 0, so the screen size is used instead. Once laid
        // out, the window size can differ from the screen size.
        int width = decor != null && decor.getWidth() > 0 ? decor.getWidth() : metrics.widthPixels;
        int height = decor != null && decor.getHeight() > 0 ? decor.getHeight() : metrics.heightPixels;
        result.put("windowWidth", Math.round(width / metrics.density));
        result.put("windowHeight", Math.round(height / metrics.density));
        result.put("cameraAuthorized", granted(activity, Manifest.permission.CAMERA));
        result.put("locationAuthorized", granted(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        // Album access is reported from the write-external-storage permission.
        result.put("albumAuthorized", granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        result.put("microphoneAuthorized", granted(activity, Manifest.permission.RECORD_AUDIO));
        // Unlike the other keys, this is not a permission check but whether notifications are
        // enabled for the app.
        result.put("notificationAuthorized", NotificationManagerCompat.from(activity).areNotificationsEnabled());
    }

    private static boolean granted(Activity activity, String permission) {
        // checkCallingOrSelfPermission also counts the process's own grants, so outside an IPC
        // call it reports this app's own permission.
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * What the page's host adds to the answer.
     */
    public static class ExtraSystemInfo {
        public int currentBattery;
        /**
         * Given in pixels; getSystemInfo converts it to dp.
         */
        public int titleBarHeight;
        public String language;
        public float fontSizeSetting;

        public static ExtraSystemInfo create() {
            return new ExtraSystemInfo();
        }
    }
}
