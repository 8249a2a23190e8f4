package com.alipay.android.phone.mobilesdk.socketcraft.api;


/** Stand-in for the mPaaS socket SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WebSocketCallback {
    public void onSocketOpen() { }
    public void onSocketClose() { }
    public void onSocketMessage(java.nio.ByteBuffer p0) { }
    public void onSocketMessage(java.lang.String p0) { }
    public void onSocketError(java.lang.String p0) { }
}
