package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BrandZoneDrawableUtils {
    public static java.lang.Object getDrawable(java.lang.String p0) { return null; }
    public static void addDrawable(java.lang.String p0, android.graphics.drawable.Drawable p1) { }
}
