package com.alibaba.triver.basic.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AddToDesktopBridgeExtension {
    static void addToDesktopCall(android.content.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, boolean p5) { }
}
