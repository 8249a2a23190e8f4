package com.alipay.mobile.common.transport.utils;


/** Stand-in for the mPaaS framework and RPC SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class LogCatUtil {
    public static void debug(java.lang.String p0, java.lang.String p1) { }
}
