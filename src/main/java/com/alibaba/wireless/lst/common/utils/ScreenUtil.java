/*
 * Reads display sizes and resources through the application context held by AppInfo.INSTANCE, or
 * through a passed Context. dpToPx scales by the display density and rounds the result. The plain
 * getters read the resources' display metrics. The Real getters ask the default display for its
 * real metrics on API 17 and above, and fall back to the plain getters below that.
 */
package com.alibaba.wireless.lst.common.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static int dpToPx(int dp) {
        // Example: density 2.0 with dp 5 gives 10, and density 1.5 with dp 3 gives 4.5, which
        // rounds to 5.
        return Math.round(AppInfo.INSTANCE.application().getResources().getDisplayMetrics().density * dp);
    }

    public static int dpToPx(float dp) {
        return Math.round(AppInfo.INSTANCE.application().getResources().getDisplayMetrics().density * dp);
    }

    public static int getScreenHeight(Context context) {
        // Returns 0 for a null context instead of throwing.
        return context != null ? context.getResources().getDisplayMetrics().heightPixels : 0;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, so
        // the result then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : 0;
    }

    public static int getRealScreenWidth() {
        WindowManager windowManager = (WindowManager) AppInfo.INSTANCE.application().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        } else {
            return getScreenWidth(AppInfo.INSTANCE.application());
        }
    }

    public static int getRealScreenHeight() {
        WindowManager windowManager = (WindowManager) AppInfo.INSTANCE.application().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } else {
            return getScreenHeight(AppInfo.INSTANCE.application());
        }
    }

    public static String getString(int resId) {
        return AppInfo.INSTANCE.application().getString(resId);
    }
}
