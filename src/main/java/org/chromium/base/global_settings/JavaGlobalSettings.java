/*
 * Java-side settings backend that keeps values in the shared SettingValues.values array, guarded
 * by a read-write lock, and records each changed index in a BitSet so getModified can report them.
 * Its constructor imports the values the SDK had changed, mapping SDK key names to core indices,
 * and then clears the SDK source. storeValue is the single write path: it updates a value only
 * when it differs, marks it dirty and notifies observers.
 */
package org.chromium.base.global_settings;

import android.text.TextUtils;

import com.uc.webview.base.SdkGlobalSettings;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.chromium.base.CoreLog;

final class JavaGlobalSettings implements SettingsBackend {
    private final ReentrantReadWriteLock lock;
    private final BitSet dirtyKeys;

    JavaGlobalSettings() {
        lock = new ReentrantReadWriteLock(false);
        dirtyKeys = new BitSet(SettingValues.values.length);
        syncFromSdk();
    }

    /**
     * Returns true only when the value actually changed; TextUtils.equals treats two nulls as
     * equal. Observers are notified while the write lock is still held.
     */
    public final boolean set(int keyId, String value) {
        boolean changed;
        try {
            lock.writeLock().lock();
            changed = storeValue(keyId, value);
        } finally {
            lock.writeLock().unlock();
        }
        String keyStr = SettingKeys.names[keyId];
        int logState = CoreLog.logLevel;
        return changed;
    }

    public final String get(int keyId) {
        try {
            lock.readLock().lock();
            return SettingValues.values[keyId];
        } finally {
            lock.readLock().unlock();
        }
    }

    public final boolean isAccessible(int keyId, String value) {
        try {
            lock.readLock().lock();
            return SdkGlobalSettings.isAccessible(value, SettingValues.values[keyId]);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns null when nothing has changed, which enableNativeProxy checks for. Otherwise it
     * returns a new map from index to value captured under the read lock.
     */
    public final Map getModified() {
        try {
            lock.readLock().lock();
            if (dirtyKeys.isEmpty()) {
                return null;
            }
            HashMap copy = new HashMap();
            // size() is the BitSet's bit capacity, at least values.length, not the number of set
            // bits, so every recorded index is visited.
            for (int i = 0; i < dirtyKeys.size(); i++) {
                if (dirtyKeys.get(i)) {
                    copy.put(i, SettingValues.values[i]);
                }
            }
            return copy;
        } finally {
            lock.readLock().unlock();
        }
    }

    // copies values the SDK changed before the core was loaded, then drops the SDK source
    private void syncFromSdk() {
        String coreKey;
        SdkSettingsSource sdkBackend = SdkSettingsHolder.source;
        if (sdkBackend == null) {
            return;
        }
        // Entries in the snapshot map are keyed by SDK index, and each index is looked up in the
        // snapshot's keys array to get its name.
        SdkSettingsSnapshot sdkState = ((SdkSettingsAdapter) sdkBackend).snapshot();
        Map modifiedMap = sdkState.modified;
        if (modifiedMap == null || modifiedMap.isEmpty()) {
            SdkSettingsHolder.source = null;
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) sdkState.modified.entrySet()) {
            int sdkKeyId = ((Integer) entry.getKey()).intValue();
            String sdkKey = sdkState.keys[sdkKeyId];
            int coreKeyId = SettingKeys.indexOf(sdkKey);
            // SDK keys that the core does not know are logged and skipped.
            if (coreKeyId == -1) {
                CoreLog.warn("GlobalSettingsJI", "syncSdkToCore: unsupported sdk key %s/%d", new Object[]{sdkKey, Integer.valueOf(sdkKeyId)});
            } else {
                String sdkValue = (String) entry.getValue();
                coreKey = SettingKeys.names[coreKeyId];
                int logState = CoreLog.logLevel;
                storeValue(coreKeyId, sdkValue);
            }
        }
        // The source is cleared on both paths, so the import runs at most once for each SDK source
        // that is set.
        SdkSettingsHolder.source = null;
    }

    private boolean storeValue(int i, String value) {
        boolean changed = !TextUtils.equals(value, SettingValues.values[i]);
        if (changed) {
            SettingValues.values[i] = value;
            dirtyKeys.set(i);
        }
        if (changed) {
            SettingsObservers.notifier.notifyChanged(i, value);
        }
        return changed;
    }
}
