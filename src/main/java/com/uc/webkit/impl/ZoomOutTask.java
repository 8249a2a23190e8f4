/*
 * Wraps WebViewChromium.zoomOut as a Callable that returns its result when called.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ZoomOutTask implements Callable<Object> {
    final WebViewChromium target;

    ZoomOutTask(WebViewChromium target) {
        this.target = target;
    }

    @Override
    public final Object call() {
        return target.zoomOut();
    }
}
