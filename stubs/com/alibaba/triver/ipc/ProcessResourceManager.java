package com.alibaba.triver.ipc;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ProcessResourceManager {
    public static void addAppNode(com.alibaba.ariver.app.AppNode p0) { }
    public static void addService(com.alibaba.triver.ipc.client.IpcMsgClientService p0) { }
}
