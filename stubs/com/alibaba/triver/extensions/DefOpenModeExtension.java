package com.alibaba.triver.extensions;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefOpenModeExtension implements com.alibaba.triver.point.TriverOpenModeProxy {
    public static final java.lang.Object MULTI_INSTANCE = null;
}
