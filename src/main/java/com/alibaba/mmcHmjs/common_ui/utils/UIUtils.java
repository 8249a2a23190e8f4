/*
 * Size helpers over the context's display metrics: converting dp to whole pixels rounded to the
 * nearest, and reading the display's width and height in pixels.
 */
package com.alibaba.mmcHmjs.common_ui.utils;

import android.content.Context;
import android.util.TypedValue;

public class UIUtils {

    /**
     * For example, 16 dp at density 2.75 gives 44 px.
     */
    public static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
