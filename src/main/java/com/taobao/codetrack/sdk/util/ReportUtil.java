package com.taobao.codetrack.sdk.util;

/**
 * Coverage report switches, refreshed by ConfigUtil from the remote config.
 */
public class ReportUtil {
    public static volatile boolean runtimeEnabled = true;
    public static volatile boolean protectEnabled = true;
}
