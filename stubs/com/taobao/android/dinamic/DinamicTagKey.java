// Stand-in for Dinamic (v2) view tag keys (outside renderer, not fetched).
package com.taobao.android.dinamic;

public final class DinamicTagKey {
    public static final int TEXT_WATCHER = 0x7e0f0001;

    private DinamicTagKey() {
    }
}
