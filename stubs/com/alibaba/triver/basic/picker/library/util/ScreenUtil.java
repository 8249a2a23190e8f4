package com.alibaba.triver.basic.picker.library.util;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ScreenUtil {
    public static float dpToPx(int p0) { return 0; }
}
