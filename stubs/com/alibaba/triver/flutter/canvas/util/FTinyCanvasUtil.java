package com.alibaba.triver.flutter.canvas.util;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FTinyCanvasUtil {
    public static boolean isEmbedMixRender(android.view.View p0) { return false; }
    public static android.view.View findCanvasViewContainer(android.view.View p0) { return null; }
    public static float px2dip(android.content.Context p0, float p1) { return 0; }
}
