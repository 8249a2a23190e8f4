package com.alibaba.triver.flutter.canvas.backend;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FCanvasLocalImagePlugin {
    public FCanvasLocalImagePlugin() {
    }
    public FCanvasLocalImagePlugin(java.lang.String p0, java.lang.Object p1) {
    }
}
