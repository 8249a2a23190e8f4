/*
 * Chooses the settings backend once, by checking the SDK's unique id against a fixed string. When
 * they are compatible, the core uses the SDK interface directly through SdkGlobalSettingsDelegate.
 * Otherwise it registers an adapter over the SDK interface as the source JavaGlobalSettings
 * imports from, and returns null so the caller builds a JavaGlobalSettings.
 */
package org.chromium.base.global_settings;

import com.uc.webview.base.Log;
import com.uc.webview.base.SdkGlobalSettings;

abstract class SettingsSwitcher {
    // whether the SDK's unique id matches the one this core expects
    private static final boolean sdkCompatible = "f4ee055d585d73e7592445cf39408795e830292f"
            .endsWith(SdkGlobalSettings.getUniqueId());

    /**
     * endsWith accepts the SDK id when it is any trailing part of the fixed string.
     */
    static SettingsBackend selectBackend() {
        StringBuilder logMsg = com.uc.core.rename.androidx.appcompat.widget.o.a("CoreAndSdkCompatible: ");
        boolean isCompat = sdkCompatible;
        Log.i("GlobalSettingsSwitcher", logMsg.append(isCompat).toString());
        if (isCompat) {
            CompatibleCoreCallback fallback = new CompatibleCoreCallback();
            SdkGlobalSettings.Interface defaultIface = SdkGlobalSettings.switchToCore(fallback);
            return new SdkGlobalSettingsDelegate(defaultIface);
        }
        IncompatibleCoreCallback fallback = new IncompatibleCoreCallback();
        SdkGlobalSettings.Interface coreIface = SdkGlobalSettings.switchToCore(fallback);
        SdkSettingsAdapter sdkDelegate = new SdkSettingsAdapter(coreIface);
        // The source must be set before returning null, because the JavaGlobalSettings that
        // GlobalSettingsImpl then builds reads it in its constructor.
        SdkSettingsHolder.setSource(sdkDelegate);
        return null;
    }
}
