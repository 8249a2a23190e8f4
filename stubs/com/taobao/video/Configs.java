package com.taobao.video;


/** Stand-in for the Taobao video player SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Configs {
    public static final java.lang.Object CONTEXT = null;
    public static final java.lang.Object TOP_LAYOUT_HIDE = null;
    public static final java.lang.Object ONLY_SINGLE_TAB = null;
    public static final java.lang.Object PAGE_URL = null;
}
