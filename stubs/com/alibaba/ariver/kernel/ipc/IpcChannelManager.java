package com.alibaba.ariver.kernel.ipc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IpcChannelManager {
    public static com.alibaba.ariver.kernel.ipc.IpcChannelManager getInstance() { return null; }
    public java.lang.Object getServerChannel() { return null; }
    public void unRegisterServerChannel() { }
}
