package com.alibaba.ariver.app.api.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AnimUtils {
    public static int getAnimResId(java.lang.Object p0, java.lang.String p1) { return 0; }
}
