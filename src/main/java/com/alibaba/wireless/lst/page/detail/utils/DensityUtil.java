/*
 * Converts pixels to dp using the system density, rounded half up: 3px at density 2 gives 1.5 +
 * 0.5, which is 2.
 */
package com.alibaba.wireless.lst.page.detail.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
