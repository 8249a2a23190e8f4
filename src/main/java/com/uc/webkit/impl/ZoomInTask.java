/*
 * Wraps WebViewChromium.zoomIn as a Callable that returns its result.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class ZoomInTask implements Callable<Object> {
    final WebViewChromium target;

    ZoomInTask(WebViewChromium target) {
        this.target = target;
    }

    @Override
    public final Object call() {
        return target.zoomIn();
    }
}
