package com.alibaba.ariver.legacy.v8worker.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface V8SendMessageErrorPoint {
    default void onSendMessageException(java.lang.Throwable p0, java.lang.String p1) { }
}
