package com.alibaba.ariver.v8worker;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface V8Proxy {
    default java.lang.String[] getV8PluginNameList(java.lang.String p0, android.os.Bundle p1) { return null; }
    default com.alipay.mobile.jsengine.Delegate generateDelegate() { return null; }
    default java.lang.String getWebViewCoreSoPath() { return null; }
    default boolean unzipWebViewCoreSo() { return false; }
    default int quickVerifyWebViewCoreSo(java.lang.String p0) { return 0; }
    default boolean removeWebViewCore() { return false; }
    default android.os.Handler getDispatchHandler(java.lang.String p0) { return null; }
    default boolean hasSyncApiPermission(java.lang.String p0) { return false; }
    default void addAssociatedThread(java.lang.String p0) { }
    default int getAllowCreatedWorkerMaxCount() { return 0; }
    default java.lang.String getPackageName() { return null; }
    default java.lang.String getSessionId(com.alibaba.ariver.engine.api.Render p0) { return null; }
}
