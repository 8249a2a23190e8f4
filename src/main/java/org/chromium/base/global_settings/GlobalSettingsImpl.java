/*
 * Static front for the global settings: every read and write goes to the one SettingsBackend held
 * in an AtomicReference. The static block picks that backend through SettingsSwitcher and falls
 * back to JavaGlobalSettings when the switcher returns null. enableNativeProxy can later replace
 * it with NativeGlobalSettings and push the values the earlier backend changed to native code. The
 * typed getters parse the stored string, so a malformed value makes getInt and getFloat throw
 * NumberFormatException, while getBoolean returns false for anything other than "true", ignoring
 * case.
 */
package org.chromium.base.global_settings;

import com.uc.webview.base.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class GlobalSettingsImpl {
    public static final int SETTINGS_STATE;
    private static final AtomicReference backend;

    /**
     * This method is synchronized like the setters, so no set can land on the old backend after
     * its changes have been read. It returns early when native is already installed, and the
     * handover runs only if the compareAndSet succeeds.
     */
    private static synchronized void enableNativeProxy() {
        SettingsBackend current = (SettingsBackend) backend.get();
        if (current instanceof NativeGlobalSettings) {
            return;
        }
        NativeGlobalSettings proxy = new NativeGlobalSettings(0);
        if (backend.compareAndSet(current, proxy)) {
            // hand values changed before the switch over to the native side
            Map modifiedMap = current.getModified();
            Log.d("GlobalSettingsImpl", "switch to native");
            if (modifiedMap != null && !modifiedMap.isEmpty()) {
                // The two parallel arrays are sized from the map, and idx is passed as the number
                // of entries filled.
                int[] keys = new int[modifiedMap.size()];
                String[] vals = new String[modifiedMap.size()];
                int idx = 0;
                for (Map.Entry entry : (Set<Map.Entry>) modifiedMap.entrySet()) {
                    keys[idx] = ((Integer) entry.getKey()).intValue();
                    vals[idx] = (String) entry.getValue();
                    idx++;
                }
                GlobalSettingsNatives.get().syncModified(keys, vals, idx);
            }
        }
    }

    public static boolean isAccessible2(int id, String key) {
        return ((SettingsBackend) backend.get()).isAccessible(id, key);
    }

    static {
        SETTINGS_STATE = 0;
        // The object from a.b is closed on both the success and the failure path. If close fails
        // while a throwable is already propagating, that failure is attached as suppressed and the
        // original is rethrown.
        org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("GlobalSettingsImpl.create");
        SettingsBackend selected;
        try {
            selected = SettingsSwitcher.selectBackend();
            if (selected == null) {
                selected = new JavaGlobalSettings();
            }
        } catch (Throwable throwable) {
            try {
                ignored.close();
            } catch (Throwable throwable2) {
                com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.ThrowableExtension
                        .addSuppressed(throwable, throwable2);
            }
            throw throwable;
        }
        ignored.close();
        backend = new AtomicReference(selected);
    }

    static void cacheSetting(int id, String val) {
        // The value is stored in the "u4sdk_sp" preferences under "gs-" followed by the setting's
        // name.
        String prefKey = com.uc.core.rename.androidx.appcompat.widget.o.a("gs-").append(SettingKeys.names[id]).toString();
        org.chromium.base.PrefsStore.putString("u4sdk_sp", prefKey, val);
    }

    public static String getString(int id) {
        return ((SettingsBackend) backend.get()).get(id);
    }

    public static synchronized boolean setSetting(int id, String value) {
        return ((SettingsBackend) backend.get()).set(id, value);
    }

    static boolean getBoolean(int id) {
        String value = ((SettingsBackend) backend.get()).get(id);
        return Boolean.valueOf(value).booleanValue();
    }

    static int getInt(int id) {
        String value = ((SettingsBackend) backend.get()).get(id);
        return Integer.valueOf(value).intValue();
    }

    static float getFloat(int id) {
        String value = ((SettingsBackend) backend.get()).get(id);
        return Float.valueOf(value).floatValue();
    }

    static String getStringValue(int id) {
        return ((SettingsBackend) backend.get()).get(id);
    }

    /**
     * Writes the string "false" to setting 10.
     */
    static synchronized boolean disableHardwareAC() {
        return ((SettingsBackend) backend.get()).set(10, Boolean.toString(false));
    }

    static synchronized boolean setActivityStatus(int value) {
        // Writes the value as a decimal string to setting 108.
        return ((SettingsBackend) backend.get()).set(108, Integer.toString(value));
    }
}
