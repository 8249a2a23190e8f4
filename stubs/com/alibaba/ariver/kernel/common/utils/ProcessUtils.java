package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ProcessUtils {
    public static boolean isMainProcess() { return false; }
    public static java.lang.String getProcessName() { return null; }
}
