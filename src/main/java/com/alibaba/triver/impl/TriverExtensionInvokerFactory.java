/*
 * Extension invoker factory that puts an ExtensionCallback inside a WrapperActionCallback before
 * handing it to the default factory; any other callback type is passed through unchanged. The
 * wrapper forwards each callback event (start, complete, exception, fail, interrupt, progress) to
 * the callback it holds. When that held callback is null, every event is dropped.
 */
package com.alibaba.triver.impl;

import com.alibaba.ariver.invoke.DefaultExtensionInvokerFactory;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionCallback;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.List;

public class TriverExtensionInvokerFactory extends DefaultExtensionInvokerFactory {
    
    @Override
    public ExtensionInvoker createAwareExtensionInvoker(Node node, ExtensionInvoker.InvokeCallback invokeCallback,
                                                        Class<? extends Extension> expectedApiClass) {
        if (invokeCallback instanceof ExtensionCallback) {
            WrapperActionCallback wrapperCallback = new WrapperActionCallback(node);
            // The original callback is attached before the wrapper reaches super, so events raised
            // during invoker creation are already forwarded.
            wrapperCallback.callback = (ExtensionCallback) invokeCallback;
            return super.createAwareExtensionInvoker(node, wrapperCallback, expectedApiClass);
        }
        return super.createAwareExtensionInvoker(node, invokeCallback, expectedApiClass);
    }

    /**
     * Non-static inner class, so each wrapper keeps a reference to the factory that created it.
     */
    class WrapperActionCallback implements ExtensionCallback {

        public ExtensionCallback callback;

        public WrapperActionCallback(Node node) {

        }

        @Override
        public void onStart(List extensions) {
            // This null check, repeated in every forwarding method, makes a wrapper without a
            // callback drop events silently instead of throwing.
            if (callback != null) {
                callback.onStart(extensions);
            }
        }

        @Override
        public void onComplete(Object result) {
            if (callback != null) {
                callback.onComplete(result);
            }
        }

        @Override
        public void onException(Extension extension, Throwable e) {
            if (callback != null) {
                callback.onException(extension, e);
            }
        }

        @Override
        public void onFail(Throwable e) {
            if (callback != null) {
                callback.onFail(e);
            }
        }

        @Override
        public void onInterrupt(Extension extension) {
            if (callback != null) {
                callback.onInterrupt(extension);
            }
        }

        @Override
        public void onProgress(Extension extension, Object result) {
            if (callback != null) {
                callback.onProgress(extension, result);
            }
        }
    }

}
