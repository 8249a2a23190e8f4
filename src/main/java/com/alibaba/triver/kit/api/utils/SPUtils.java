/*
 * Wraps SharedPreferences for the "triver" file, plus a caller-named file for the string
 * overloads, storing every value as a string and parsing it back on read. Each call gets the
 * application context from getContext, which throws when no RVEnvironmentService is registered.
 * initIfNeed bulk-loads the remote config group "triver_sp_config" into the same file. It skips
 * the load when the stored config version matches, and it removes stored keys named in the delete
 * list carried in that config.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

public class SPUtils {
    private static final String KEY_CONFIG_VERSION = "_config_version";
    private static final String NAME_SPACE = "triver";
    public static final String ORANGE_KEY_WINDMILL_DELETE_LIST = "_delete_list";     // 从配置文件中 对应每次要删数据的 key

    /**
     * Stores the value as the text "true" or "false", so it must be read back with readBoolean;
     * SharedPreferences.getBoolean on this key would throw ClassCastException.
     */
    public static void writeBoolean(String key, boolean value) {
        getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().putString(key, value + "").apply();
    }

    /**
     * Boolean.parseBoolean never throws, so any stored text other than "true" (ignoring case)
     * reads as false rather than defaultVal; for example, a stored "yes" returns false.
     */
    public static boolean readBoolean(String key, boolean defaultVal) {
        String value = getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).getString(key, defaultVal + "");
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultVal;
        }
    }


    public static void writeInt(String key, int value) {
        getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().putString(key, value + "").apply();
    }

    /**
     * Stored text that is not a valid int falls back to defaultVal. Examples are "12a", or
     * "5000000000" written by writeLong.
     */
    public static int readInt(String key, int defaultVal) {
        String value = getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).getString(key, defaultVal + "");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultVal;
        }
    }


    public static void writeLong(String key, long value) {
        getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().putString(key, value + "").apply();
    }

    /**
     * Stored text that is not a valid long falls back to defaultVal, for example a value written
     * as a non-numeric string.
     */
    public static long readLong(String key, long defaultVal) {
        String value = getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).getString(key, defaultVal + "");
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Every read and write depends on this, so all SPUtils calls fail with RuntimeException until
     * RVEnvironmentService is available.
     */
    private static Context getContext() {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService != null) {
            return environmentService.getApplicationContext();
        }
        throw new RuntimeException("RVEnvironmentService is necessary");
    }

    public static void writeString(String key, String value) {
        getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void writeString(String namespace, String key, String value) {
        getContext().getApplicationContext().getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readString(String key, String defaultVal) {
        return getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).getString(key, defaultVal);
    }

    public static String readString(String namespace, String key, String defaultVal) {
        return getContext().getApplicationContext().getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, defaultVal);
    }

    public static void remove(String key) {
        getContext().getApplicationContext().getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Returns early only when the new and stored versions are both non-empty and equal, so a
     * missing version on either side re-applies the whole group. "_config_version" is itself one
     * of the copied entries, which is what the next run compares against.
     */
    public static void initIfNeed() {
        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        if (proxy != null) {
            Map<String, String> configMap = proxy.getConfigsByGroup("triver_sp_config");
            if (configMap != null && !configMap.isEmpty()) {
                SharedPreferences sp = getContext().getApplicationContext().getSharedPreferences(NAME_SPACE,
                    Context.MODE_PRIVATE);

                SharedPreferences.Editor edit = sp.edit();

                String newVersion = configMap.get(KEY_CONFIG_VERSION);
                String oldVersion = sp.getString(KEY_CONFIG_VERSION, "");

                if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(oldVersion) &&
                    TextUtils.equals(newVersion, oldVersion)) {
                    return;
                }

                String delegateKeys = null;
                // Taking the delete list out of configMap keeps it from being stored as a
                // preference; this changes the map returned by the proxy.
                if (configMap.containsKey(ORANGE_KEY_WINDMILL_DELETE_LIST)) {
                    delegateKeys = configMap.remove(ORANGE_KEY_WINDMILL_DELETE_LIST);
                }

                for (String key : configMap.keySet()) {
                    edit.putString(key, configMap.get(key));
                }

                // The delete list is a JSON array of key names, such as ["a","b"]. Only keys
                // already stored before this edit are removed. Android applies an editor's
                // removals before its puts, so a key that is in both the delete list and the
                // config ends up with the new config value.
                if (!TextUtils.isEmpty(delegateKeys)) {
                    for (String key : (Iterable<String>) (Iterable) JSON.parseArray(delegateKeys)) {
                        if (sp.contains(key)) {
                            edit.remove(key);
                        }
                    }
                }
                edit.apply();
            }
        }
    }
}
