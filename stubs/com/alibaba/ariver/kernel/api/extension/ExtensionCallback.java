package com.alibaba.ariver.kernel.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ExtensionCallback extends com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker.InvokeCallback {
    default void onStart(java.util.List p0) { }
    default void onComplete(java.lang.Object p0) { }
    default void onException(com.alibaba.ariver.kernel.api.extension.Extension p0, java.lang.Throwable p1) { }
    default void onFail(java.lang.Throwable p0) { }
    default void onInterrupt(com.alibaba.ariver.kernel.api.extension.Extension p0) { }
    default void onProgress(com.alibaba.ariver.kernel.api.extension.Extension p0, java.lang.Object p1) { }
}
