// Stand-in for the video player SDK's start helper (outside SDK, not fetched; HAND-WRITTEN, keep):
// no player is loaded; it only notes that the start was asked for.
package com.taobao.android.interactive_common.video;

import android.content.Context;

import com.taobao.contentbase.ValueSpace;

public class TBVideoInitHelper {
    private static volatile boolean initialized;

    public static void ensureVideoSDKInitialized(Context context) {
        initialized = true;
    }

    public static void initAdapterConfig(ValueSpace valueSpace) {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
