// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): screen sizes (v2).
package com.taobao.pha.core.v2.utils;

import android.content.res.Resources;

public class CommonUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getSystemHeight(String name) {
        int id = Resources.getSystem().getIdentifier(name, "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }
}
