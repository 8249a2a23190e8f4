// Stand-in for the DmInsight page-data inspector (outside SDK, not fetched): start only marks it on.
package com.taobao.android.dm.insight;

public class DmInsight {
    private static final DmInsight INSTANCE = new DmInsight();
    private boolean started;

    public static DmInsight getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
