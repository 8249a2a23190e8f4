package com.alibaba.triver.embed.camera.base;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AspectRatio {
    public static void clearCache() { }
    public static com.alibaba.triver.embed.camera.base.AspectRatio of(int p0, int p1) { return null; }
}
