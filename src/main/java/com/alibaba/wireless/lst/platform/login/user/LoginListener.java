package com.alibaba.wireless.lst.platform.login.user;

/**
 * Told how a login ended. An only-callback listener just observes; the others are also the
 * ones the login flow reports back to.
 */
public interface LoginListener {
    boolean isOnlyCallback();

    void success();

    void failured();

    void cancel();

    void weedout();
}
