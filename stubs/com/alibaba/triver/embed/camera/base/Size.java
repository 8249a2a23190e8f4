package com.alibaba.triver.embed.camera.base;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Size {
    public Size() {
    }
    public Size(int p0, int p1) {
    }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
}
