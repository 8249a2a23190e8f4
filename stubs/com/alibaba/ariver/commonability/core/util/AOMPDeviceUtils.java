package com.alibaba.ariver.commonability.core.util;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AOMPDeviceUtils {
    public static java.lang.String formatFileSize(long p0) { return null; }
    public static boolean isRooted() { return false; }
}
