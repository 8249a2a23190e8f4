/*
 * Static helpers that turn dp and sp into whole pixels through the display metrics, read screen
 * size and view positions, and pin an Activity's font scale to 1.
 */
package com.alibaba.wireless.dpl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

/**
 * Sizes and positions of views and the screen.
 */
public class UIUtils {

    public static int dp(Context context, float dp) {
        // applyDimension multiplies by density; at density 3, 1.5dp is 4.5 and Math.round gives 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dp(context, dp);
    }

    public static int sp(Context context, float sp) {
        // Uses the scaled density, so the result also grows with the system font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether some part of the view is on screen: shown, attached and not clipped away.
     */
    public static boolean realVisible(View view) {
        // getLocalVisibleRect is false when the view is fully clipped; the Rect itself is thrown
        // away.
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        // Screen coordinates include the window's offset, unlike the window-relative helpers
        // below.
        view.getLocationOnScreen(location);
        return location;
    }

    public static int leftInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    public static int bottomInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Top in the window plus height; a view at y 200 that is 100 high gives 300.
        return location[1] + view.getHeight();
    }

    /**
     * Keeps text at its own size whatever the system font scale.
     */
    public static void closeFontScale(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }
    }
}
