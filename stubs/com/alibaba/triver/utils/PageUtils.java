package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PageUtils {
    public static java.lang.Object getRecentUrl(com.alibaba.ariver.app.api.App p0) { return null; }
    public static java.lang.CharSequence pageNameFilter(java.lang.String p0) { return null; }
    public static boolean isFirstPage(com.alibaba.ariver.app.api.model.AppConfigModel p0, java.lang.String p1) { return false; }
    public static boolean isFirstTab(java.lang.Object p0, java.lang.String p1) { return false; }
}
