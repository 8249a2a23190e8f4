package com.alibaba.ariver.app.ipc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IpcClientUtils {
    public static void sendMsgToServerByApp(com.alibaba.ariver.app.api.App p0, int p1, java.lang.Object p2) { }
    public static void sendMsgToServerByApp(com.alibaba.ariver.app.api.App p0, int p1, android.os.Bundle p2) { }
}
