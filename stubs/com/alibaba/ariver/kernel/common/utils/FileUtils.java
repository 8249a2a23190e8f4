package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FileUtils {
    public static java.lang.String combinePath(java.lang.String p0, java.lang.String p1) { return null; }
    public static java.lang.String getMimeType(java.lang.String p0) { return null; }
    public static java.lang.String getExtension(java.lang.String p0) { return null; }
    public static java.io.File getLocalFilePath(android.content.Context p0, java.lang.String p1) { return null; }
    public static byte[] loadResourceByte(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { return null; }
    public static byte[] webResourceResponseToByteArray(android.webkit.WebResourceResponse p0) { return null; }
    public static java.lang.String loadResourceString(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { return null; }
    public static void delete(java.io.File p0) { }
    public static boolean create(java.lang.String p0) { return false; }
    public static java.lang.String read(java.lang.Object p0) { return null; }
    public static byte[] loadResourceByte(com.alibaba.ariver.app.api.App p0, java.lang.Object p1) { return null; }
    public static java.lang.String getMD5(java.lang.String p0) { return null; }
}
