package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverSignUtils {
    public static java.lang.String stringToMD5(java.lang.String p0) { return null; }
    public static java.util.List<java.lang.String> sortString(java.util.Set p0) { return null; }
    public static java.lang.String generateSignStr(java.util.List p0) { return null; }
}
