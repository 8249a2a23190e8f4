package com.alibaba.triver.embed.camera.base;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): a camera preview's aspect ratio. */
public class AspectRatio {
    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }
    public static void clearCache() { }
    public static com.alibaba.triver.embed.camera.base.AspectRatio of(int x, int y) { return new AspectRatio(x, y); }
}
