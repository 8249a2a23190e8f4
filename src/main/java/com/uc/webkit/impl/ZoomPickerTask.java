/*
 * Runnable that calls WebViewChromium.invokeZoomPicker and produces no result.
 */
package com.uc.webkit.impl;

final class ZoomPickerTask implements Runnable {
    final WebViewChromium target;

    ZoomPickerTask(WebViewChromium target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.invokeZoomPicker();
    }
}
