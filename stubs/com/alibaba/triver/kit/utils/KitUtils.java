package com.alibaba.triver.kit.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class KitUtils {
    public static java.lang.Object addEnable() { return null; }
    public static boolean newContentEnable() { return false; }
}
