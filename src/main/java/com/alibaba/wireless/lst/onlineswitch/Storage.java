package com.alibaba.wireless.lst.onlineswitch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the last switch values of a group in SharedPreferences, so they hold before the remote
 * config has arrived.
 */
public class Storage {

    /**
     * Gives the device id the switches are bound to.
     */
    public interface DeviceIDGetter {
        String getDeviceID();
    }

    private final SharedPreferences preferences;

    public Storage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void save(Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit().clear();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }
}
