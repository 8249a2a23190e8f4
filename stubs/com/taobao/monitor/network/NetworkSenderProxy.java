/* Stand-in for the APM sender holder (outside SDK, not fetched): hands APM data to the sender set. */
package com.taobao.monitor.network;

public class NetworkSenderProxy implements INetworkSender {
    private static final NetworkSenderProxy INSTANCE = new NetworkSenderProxy();
    private volatile INetworkSender sender;

    public static NetworkSenderProxy instance() {
        return INSTANCE;
    }

    public NetworkSenderProxy setSender(INetworkSender sender) {
        this.sender = sender;
        return this;
    }

    @Override
    public void send(String bizType, String dataInfo) {
        INetworkSender s = sender;
        if (s != null) {
            s.send(bizType, dataInfo);
        }
    }
}
