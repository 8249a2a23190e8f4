package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVKernelUtils {
    public static java.lang.Object getClientVersion() { return null; }
    public static boolean isDebug() { return false; }
}
