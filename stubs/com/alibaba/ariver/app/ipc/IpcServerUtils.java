package com.alibaba.ariver.app.ipc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IpcServerUtils {
    public static void sendMsgToClient(java.lang.String p0, long p1, int p2, android.os.Bundle p3) { }
}
