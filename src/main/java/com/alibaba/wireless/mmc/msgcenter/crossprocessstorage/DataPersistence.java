/*
 * Reads and writes string values in one private SharedPreferences file, but only in the main
 * process. In any other process, writes are dropped and reads return the default as a string.
 */
package com.alibaba.wireless.mmc.msgcenter.crossprocessstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.mmc.msgcenter.Process;

public class DataPersistence {


    private static String NAME = "lst-message-center-sdk-cross-process-storage";

    public static void save(Context context, String key, String value) {
        if (!Process.isMainProcess(context)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted before the provider's update goes
        // on to send its change notification.
        editor.commit();
    }

    /**
     * Despite the name, returns the stored string. For example, default false with no entry gives
     * "false".
     */
    public static String getBoolean(Context context, String key, boolean value) {
        if (!Process.isMainProcess(context)) {
            return String.valueOf(value);
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, String.valueOf(value));
    }

}
