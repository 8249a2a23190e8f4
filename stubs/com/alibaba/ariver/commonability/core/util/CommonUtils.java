package com.alibaba.ariver.commonability.core.util;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CommonUtils {
    public static long getLong(com.alibaba.fastjson.JSONObject p0, java.lang.String p1) { return 0; }
}
