package com.alibaba.ariver.resource.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVResourceUtils {
    public static int compareVersion(java.lang.Object p0, java.lang.Object p1) { return 0; }
}
