/*
 * Wraps WebViewChromium.getDomSnapshot as a Callable, holding the selector, bitmap config and
 * callback until call() forwards them and returns the result.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

final class DomSnapshotTask implements Callable<Object> {
    final String selector;
    final ValueCallback callback;
    final WebViewChromium target;
    final Bitmap.Config config;

    DomSnapshotTask(WebViewChromium target, String selector, Bitmap.Config config, ValueCallback callback) {
        this.target = target;
        this.selector = selector;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        return target.getDomSnapshot(selector, config, callback);
    }
}
