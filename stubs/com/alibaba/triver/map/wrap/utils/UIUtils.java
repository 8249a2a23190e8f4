package com.alibaba.triver.map.wrap.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UIUtils {
    public static int dp2px(android.app.Activity p0, double p1) { return 0; }
}
