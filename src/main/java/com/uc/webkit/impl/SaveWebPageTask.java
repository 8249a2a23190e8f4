/*
 * Wraps WebViewChromium.saveWebPage as a Callable, capturing index, includeAll flag, width, height
 * and callback and forwarding them unchanged when called.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

final class SaveWebPageTask implements Callable<Object> {
    final ValueCallback callback;
    final int width;
    final boolean includeAll;
    final int height;
    final WebViewChromium target;
    final int index;

    SaveWebPageTask(WebViewChromium target, int index, boolean includeAll, int width, int height, ValueCallback callback) {
        this.target = target;
        this.index = index;
        this.includeAll = includeAll;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        return target.saveWebPage(index, includeAll, width, height, callback);
    }
}
