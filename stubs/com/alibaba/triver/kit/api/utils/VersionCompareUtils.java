package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class VersionCompareUtils {
    public static boolean aBiggerThanB(java.lang.String p0, java.lang.String p1) { return false; }
}
