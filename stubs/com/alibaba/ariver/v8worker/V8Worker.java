package com.alibaba.ariver.v8worker;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class V8Worker {
    public V8Worker() {
    }
    public V8Worker(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.util.List p2, android.os.HandlerThread p3, java.util.concurrent.CountDownLatch p4) {
    }
    public java.lang.String getAppId() { return null; }
    public void onAlipayJSBridgeReady() { }
    public void doInjectStartupParamsAndPushWorker() { }
    public void beforeAppXExecute() { }
    public void setRenderReady() { }
    public void doExecuteScript(java.lang.String p0, java.lang.String p1, com.alibaba.jsi.standard.JSContext p2) { }
    public java.lang.String getUserAgent() { return null; }
    public void loadPlugin(java.lang.String p0) { }
    public com.alibaba.ariver.v8worker.JsApiHandler createJsApiHandler() { return null; }
    public com.alibaba.ariver.v8worker.ImportScriptsCallback createImportScriptCallback(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.v8worker.V8Worker p1) { return null; }
    public void setApp(com.alibaba.ariver.app.api.App p0) { }
    public void terminate() { }
    public java.lang.String getPluginUrl(java.lang.String p0) { return null; }
}
