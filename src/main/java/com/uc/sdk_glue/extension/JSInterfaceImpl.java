/*
 * Holds the state of the JavaScript call being handled now. setInvokeInfo copies the invoke, tab,
 * route and flag ids into the impl behind a JSInterface and binds it to the first thread that
 * calls it. It marks a callback as active unless invokeId is -1. getUrl and getJSRoute throw
 * IllegalStateException unless they run on that thread while a callback is active.
 */
package com.uc.sdk_glue.extension;

import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webview.export.extension.JSInterface;

import java.util.Objects;

/**
 * JS调用Java时的实现.
 *
 * @see JSInterface JS调用Java时的接口
 */
public class JSInterfaceImpl {
    private int invokeId = -1;
    private int tabId = -1;
    private int routeId = -1;
    private int routeFlags = -1;
    private boolean inCallback = false;
    private Thread callbackThread = null;
    private JSRoute cachedRoute = null;

    public final String getUrl() {
        // The thread check comes first, so a call from another thread reports the thread error
        // even when no callback is active.
        if (this.callbackThread != Thread.currentThread()) {
            throw new IllegalStateException("JSInterface.getUrl" + " must be called in js callback thread!");
        }
        if (!this.inCallback) {
            throw new IllegalStateException("JSInterface.getUrl" + " must be called in js callback!");
        }
        return ((WebViewChromiumFactoryProvider) com.uc.aosp.android.webkit.s0.c()).f().a(tabId);
    }

    public final JSRoute getJSRoute() {
        if (this.callbackThread != Thread.currentThread()) {
            throw new IllegalStateException("JSInterface.getJSRoute" + " must be called in js callback thread!");
        }
        if (!this.inCallback) {
            throw new IllegalStateException("JSInterface.getJSRoute" + " must be called in js callback!");
        }
        // Cached for the current callback only; rebuilt when tabId or routeId differ.
        if (this.cachedRoute == null || this.cachedRoute.tabId != tabId || this.cachedRoute.routeId != routeId) {
            // invokeId and routeFlags are not compared here. This still works because
            // setInvokeInfo clears cachedRoute on every call, so a route is never carried over
            // into a later invoke.
            this.cachedRoute = new JSRoute(invokeId, tabId, routeId, routeFlags);
        }
        return this.cachedRoute;
    }

    private static void setInvokeInfo(Object impl, int invokeId, int tabId, int routeId, int userFlags) {
        Objects.toString(impl);
        JSInterfaceImpl implObj = (JSInterfaceImpl) ((JSInterface) impl).getImpl();
        implObj.invokeId = invokeId;
        implObj.tabId = tabId;
        implObj.routeId = routeId;
        implObj.routeFlags = userFlags;
        implObj.cachedRoute = null;
        // The thread is captured only on the first call. Later calls are checked only by the
        // assert, which has no effect unless assertions are enabled.
        if (implObj.callbackThread == null) {
            implObj.callbackThread = Thread.currentThread();
        } else {
            assert implObj.callbackThread == Thread.currentThread();
        }
        // For example, setInvokeInfo(impl, -1, 5, 7, 0) stores the ids but ends the callback, so
        // getUrl and getJSRoute throw after it.
        implObj.inCallback = (invokeId != -1);
    }
}
