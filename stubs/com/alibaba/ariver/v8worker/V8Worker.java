/*
 * The full constructor binds the worker handler to the given thread, or to a new one named
 * V8Worker, starting it if it is not alive, and counts the latch down only once the handler and
 * factory objects exist; destroy calls terminate and then quits that thread, even one the caller
 * passed in.
 */
package com.alibaba.ariver.v8worker;


/**
 * HAND-WRITTEN stand-in for the Ariver kernel's V8/JSI worker (outside host program, not fetched; the JS engine is
 * not rebuilt): a worker runs no JS. It keeps its app, worker id and plugins, owns a worker thread for the tasks
 * posted to it, and makes its JS API handler and import-script callback through the subclass's factory methods.
 */
public class V8Worker extends com.alibaba.ariver.engine.api.Worker {
    /** What a worker asks when it loads its native plugins. */
    public interface V8NativePluginDelegate {
        String[] onInitPlugins(V8Worker worker, android.os.Bundle startParams);

        void onPreLoadPlugins(String appId, String workerId, String[] plugins);
    }

    private static V8NativePluginDelegate sNativePluginDelegate;
    private com.alibaba.ariver.app.api.App mApp;
    private String mWorkerId;
    private java.util.List mPlugins;
    private android.os.HandlerThread mThread;
    private android.os.Handler mHandler;
    private JsApiHandler mJsApiHandler;
    private ImportScriptsCallback mImportScriptsCallback;

    public V8Worker() {
    }
    public V8Worker(com.alibaba.ariver.app.api.App app, java.lang.String workerId, java.util.List plugins, android.os.HandlerThread workerJsHandlerThread, java.util.concurrent.CountDownLatch latch) {
        mApp = app;
        mPlugins = plugins;
        mThread = workerJsHandlerThread != null ? workerJsHandlerThread : new android.os.HandlerThread("V8Worker");
        if (!mThread.isAlive()) {
            mThread.start();
        }
        mHandler = new android.os.Handler(mThread.getLooper());
        // These run inside the base constructor, before a subclass's own field initialisers.
        mJsApiHandler = createJsApiHandler();
        mImportScriptsCallback = createImportScriptCallback(app, this);
        if (latch != null) {
            latch.countDown();
        }
    }
    public static void setNativePluginDelegate(V8NativePluginDelegate delegate) { sNativePluginDelegate = delegate; }
    public java.lang.String getAppId() { return mApp == null ? null : mApp.getAppId(); }
    public com.alibaba.ariver.app.api.App getApp() { return mApp; }
    public void setApp(com.alibaba.ariver.app.api.App app) { mApp = app; }
    public String getWorkerId() { return mWorkerId; }
    public void setWorkerId(String workerId) { mWorkerId = workerId; }
    public void setPluginModelList(java.util.List plugins) { mPlugins = plugins; }
    public void registerExtensionPoint() { }
    @Override
    public android.os.Handler getWorkerHandler() { return mHandler; }
    public JsApiHandler getJsApiHandler() { return mJsApiHandler; }
    public ImportScriptsCallback getImportScriptsCallback() { return mImportScriptsCallback; }
    public com.alibaba.jsi.standard.JSContext getAppxJSContext() { return null; }
    public com.alibaba.jsi.standard.JSContext getBizJSContext() { return null; }
    public void onAlipayJSBridgeReady() { }
    protected void doInjectStartupParamsAndPushWorker() { }
    protected void beforeAppXExecute() { }
    public void setRenderReady() { }
    public void executeScript(java.lang.String code, java.lang.String fileName, com.alibaba.jsi.standard.JSContext jsContext) { doExecuteScript(code, fileName, jsContext); }
    public void doExecuteScript(java.lang.String p0, java.lang.String p1, com.alibaba.jsi.standard.JSContext p2) { }
    public void doImportScripts(java.lang.String url, com.alibaba.jsi.standard.JSContext jsContext) { }
    public java.lang.String getUserAgent() { return null; }
    public void loadPlugin(java.lang.String p0) { }
    public com.alibaba.ariver.v8worker.JsApiHandler createJsApiHandler() { return null; }
    public com.alibaba.ariver.v8worker.ImportScriptsCallback createImportScriptCallback(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.v8worker.V8Worker p1) { return null; }
    public void terminate() { }
    @Override
    public void destroy() {
        terminate();
        if (mThread != null) {
            mThread.quitSafely();
        }
    }
    public java.lang.String getPluginUrl(java.lang.String p0) { return null; }
}
