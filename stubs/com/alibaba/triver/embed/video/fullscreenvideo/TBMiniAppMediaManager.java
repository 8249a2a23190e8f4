package com.alibaba.triver.embed.video.fullscreenvideo;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBMiniAppMediaManager {
    public static void start() { }
    public static void pause() { }
    public static void seekTo(int p0) { }
    public static void setSpeed(float p0) { }
    public static java.lang.Object instance() { return null; }
    public static boolean isPlaying() { return false; }
}
