package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVTraceUtils {
    public static void traceBeginSection(java.lang.String p0) { }
    public static void traceEndSection(java.lang.String p0) { }
    public static void asyncTraceBegin(java.lang.String p0, int p1) { }
    public static void asyncTraceEnd(java.lang.String p0, int p1) { }
}
