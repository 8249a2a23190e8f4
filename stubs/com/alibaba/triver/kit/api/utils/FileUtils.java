package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FileUtils {
    public static java.io.File getLocalFilePath(android.content.Context p0, java.lang.String p1) { return null; }
    public static java.lang.String getMD5(java.lang.String p0) { return null; }
    public static java.lang.String filePathToApUrl(java.lang.String p0, java.lang.String p1) { return null; }
    public static java.lang.String webResourceResponseToStr(android.webkit.WebResourceResponse p0) { return null; }
    public static java.lang.String loadResourceString(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { return null; }
    public static java.lang.String getClientExtendConfig() { return null; }
    public static java.lang.String apUrlToFilePath(java.lang.String p0) { return null; }
}
