package com.alipay.android.phone.lst.util;

import android.content.Context;

/**
 * Real screen size for the scan preview, as the app's common ScreenUtil reads it.
 */
public class ScreenUtil {
    public static int getRealScreenWidth(Context context) {
        return com.alibaba.wireless.lst.common.utils.ScreenUtil.getRealScreenWidth();
    }

    public static int getRealScreenHeight(Context context) {
        return com.alibaba.wireless.lst.common.utils.ScreenUtil.getRealScreenHeight();
    }
}
