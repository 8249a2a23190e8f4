// Stand-in for DinamicX's size helper (outside renderer, not fetched): "ap" units are 1/375 of
// the screen width, dip units the display density.
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DXScreenTool {
    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int ap2px(Context context, float ap) {
        return Math.round(ap * getScreenWidth(context) / 375f);
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * getDensity(context));
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
