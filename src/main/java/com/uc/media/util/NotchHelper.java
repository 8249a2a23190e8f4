/*
 * Computes the pixel height of the top screen cutout once and caches it in a static field, where
 * -1 means not yet computed. Below Android 8.1 the value is 0. Before Android 10, on devices whose
 * brand contains "huawei", it asks the vendor notch API by reflection. When that yields nothing,
 * it falls back to the status bar height from resources or a dp default.
 */
package com.uc.media.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

abstract class NotchHelper {

    /*
     * 返回顶部遮挡区的高度（px）：华为机型取 HwNotchSizeUtil.getNotchSize() 的高度，
     * 取不到时使用系统状态栏高度。结果会被缓存。
     */
    static int getTopInset(Context ctx) {
        // Only the first call computes. Later calls return the cached value whatever ctx they
        // pass, so a first call with a null ctx caches 0.
        if (cachedInset < 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                cachedInset = 0;
            } else {
                int result = 0;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // String.valueOf turns a null BRAND into "null", so manufacturer is never null
                    // here.
                    String manufacturer = String.valueOf(Build.BRAND);
                    if (manufacturer != null && manufacturer.length() > 0) {
                        manufacturer = manufacturer.toLowerCase(Locale.getDefault());
                    } else {
                        manufacturer = "";
                    }

                    // HwNotchSizeUtil 只存在于华为机型上
                    if (manufacturer.contains("huawei")) {
                        Class utilCls;
                        try {
                            utilCls = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                        } catch (Throwable e) {
                            com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.g.a(e);
                            utilCls = null;
                        }
                        Method getNotchSize = null;
                        try {
                            getNotchSize = Reflect.findMethod(utilCls, "getNotchSize");
                        } catch (Throwable e) {
                        }
                        // When the class or method is missing, getNotchSize is null and
                        // Reflect.invoke returns null for int[].class, leaving result at 0.
                        int[] size = (int[]) Reflect.invoke(int[].class, null, getNotchSize);
                        // Only a two-element array is accepted, and its index 1 is taken as the
                        // inset.
                        result = (size != null && size.length == 2) ? size[1] : 0;
                    }
                }

                // 识别不到异形屏尺寸
                if (result <= 0) {
                    result = 0;
                    if (ctx != null) {
                        // 读取系统状态栏高度
                        try {
                            int defaultDp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? 24 : 25;
                            Resources res = ctx.getResources();
                            int resid = res.getIdentifier("status_bar_height", "dimen", "android");
                            // Without the resource, the default dp is scaled and rounded up. For
                            // example, 24 dp at density 2.625 gives 63 px.
                            result = (resid > 0) ? res.getDimensionPixelSize(resid)
                                    : (int) Math.ceil((defaultDp * res.getDisplayMetrics().density));
                        } catch (Throwable t) {
                            // null
                        }
                    }
                }

                // Stored even when it is 0, so a failed lookup is not retried.
                cachedInset = result;
            }
        }
        return cachedInset;
    }

    private static int cachedInset = -1;
}
