/*
 * Wraps WebViewChromium.capturePicture as a Callable so the capture can run as a task and return
 * its result.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class CapturePictureTask implements Callable<Object> {
    final WebViewChromium target;

    CapturePictureTask(WebViewChromium target) {
        this.target = target;
    }

    @Override
    public final Object call() {
        return target.capturePicture();
    }
}
