// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): an output size.
package com.taobao.android.pissarro.external;

public class BitmapSize {
    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
