/*
 * A final RenderProcessBase subclass whose instances come only from its private static create
 * method.
 */
package org.chromium.android_webview;

public final class AwRenderProcess extends RenderProcessBase {
    private AwRenderProcess() {
    }

    private void setNative(long nativePointer) {
    }

    private static AwRenderProcess create() {
        return new AwRenderProcess();
    }
}
