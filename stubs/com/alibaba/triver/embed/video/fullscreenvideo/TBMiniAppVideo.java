package com.alibaba.triver.embed.video.fullscreenvideo;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBMiniAppVideo {
    public static final java.lang.Object FULLSCREEN_ORIENTATION = null;
    public static final boolean WIFI_TIP_DIALOG_SHOWED = false;
    public static void backPress() { }
}
