package com.alibaba.android.prefetchx.plugin.jsmodule;


/** Stand-in for the PrefetchX host (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PXJConfig {
    public static final boolean JSSERVICE_ENABLE = false;
    public static final long TIMEOUT_INTERVAL = 0;
    public static final long MAX_MEMORY = 0;
    public static final boolean JSMODULE_ENABLE = false;
    public static final int MAX_LENGTH = 0;
}
