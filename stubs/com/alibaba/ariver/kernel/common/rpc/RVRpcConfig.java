package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVRpcConfig {
    public java.lang.Object getGwUrl() { return null; }
    public int getTimeout() { return 0; }
    public java.lang.String getAppId() { return null; }
    public java.util.Map<java.lang.String,java.lang.String> getRequestHeader() { return null; }
    public java.lang.Object isCompress() { return null; }
    public java.lang.String getAppKey() { return null; }
    public java.lang.Object isResetCookie() { return null; }
    public java.lang.Object isBgRpc() { return null; }
    public java.lang.Object isAllowRetry() { return null; }
    public java.lang.Object isUrgent() { return null; }
    public java.lang.Object isRpcV2() { return null; }
    public java.lang.Object isAllowBgLogin() { return null; }
    public java.lang.Object isAllowNonNet() { return null; }
    public java.lang.Object isSwitchUserLoginRpc() { return null; }
    public java.lang.Object isGetMethod() { return null; }
    public java.lang.Object isEnableEncrypt() { return null; }
    public java.lang.Object isDisableEncrypt() { return null; }
}
