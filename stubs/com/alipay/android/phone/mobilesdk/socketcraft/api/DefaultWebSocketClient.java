package com.alipay.android.phone.mobilesdk.socketcraft.api;


/** Stand-in for the mPaaS socket SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultWebSocketClient {
    public DefaultWebSocketClient() {
    }
    public DefaultWebSocketClient(java.net.URI p0, java.lang.Object p1, java.lang.Object p2) {
    }
    public void onSocketOpen() { }
    public boolean isOpen() { return false; }
    public void onSocketClose() { }
    public void onSocketMessage(java.nio.ByteBuffer p0) { }
    public void onSocketMessage(java.lang.String p0) { }
    public void onSocketError(java.lang.String p0) { }
    public void connectWithSSL() { }
    public void send(java.lang.String p0) { }
    public void close() { }
}
