package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UrlUtils {
    public static java.lang.String getHash(java.lang.String p0) { return null; }
    public static android.net.Uri parseUrl(java.lang.String p0) { return null; }
    public static java.lang.String getParam(android.net.Uri p0, java.lang.String p1, java.lang.Object p2) { return null; }
    public static java.lang.String mergeUrl(java.lang.String p0, java.lang.String p1) { return null; }
}
