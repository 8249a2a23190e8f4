package com.alibaba.triver.kit.api.common;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRVMSizeUtil {
    public static int getVmSizeForPid(int p0) { return 0; }
}
