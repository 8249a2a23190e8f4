/*
 * Holds one process-wide list of login listeners that the login flow reads when a login ends.
 */
package com.alibaba.wireless.lst.common.loign;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners waiting for the end of a login; the login flow (LoginUtil) calls them.
 */
public class LoginStatusProvider {

    public interface LoginListener {
        void success();

        void cancel();

        void failured(Context context, Bundle bundle);

        boolean isOnlyCallback();

        void weedout();
    }

    private static final LoginStatusProvider sInstance = new LoginStatusProvider();

    /**
     * A copy-on-write list lets the flow iterate while a listener unregisters itself inside its
     * callback, without ConcurrentModificationException.
     */
    private final List<LoginListener> mLoginListeners = new CopyOnWriteArrayList<LoginListener>();

    public static LoginStatusProvider getInstance() {
        return sInstance;
    }

    public void registerLoginListener(LoginListener listener) {
        // Null is ignored, and a listener already present (by equals) is not added twice.
        if (listener != null && !mLoginListeners.contains(listener)) {
            mLoginListeners.add(listener);
        }
    }

    public void unRegisterLoginListener(LoginListener listener) {
        mLoginListeners.remove(listener);
    }

    public List<LoginListener> getLoginListenerList() {
        // The live list is returned, not a copy, so a caller that changes it changes the
        // registrations.
        return mLoginListeners;
    }
}
