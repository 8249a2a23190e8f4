package com.alipay.mobile.common.rpc;


/** Stand-in for the mPaaS framework and RPC SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RpcInvokeContext {
    public void setExtParams(java.util.Map p0) { }
    public java.util.Map<java.lang.String, java.lang.String> getResponseHeaders() { return null; }
    public void setUseMultiplexLink(boolean p0) { }
    public void setGwUrl(java.lang.String p0) { }
    public void setTimeout(long p0) { }
    public void setAppId(java.lang.Object p0) { }
    public void setRequestHeaders(java.lang.Object p0) { }
    public void setCompress(java.lang.Object p0) { }
    public void setAppKey(java.lang.Object p0) { }
    public void setResetCookie(java.lang.Object p0) { }
    public void setBgRpc(java.lang.Object p0) { }
    public void setAllowRetry(java.lang.Object p0) { }
    public void setUrgent(java.lang.Object p0) { }
    public void setRpcV2(java.lang.Object p0) { }
    public void setAllowBgLogin(java.lang.Object p0) { }
    public void setAllowNonNet(java.lang.Object p0) { }
    public void setSwitchUserLoginRpc(java.lang.Object p0) { }
    public void setGetMethod(java.lang.Object p0) { }
    public void setDisableEncrypt(java.lang.Object p0) { }
}
