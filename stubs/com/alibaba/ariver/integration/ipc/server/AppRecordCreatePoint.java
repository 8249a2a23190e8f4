package com.alibaba.ariver.integration.ipc.server;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppRecordCreatePoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default void onAppRecordCreate(com.alibaba.ariver.integration.ipc.server.RVAppRecord p0) { }
}
