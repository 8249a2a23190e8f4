package com.alibaba.wireless.core;

/**
 * A service whose heavy setup (doLazyInit) runs once, on the first lazyInit call.
 */
public abstract class LazyInitService implements Service {

    private volatile boolean lazyInited = false;

    @Override
    public void lazyInit() {
        if (lazyInited) {
            return;
        }
        synchronized (this) {
            if (!lazyInited) {
                doLazyInit();
                lazyInited = true;
            }
        }
    }

    public abstract void doLazyInit();
}
