package com.alibaba.triver.map.wrap.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceUtils {
    public static java.lang.Object loadImage(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.Object p2) { return null; }
    public static interface ImageCallback {
        default void onFinish(android.graphics.Bitmap p0) { }
    }
}
