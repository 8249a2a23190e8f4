package com.alibaba.triver.embed.camera.base;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): a camera frame size. */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
}
