/*
 * Settings backend with no state in Java: values live on the native side, which receives earlier
 * Java changes through syncModified when GlobalSettingsImpl switches to it. Changes that native
 * reports as applied notify the same observers as the Java backend.
 */
package org.chromium.base.global_settings;

import com.uc.webview.J.N;

import java.util.Map;

final class NativeGlobalSettings implements SettingsBackend {
    /**
     * The argument is ignored; it only gives GlobalSettingsImpl a constructor other than the
     * private one.
     */
    NativeGlobalSettings(int marker) {
    }

    private NativeGlobalSettings() {
    }

    // each native call is retried once if the first attempt fails to link
    public final boolean set(int keyIndex, String value) {
        boolean applied;
        try {
            applied = N.Mo1z79_O(keyIndex, value);
        } catch (UnsatisfiedLinkError linkErr) {
            applied = N.Mo1z79_O(keyIndex, value);
        }
        // Observers hear only of values native reports as applied. If the retry also throws, the
        // error propagates and no one is notified.
        if (applied) {
            SettingsObservers.notifier.notifyChanged(keyIndex, value);
        }
        return applied;
    }

    public final String get(int keyIndex) {
        String result;
        try {
            result = N.MK2aHQgL(keyIndex);
        } catch (UnsatisfiedLinkError linkErr) {
            result = N.MK2aHQgL(keyIndex);
        }
        return result;
    }

    public final boolean isAccessible(int keyId, String value) {
        boolean accessible;
        try {
            accessible = N.MSaRzpBR(keyId, value);
        } catch (UnsatisfiedLinkError linkErr) {
            accessible = N.MSaRzpBR(keyId, value);
        }
        return accessible;
    }

    /**
     * Throws AssertionError when assertions are enabled for GlobalSettingsImpl and returns null
     * otherwise. enableNativeProxy returns before reaching this for a native backend.
     */
    public final Map getModified() {
        if (GlobalSettingsImpl.class.desiredAssertionStatus()) {
            throw new AssertionError("should not call in NativeImpl implement");
        }
        return null;
    }
}
