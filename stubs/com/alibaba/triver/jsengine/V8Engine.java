package com.alibaba.triver.jsengine;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class V8Engine {
    public static boolean isInitialize() { return false; }
    public static boolean Initialize(java.lang.Object p0) { return false; }
}
