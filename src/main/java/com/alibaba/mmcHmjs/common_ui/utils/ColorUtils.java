package com.alibaba.mmcHmjs.common_ui.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * The same colour (and alpha) at 80% of its brightness, for a pressed state.
     */
    public static int generateDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
