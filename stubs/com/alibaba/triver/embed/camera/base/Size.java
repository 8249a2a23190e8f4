package com.alibaba.triver.embed.camera.base;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): a camera frame size. */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int p0, int p1) {
        mWidth = p0;
        mHeight = p1;
    }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
}
