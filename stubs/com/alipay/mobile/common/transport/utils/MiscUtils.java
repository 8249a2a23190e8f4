package com.alipay.mobile.common.transport.utils;


/** Stand-in for the mPaaS framework and RPC SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MiscUtils {
    public static boolean isDebugger(java.lang.Object p0) { return false; }
}
