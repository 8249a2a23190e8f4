package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ExecutorUtils {
    public static java.lang.Object runOnMain(java.lang.Object p0, int p1) { return null; }
    public static boolean isMainThread() { return false; }
    public static void execute(com.alibaba.ariver.kernel.common.service.executor.ExecutorType p0, java.lang.Runnable p1) { }
    public static java.lang.Object execute(com.alibaba.ariver.kernel.common.service.executor.ExecutorType p0, java.lang.Object p1) { return null; }
    public static java.lang.Object runNotOnMain(com.alibaba.ariver.kernel.common.service.executor.ExecutorType p0, java.lang.Object p1) { return null; }
    public static java.lang.Object runOnMain(java.lang.Object p0) { return null; }
}
