package com.alibaba.ariver.kernel.common.rpc;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVRpcConfig {
    public java.lang.String getGwUrl() { return null; }
    public java.lang.Long getTimeout() { return null; }
    public java.lang.String getAppId() { return null; }
    public java.util.Map<java.lang.String,java.lang.String> getRequestHeader() { return null; }
    public java.lang.Boolean isCompress() { return null; }
    public java.lang.String getAppKey() { return null; }
    public java.lang.Boolean isResetCookie() { return null; }
    public java.lang.Boolean isBgRpc() { return null; }
    public java.lang.Boolean isAllowRetry() { return null; }
    public java.lang.Boolean isUrgent() { return null; }
    public java.lang.Boolean isRpcV2() { return null; }
    public java.lang.Boolean isAllowBgLogin() { return null; }
    public java.lang.Boolean isAllowNonNet() { return null; }
    public java.lang.Boolean isSwitchUserLoginRpc() { return null; }
    public java.lang.Boolean isGetMethod() { return null; }
    public java.lang.Boolean isEnableEncrypt() { return null; }
    public java.lang.Boolean isDisableEncrypt() { return null; }
}
