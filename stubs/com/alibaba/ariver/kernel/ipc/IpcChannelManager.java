package com.alibaba.ariver.kernel.ipc;

import com.alibaba.ariver.kernel.api.IIpcChannel;

/** Stand-in for the Ariver kernel's IPC channel table (outside host program, not fetched): the main process's channel, once a client has bound to it. */
public class IpcChannelManager {
    private static final IpcChannelManager INSTANCE = new IpcChannelManager();
    private volatile IIpcChannel mServerChannel;

    public static IpcChannelManager getInstance() { return INSTANCE; }
    public IIpcChannel getServerChannel() { return mServerChannel; }
    public void registerServerChannel(IIpcChannel channel) { mServerChannel = channel; }
    public void unRegisterServerChannel() { mServerChannel = null; }
}
