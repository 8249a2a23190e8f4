package com.alibaba.ability;


/** Stand-in for the MegaAbility host (outside host program, not fetched): typed reads from an ability's parameter map; a missing or mistyped value gives the default. */
public class MegaUtils {
    public static java.lang.String getStringValue(java.util.Map<java.lang.String, ?> params, java.lang.String key, java.lang.String def) {
        java.lang.Object value = params == null ? null : params.get(key);
        return value instanceof java.lang.String ? (java.lang.String) value : def;
    }

    public static java.lang.Boolean getBooleanValue(java.util.Map<java.lang.String, ?> params, java.lang.String key, java.lang.Boolean def) {
        java.lang.Object value = params == null ? null : params.get(key);
        return value instanceof java.lang.Boolean ? (java.lang.Boolean) value : def;
    }

    public static java.util.List<?> getListValue(java.util.Map<java.lang.String, ?> params, java.lang.String key) {
        java.lang.Object value = params == null ? null : params.get(key);
        return value instanceof java.util.List ? (java.util.List<?>) value : null;
    }

    public static java.util.Map<?, ?> getMapValue(java.util.Map<java.lang.String, ?> params, java.lang.String key) {
        java.lang.Object value = params == null ? null : params.get(key);
        return value instanceof java.util.Map ? (java.util.Map<?, ?>) value : null;
    }
}
