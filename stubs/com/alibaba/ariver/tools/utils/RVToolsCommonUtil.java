package com.alibaba.ariver.tools.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVToolsCommonUtil {
    public static android.app.Application getApplicationContext() { return null; }
}
