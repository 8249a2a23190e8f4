package com.alibaba.ariver.kernel.common.security;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SecurityUtils {
    public static boolean checkUrlCanStartInPushWindow(java.lang.String p0) { return false; }
}
