/*
 * Reads Android system properties by calling android.os.SystemProperties.get through reflection.
 * Any reflection failure is logged and turned into a fallback result instead of an exception.
 */
package com.alibaba.triver.kit.api.utils;

import android.text.TextUtils;

public class SystemProperties {

    private static final String TAG = "SystemProperties";

    /**
     * Returns "" when reflection fails; otherwise it returns whatever get reports for the key.
     */
    public static String getStringValue(String key) {
        String value = "";
        try {
            final Class<?> systemPropertiesClass = Class
                .forName("android.os.SystemProperties");
            final java.lang.reflect.Method getMethod = systemPropertiesClass
                .getMethod("get", String.class);
            value = (String) getMethod.invoke(systemPropertiesClass, key);
        } catch (final Exception e) {
            android.util.Log.e(TAG, "get() ERROR!!! Exception!", e);
        }
        return value;
    }

    /**
     * def serves both as the default passed to get and as the result when reflection fails.
     */
    public static String getStringValue(String key, String def) {
        String value = def;
        try {
            final Class<?> systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            final java.lang.reflect.Method getMethod = systemPropertiesClass
                    .getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(systemPropertiesClass, key, value);
        } catch (final Exception e) {
            android.util.Log.e(TAG, "get() ERROR!!! Exception!", e);
        }
        return value;
    }

    /**
     * Only the exact text "true" yields true. "TRUE", "1" or any other value yields false, and so
     * does a lookup failure unless def is "true".
     */
    public static boolean getBooleanValue(String key, String def) {
        String value = getStringValue(key, def);
        if ("true".equals(value))
            return true;
        else if ("false".equals(value))
            return false;
        else
            return false;
    }

    /**
     * The one-argument lookup yields "" for both a missing property and a reflection failure, so
     * either case matches only an empty expected value.
     */
    public static boolean hasKeyWithExpectedValue(String key, String expectedValue) {
        String ret = getStringValue(key);

        return TextUtils.equals(ret, expectedValue);
    }
}
