/*
 * Converts an s4 result into a map keyed by the entries of its array a, each valued with a
 * StorageInfo built from the matching c and b entries, and passes the map to the ValueCallback.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.HashMap;

import org.chromium.android_webview.s4;
import org.chromium.base.Callback;

final class StorageInfoCallback implements Callback<s4> {
    final ValueCallback callback;

    StorageInfoCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override // org.chromium.base.Callback
    public final void onResult(s4 result) {
        HashMap hashMap = new HashMap();
        // Arrays b and c must be at least as long as a; a duplicate key keeps the later entry.
        for (int i = 0; i < result.a.length; i++) {
            hashMap.put(result.a[i], new StorageInfo(result.c[i], result.b[i]));
        }
        callback.onReceiveValue(hashMap);
    }
}
