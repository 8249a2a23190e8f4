package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class InternationalUtil {
    public static java.lang.String getString(int p0) { return null; }
    public static java.lang.String getString(android.content.Context p0, int p1) { return null; }
    public static java.lang.String getString(com.alibaba.ariver.app.api.Page p0, int p1) { return null; }
}
