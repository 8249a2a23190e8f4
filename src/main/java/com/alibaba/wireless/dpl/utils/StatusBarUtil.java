/*
 * Static helpers on an Activity's window: light and dark mode toggle one system UI bit,
 * transparentStatusBar lays the page out under a clear bar, and getStatusBarHeight reads the
 * platform dimension. A null activity makes each activity method return with no effect.
 */
package com.alibaba.wireless.dpl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look: light mode shows dark icons (for light pages), dark mode light icons.
 */
public class StatusBarUtil {

    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    public static void setDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        // The light-status-bar flag exists from API 23 (M); older versions keep their icons.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets and AND-NOT clears that one bit, leaving other flags as they were.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the page draw under a transparent status bar.
     */
    public static void transparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be off and the bar-background flag on, or the window ignores
        // the status bar colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentStatusBar(Activity activity) {
        transparentStatusBar(activity);
    }
}
