package com.alibaba.triver.flutter.canvas.backend;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FCanvasConfig {
    public static java.lang.Object getInitConfig() { return null; }
    public static boolean isCanvasRenderObjectBlackListHit(java.lang.String p0) { return false; }
    public static boolean enableCanvasRenderObjectCompletely() { return false; }
    public static boolean isCanvasRenderObjectWhiteListHit(java.lang.String p0) { return false; }
}
