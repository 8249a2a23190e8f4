package com.alibaba.ariver.app.ipc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ClientMsgReceiver {
    public static com.alibaba.ariver.app.ipc.ClientMsgReceiver getInstance() { return null; }
    public void handleMessage(com.alibaba.ariver.kernel.ipc.IpcMessage p0) { }
    public void unRegisterAppHandler(long p0) { }
}
