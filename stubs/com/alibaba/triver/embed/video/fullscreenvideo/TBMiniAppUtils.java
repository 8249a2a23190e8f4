package com.alibaba.triver.embed.video.fullscreenvideo;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBMiniAppUtils {
    public static boolean isWifiConnected(java.lang.Object p0) { return false; }
    public static void setRequestedOrientation(java.lang.Object p0, int p1) { }
}
