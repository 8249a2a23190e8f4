/*
 * Process-wide static settings with plain getters and setters; the debug flag gates the debug-only
 * output of Log and AliThreadPool.
 */
package com.alibaba.wireless.core.util;

/**
 * @Description: 全局的一些设置
 */
public class Global {
    /**
     * Defaults to false, so debug, info and verbose logging stay off until setDebug(true).
     */
    private static boolean debug;

    private static boolean isGray = false;

    public static boolean CLOSE_WHITE_LIST_VALIDATE = false;

    public static boolean OPEN_WEB_URL_DEV_TOOL = false;

    public static boolean MTOP_TEST = false;

    private static String advertisingUrl;//广告url

    public static void setDebug(boolean debug) {
        Global.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isGray() {
        return isGray;
    }

    public static void setGray(boolean b) {
        isGray = b;
    }

    public static void setAdvertisingUrl(String advertisingUrl) {
        Global.advertisingUrl = advertisingUrl;
    }

    public static String getAdvertisingUrl() {
        return advertisingUrl;
    }
}
