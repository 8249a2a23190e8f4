// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): a crop ratio.
package com.taobao.android.pissarro.external;

public class AspectRatio {
    private final int x;
    private final int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getAspectRatioX() {
        return x;
    }

    public int getAspectRatioY() {
        return y;
    }
}
