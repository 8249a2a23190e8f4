/*
 * Keeps a deduplicated list of login listeners and fans each login outcome out to them. The
 * success, fail and cancel paths first clear isLogining under the static lock, then call every
 * listener on a copy of the list; logout only notifies. Two separate locks are in play: the
 * instance monitor guards the list and the static lock guards the flag.
 */
package com.alibaba.wireless.lst.platform.login.b2b;

import com.alibaba.wireless.lst.platform.login.user.LoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The login listeners, told by B2BActionReceiver how each login ended. isLogining (guarded by
 * lock) keeps a second login page from opening while one is shown.
 */
public class B2BCallback {

    public static final Object lock = new Object();
    public static boolean isLogining = false;

    private static final B2BCallback sInstance = new B2BCallback();

    private final List<LoginListener> listeners = new ArrayList<LoginListener>();

    public static B2BCallback getInstance() {
        return sInstance;
    }

    /**
     * Null and already added listeners are ignored, so each listener is called at most once per
     * event.
     */
    public synchronized void addLoginListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Callbacks loop over this copy, so a listener may add or remove listeners while being
     * notified, and no listener runs while the list monitor is held.
     */
    private synchronized List<LoginListener> snapshot() {
        return new ArrayList<LoginListener>(listeners);
    }

    private static void loginEnded() {
        synchronized (lock) {
            isLogining = false;
        }
    }

    void onSuccess() {
        // Cleared before notifying, so a listener is free to start a new login.
        loginEnded();
        for (LoginListener listener : snapshot()) {
            listener.success();
        }
    }

    void onFail() {
        loginEnded();
        for (LoginListener listener : snapshot()) {
            listener.failured();
        }
    }

    void onCancel() {
        loginEnded();
        for (LoginListener listener : snapshot()) {
            listener.cancel();
        }
    }

    /**
     * Leaves isLogining unchanged, unlike the other three outcomes.
     */
    void onLogout() {
        for (LoginListener listener : snapshot()) {
            listener.weedout();
        }
    }
}
