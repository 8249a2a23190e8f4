/*
 * Forwards both calls to the singleton of com.alibaba.wireless.UCCoreStatusProvider, so answers
 * and registrations are exactly those of that class.
 */
package com.alibaba.wireless.lst.common;

/**
 * The lst common libraries' name for com.alibaba.wireless.UCCoreStatusProvider: same state, same
 * listeners.
 */
public class UCCoreStatusProvider {

    public interface UCPreparedListener extends com.alibaba.wireless.UCCoreStatusProvider.UCPreparedListener {
    }

    private static final UCCoreStatusProvider sInstance = new UCCoreStatusProvider();

    public static UCCoreStatusProvider getInstance() {
        return sInstance;
    }

    public boolean getPrepared() {
        return com.alibaba.wireless.UCCoreStatusProvider.getInstance().getPrepared();
    }

    public void registerUCPreparedListener(UCPreparedListener listener) {
        com.alibaba.wireless.UCCoreStatusProvider.getInstance().registerUCPreparedListener(listener);
    }
}
