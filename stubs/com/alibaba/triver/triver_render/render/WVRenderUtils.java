package com.alibaba.triver.triver_render.render;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WVRenderUtils {
    public static boolean closeGoBackEvent() { return false; }
    public static java.lang.String getBridgeToken(com.alibaba.ariver.app.api.Page p0) { return null; }
    public static java.lang.Object loadJsBridgeByPreload(java.util.Map p0, com.alibaba.ariver.app.api.Page p1, java.lang.Object p2) { return null; }
    public static java.lang.Object loadJsBridge(java.util.Map p0, com.alibaba.ariver.app.api.Page p1, java.lang.Object p2) { return null; }
}
