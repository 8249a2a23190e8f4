/*
 * Backend used when the SDK and the core are compatible. Each call passes straight to the SDK's
 * settings interface, so values, change tracking and access checks all stay on the SDK side.
 */
package org.chromium.base.global_settings;

import com.uc.webview.base.Log;
import com.uc.webview.base.SdkGlobalSettings;

import java.util.Map;

final class SdkGlobalSettingsDelegate implements SettingsBackend {
    private final SdkGlobalSettings.Interface sdkSettings;

    SdkGlobalSettingsDelegate(SdkGlobalSettings.Interface delegate) {
        Log.d("GlobalSettingsSwitcher", "core direct use sdk impl");
        sdkSettings = delegate;
    }

    public final boolean set(int keyId, String value) {
        return sdkSettings.set(keyId, value);
    }

    public final String get(int keyId) {
        return sdkSettings.get(keyId);
    }

    public final boolean isAccessible(int keyId, String value) {
        return sdkSettings.isAccessible(keyId, value);
    }

    /**
     * This map is what enableNativeProxy hands to native when switching.
     */
    public final Map getModified() {
        return sdkSettings.getModified();
    }
}
