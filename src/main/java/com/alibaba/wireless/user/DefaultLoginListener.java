/*
 * LoginListener whose callbacks all do nothing, so subclasses override only the ones they need;
 * isOnlyCallback is fixed at construction and defaults to false.
 */
package com.alibaba.wireless.user;

import com.alibaba.wireless.lst.platform.login.user.LoginListener;

public class DefaultLoginListener implements LoginListener {
    private boolean isOnlyCallback = false;

    public DefaultLoginListener() {
    }

    public DefaultLoginListener(boolean isOnlyCallback) {
        this.isOnlyCallback = isOnlyCallback;
    }

    public boolean isOnlyCallback() {
        return this.isOnlyCallback;
    }

    public void success() {
    }

    public void failured() {
    }

    public void cancel() {
    }

    public void weedout() {
    }
}
