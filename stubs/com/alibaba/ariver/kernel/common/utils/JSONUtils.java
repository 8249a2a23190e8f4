/*
 * Every method ignores its arguments and returns a fixed null, zero or false, so the fallback
 * arguments given to getInt, getString and getBoolean never come back.
 */
package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JSONUtils {
    public static android.os.Bundle toBundle(com.alibaba.fastjson.JSONObject p0) { return null; }
    public static com.alibaba.fastjson.JSONObject getJSONObject(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, java.lang.Object p2) { return null; }
    public static com.alibaba.fastjson.JSONObject parseObject(java.lang.String p0) { return null; }
    public static java.lang.String getString(com.alibaba.fastjson.JSONObject p0, java.lang.String p1) { return null; }
    public static int getInt(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, int p2) { return 0; }
    public static java.util.Map jsonToMap(com.alibaba.fastjson.JSONObject p0, java.util.HashMap p1) { return null; }
    public static java.lang.String getString(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, java.lang.Object p2) { return null; }
    public static java.lang.String getString(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, java.lang.String p2) { return null; }
    public static boolean getBoolean(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, boolean p2) { return false; }
    public static java.util.List<java.lang.String> toStringArray(com.alibaba.fastjson.JSONArray p0) { return null; }
    public static com.alibaba.fastjson.JSONArray getJSONArray(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, java.lang.Object p2) { return null; }
}
