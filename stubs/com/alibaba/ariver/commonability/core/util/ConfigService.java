package com.alibaba.ariver.commonability.core.util;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ConfigService {
    static java.lang.String getString(java.lang.String p0, java.lang.String p1, java.lang.String p2) { return null; }
    static boolean getBoolean(java.lang.String p0, boolean p1) { return false; }
}
