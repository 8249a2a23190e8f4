package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class URLUtils {
    public static java.util.Map<java.lang.String, java.lang.String> getUrlParams(java.lang.String p0) { return null; }
}
