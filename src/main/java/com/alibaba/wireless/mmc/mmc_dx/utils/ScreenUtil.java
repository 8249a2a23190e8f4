/*
 * Pixel sizes from the context's display metrics: a dp value converted to pixels, and the screen
 * width in pixels.
 */
package com.alibaba.wireless.mmc.mmc_dx.utils;

import android.content.Context;
import android.util.TypedValue;

/** Screen sizes for the DinamicX handlers and toasts. */
public class ScreenUtil {
    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                                    context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
