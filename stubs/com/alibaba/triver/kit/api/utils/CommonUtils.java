/*
 * Most members return a fixed false, 0 or null, or do nothing; only parseColor and appUrlQuery
 * compute a result, using Android's Color and Uri.Builder.
 */
package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CommonUtils {
    /** The color a "#rrggbb" style string names; 0 when it names none. */
    public static int parseColor(String color) {
        try {
            // Color.parseColor throws IllegalArgumentException on a name it does not know, and the
            // catch turns that into 0; a parsed "#00000000" also gives 0, so the two cases look
            // the same to the caller.
            return android.graphics.Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0;
        }
    }
    public static long getSimpleRequestDelayTime() { return 0; }
    public static java.lang.Object removeShareUrl() { return null; }
    public static android.net.Uri removeUrlParameter(android.net.Uri p0, java.lang.String p1) { return null; }
    public static boolean isApkDebug() { return false; }
    public static boolean closeGetTopPublishConfig() { return false; }
    public static java.util.Map<? extends java.lang.String,? extends java.lang.Object> getBasicAppMonitorData(com.alibaba.ariver.app.api.App p0) { return null; }
    public static int dip2px(android.content.Context p0, int p1) { return 0; }
    public static int dip2px(android.content.Context p0, float p1) { return 0; }
    public static boolean closePreloadScheduler() { return false; }
    public static boolean closePreloadSchedulerPoints(com.alibaba.triver.kit.api.preload.core.PreloadScheduler.PointType p0) { return false; }
    public static java.lang.String md5(java.lang.String p0) { return null; }
    public static boolean isApkDebug(android.app.Application p0) { return false; }
    public static java.lang.String getPluginIdFromPageUrl(java.lang.String p0) { return null; }
    public static java.lang.String getPluginVersion(java.lang.String p0, com.alibaba.ariver.app.api.Page p1) { return null; }
    public static void commitViewHit(com.alibaba.triver.kit.api.Page p0, java.lang.String p1, android.util.Pair p2) { }
    public static java.lang.String buildFeedBackFromPage(com.alibaba.triver.kit.api.Page p0) { return null; }
    public static java.lang.String getPathFromUri(android.content.Context p0, android.net.Uri p1) { return null; }
    public static void monitorAuthorizeApi(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.app.api.Page p2, long p3, java.lang.String p4, java.lang.Object p5, java.lang.Object p6) { }
    public static void monitorAuthorizeApi(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.app.api.Page p2, long p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) { }
    public static java.lang.String md5(byte[] p0) { return null; }
    public static boolean isApkDebug(android.content.Context p0) { return false; }
    public static boolean isApkDebug(com.alibaba.triver.TriverActivity p0) { return false; }
    /** The url with each entry of the object added as a query parameter; null values are left out. */
    public static android.net.Uri appUrlQuery(android.net.Uri uri, com.alibaba.fastjson.JSONObject query) {
        android.net.Uri.Builder builder = uri.buildUpon();
        for (java.util.Map.Entry<String, Object> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }
    public static boolean isMiniAppDebug(android.os.Bundle p0) { return false; }
    public static boolean closePreloadSchedulerJob(java.lang.String p0) { return false; }
    public static java.lang.String getAppFrameType(java.lang.Object p0) { return null; }
    public static java.lang.String getProxyUrl(java.lang.String p0) { return null; }
    public static void setProxyUrl(java.lang.String p0, java.lang.String p1) { }
    public static void setProxyUrl(java.lang.String p0, java.lang.Object p1) { }
    public static boolean isFeedbackApp(java.lang.String p0) { return false; }
    public static java.lang.String encode(java.lang.String p0) { return null; }
}
