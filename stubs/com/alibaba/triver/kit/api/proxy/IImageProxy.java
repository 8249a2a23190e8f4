package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IImageProxy {
    default void loadImage(java.lang.String p0, java.lang.Object p1, java.lang.Object p2) { }
    public static interface ImageListener {
        default void onImageFinish(android.graphics.drawable.Drawable p0) { }
    }
    public static class ImageStrategy {
        public java.lang.Object blurRadius;
        public void onImageFinish(android.graphics.drawable.Drawable p0) { }
    }
}
