package com.alibaba.triver.resource;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppLimitChecker {
    public com.alibaba.fastjson.JSONObject getResultSync() { return null; }
    public static boolean isError(com.alibaba.fastjson.JSONObject p0) { return false; }
    public static java.lang.Object json2LimitResult(com.alibaba.fastjson.JSONObject p0) { return null; }
    public void startCheck(java.lang.String p0) { }
}
