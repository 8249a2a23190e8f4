package com.alibaba.ariver.app.api;


/**
 * Stand-in for the Ariver mini-app kernel's start-param helper (outside host program, not fetched): the kernel gives a
 * page its typed start params: the boolean params it knows (a URL gives them as "YES"/"true" strings) become booleans,
 * and at an app's start the absent ones take their defaults. The other members are plain.
 */
public class ParamUtils {
    private static final String[] BOOLEAN_KEYS = {"pullRefresh", "canPullDown"};
    private static final boolean[] BOOLEAN_DEFAULTS = {false, true};

    public static void unifyAll(android.os.Bundle params, boolean fillDefaults) {
        for (int i = 0; params != null && i < BOOLEAN_KEYS.length; i++) {
            Object value = params.get(BOOLEAN_KEYS[i]);
            if (value instanceof String) {
                params.putBoolean(BOOLEAN_KEYS[i], "YES".equalsIgnoreCase((String) value) || "true".equalsIgnoreCase((String) value));
            } else if (value == null && fillDefaults) {
                params.putBoolean(BOOLEAN_KEYS[i], BOOLEAN_DEFAULTS[i]);
            }
        }
    }
    public static void filterCreatePageParams(android.os.Bundle p0) { }
    public static void mergeParams(android.os.Bundle p0, com.alibaba.fastjson.JSONObject p1) { }
}
