package com.alibaba.ariver.kernel.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IIpcChannel {
    public java.lang.Object Stub;
    public android.os.IBinder asBinder() { return null; }
    public static class Stub {
        public void sendMessage(com.alibaba.ariver.kernel.ipc.IpcMessage p0) { }
        public boolean isFinishing() { return false; }
    }
}
