package com.alibaba.triver.triver_render.render;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ComponentJsCache {
    public static java.lang.String readComponentJsInWebViewResource() { return null; }
    public static java.lang.String getPreReleaseComponentJsUrl() { return null; }
    public static void setComponentJs(java.lang.String p0) { }
    public static void loadJsFromFile() { }
    public static java.lang.String getComponentJsUrl() { return null; }
    public static void saveJsToFile(java.lang.String p0) { }
}
