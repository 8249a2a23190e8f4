// Stand-in for Dinamic (v2) size helper (outside renderer, not fetched): "12ap" is 12/375 of the
// screen width, "12np"/"12dp" are density pixels, a plain number is "ap".
package com.taobao.android.dinamic.property;

import android.content.Context;

import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

public class ScreenTool {
    public static int getPx(Context context, Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String s = String.valueOf(value).trim().toLowerCase();
        try {
            if (s.endsWith("np") || s.endsWith("dp")) {
                return dip2px(context, Float.parseFloat(s.substring(0, s.length() - 2)));
            }
            if (s.endsWith("ap")) {
                s = s.substring(0, s.length() - 2);
            }
            return DXScreenTool.ap2px(context, Float.parseFloat(s));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int dip2px(Context context, float dip) {
        return DXScreenTool.dip2px(context, dip);
    }
}
