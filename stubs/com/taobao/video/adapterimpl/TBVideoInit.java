package com.taobao.video.adapterimpl;


/** Stand-in for the Taobao video player SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBVideoInit {
    public static void init(android.content.Context p0) { }
}
