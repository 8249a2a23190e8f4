package com.alibaba.triver.basic.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PopPlayerBridgeExtension {
    public java.lang.Object showPoplayer(java.lang.String p0, java.lang.Object p1, com.alibaba.ariver.engine.api.bridge.model.ApiContext p2, java.lang.Object p3) { return null; }
}
