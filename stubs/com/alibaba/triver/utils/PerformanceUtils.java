package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PerformanceUtils {
    public static int getProcessPid(java.lang.String p0, android.content.Context p1) { return 0; }
    public static float getMemoryData(int p0, android.content.Context p1) { return 0; }
    public static float getDeviceTotalMemory() { return 0; }
}
