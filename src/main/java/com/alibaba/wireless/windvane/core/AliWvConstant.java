package com.alibaba.wireless.windvane.core;

/**
 * Switches of the web container's logging: isDebug lowers the log level to DEBUG,
 * allowLogToDisk lets AliWvLog write its log file.
 */
public class AliWvConstant {
    public static boolean isDebug;
    public static boolean allowLogToDisk;
}
