package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class StatusBarUtils {
    public static void changeStyle(android.app.Activity p0, boolean p1) { }
    public static void changeStyle(com.alibaba.triver.TriverActivity p0, boolean p1) { }
}
