package com.alibaba.triver.kit.api.event;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ThreadMode {
    public static final java.lang.Object UI_THREAD = null;
    public static final java.lang.Object UI_POSTING = null;
}
