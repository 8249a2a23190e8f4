/*
 * Runs a proxy-change callback on the given executor and skips the call when the callback is null.
 */
package org.chromium.android_webview;

import java.util.concurrent.Executor;

public class AwProxyController {
    private void proxyOverrideChanged(Runnable callback, Executor executor) {
        if (callback != null) {
            executor.execute(callback);
        }
    }
}
