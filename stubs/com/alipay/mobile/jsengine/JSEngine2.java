package com.alipay.mobile.jsengine;


/** Stand-in for the Alipay JS engine (outside engine, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JSEngine2 {
    public static boolean isInitialized() { return false; }
    public static boolean Initialize(com.alipay.mobile.jsengine.Delegate p0) { return false; }
}
