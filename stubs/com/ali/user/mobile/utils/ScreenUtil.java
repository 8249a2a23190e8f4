/* Stand-in for the sign-in SDK's screen helper (outside SDK, not fetched): dp to px. */
package com.ali.user.mobile.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
