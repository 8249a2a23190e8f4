package com.alibaba.ariver.app.api;


/**
 * Stand-in for the Ariver mini-app kernel's start-param helper (outside host program, not fetched): the kernel gives a
 * page its typed start params: the boolean params it knows (a URL gives them as "YES"/"true" strings) become booleans,
 * and at an app's start the absent ones take their defaults. The other members are plain.
 */
public class ParamUtils {
    private static final String[] BOOLEAN_KEYS = {"pullRefresh", "canPullDown"};
    private static final boolean[] BOOLEAN_DEFAULTS = {false, true};

    public static void unifyAll(android.os.Bundle p0, boolean p1) {
        for (int i = 0; p0 != null && i < BOOLEAN_KEYS.length; i++) {
            Object value = p0.get(BOOLEAN_KEYS[i]);
            if (value instanceof String) {
                p0.putBoolean(BOOLEAN_KEYS[i], "YES".equalsIgnoreCase((String) value) || "true".equalsIgnoreCase((String) value));
            } else if (value == null && p1) {
                p0.putBoolean(BOOLEAN_KEYS[i], BOOLEAN_DEFAULTS[i]);
            }
        }
    }
    public static void filterCreatePageParams(android.os.Bundle p0) { }
    public static void mergeParams(android.os.Bundle p0, com.alibaba.fastjson.JSONObject p1) { }
}
