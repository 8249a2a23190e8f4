/*
 * Wraps the base V8 worker with mini-app behavior around its lifecycle. Before startup params are
 * pushed, it can register native JSI plugins and start the engine by reflection. It injects a
 * client config once before the first framework script, reports empty named scripts as
 * missing-resource errors, and tries a WASM load for each plugin before the base plugin load. The
 * current App is held in a field, and setApp passes it on to the JS API handler and import-scripts
 * callback created here. Callers set a preload flag, per-plugin preloaded versions and a framework
 * version hash, and executePrefetchJs acts only when the preload flag is set.
 */
package com.alibaba.triver.triver_worker.v8worker.jsi;

import android.app.Application;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.v8worker.ImportScriptsCallback;
import com.alibaba.ariver.v8worker.JsApiHandler;
import com.alibaba.ariver.v8worker.V8Proxy;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class TRVJSIWorker extends V8Worker {

    protected String sessionId;

    /**
     * Set on the first beforeAppXExecute, so the client extend config is injected only once per
     * worker instance.
     */
    private boolean dslExec = false;
    private App app;
    /**
     * Volatile so that a value written by setPreload on one thread is seen when another thread
     * reads it through isPreload.
     */
    private volatile boolean preload = false;
    /**
     * 记录预拉取的插件版本号
     * key值为插件ID，value值为插件的版本号
     */
    private Map<String, String> preloadPluginVersionMap = new ConcurrentHashMap<>();

    /**
     * Stored and returned unchanged; it stays 0 until setAppxVersionHashCode is called.
     */
    private int appxVersionHashCode = 0;


    public TRVJSIWorker(App app, String workerId, List<PluginModel> plugins, HandlerThread workerJsHandlerThread, CountDownLatch latch) {
        super(app, workerId, plugins, workerJsHandlerThread, latch);
        // Kept here as well as in the base class so the overrides below can read it; setApp
        // replaces it later.
        this.app = app;
    }

    @SuppressWarnings("AccessStaticViaInstance")
    private void setV8PluginDelegateIfNeeded(App app) {
        // The delegate is registered only when there is an App and the remote switch allows the
        // canvas JSI plugin; otherwise base plugin handling is untouched.
        if (app != null && TROrangeController.shouldLoadFCanvasJSIPlugin()) {
            setNativePluginDelegate(new V8NativePluginDelegate() {

                @Override
                public String[] onInitPlugins(V8Worker v8Worker, Bundle bundle) {
                    final String appId = v8Worker.getAppId();
                    if (!TextUtils.isEmpty(appId)) {
                        V8Proxy v8Proxy = RVProxy.get(V8Proxy.class);
                        // Each name gets a "_jsi" suffix, is trimmed, and duplicates collapse in
                        // the set, so {"fcanvas","mnn"} becomes {"fcanvas_jsi","mnn_jsi"} in
                        // HashSet order; null is returned when the appId is empty or no names
                        // remain.
                        String[] pluginNames = v8Proxy.getV8PluginNameList(appId, bundle);
                        if (pluginNames != null && pluginNames.length > 0) {
                            Set<String> nativePluginNamesSet = new HashSet<>();
                            for (String pluginName : pluginNames) {
                                pluginName += "_jsi";
                                addStringToSet(nativePluginNamesSet, pluginName);
                            }
                            if (!nativePluginNamesSet.isEmpty()) {
                                pluginNames = nativePluginNamesSet.toArray(new String[0]);
                                RVLogger.d("[FCanvas] V8NativePluginDelegate#onInitPlugins success: " + Arrays.toString(pluginNames));
                                return pluginNames;
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onPreLoadPlugins(String s, String s1, String[] strings) {
                    RVLogger.d("[FCanvas] V8NativePluginDelegate#onPreLoadPlugins : " + Arrays.toString(strings));
                }
            });
            RVLogger.d("[FCanvas] setV8PluginDelegate success");
        }
    }

    /**
     * Left empty, so the base bridge-ready handling does not run when this method is called;
     * AlipayJSBridgeReady below must be called to run it.
     */
    @Override
    public void onAlipayJSBridgeReady() {

    }

    public void AlipayJSBridgeReady() {
        super.onAlipayJSBridgeReady();
    }

    @Override
    protected void doInjectStartupParamsAndPushWorker() {
        if (app != null && TROrangeController.shouldLoadFCanvasJSIPlugin()) {
            // The delegate is set before super pushes the worker, and engine initialization is
            // tried before native plugins register; it is invoked with a null Application, and any
            // failure is only logged so startup continues.
            setV8PluginDelegateIfNeeded(app);
            try {
                Class.forName("com.alibaba.triver.TRiverSDK").getDeclaredMethod("initTriverEngine", Application.class).invoke(null, new Object[]{null});
                RVLogger.d("[FCanvas] try load v8 before native plugin register");
            } catch (Throwable e) {
                RVLogger.e("unexpected error: ", e);
            }
        }
        super.doInjectStartupParamsAndPushWorker();
    }

    /**
     * 首次执行时注入 CLIENT_EXTEND_CONFIG
     */
    @Override
    protected void beforeAppXExecute() {
        super.beforeAppXExecute();
        if (!dslExec) {
            // Runs in the framework JS context, after the base pre-execution step.
            executeScript(FileUtils.getClientExtendConfig(), "Inject CLIENT_EXTEND_CONFIG", getAppxJSContext());
            dslExec = true;
        }
    }


    @Override
    public void setRenderReady() {
        super.setRenderReady();
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
        // The containsKey check records only the first render-ready point in the launch data.
        if (launchMonitorData != null && !launchMonitorData.containsKey("renderReady")) {
            launchMonitorData.addPoint("renderReady");
        }
    }

    /*
     * 脚本内容为空时，按资源类型上报资源丢失错误。
     * */
    @Override
    public void doExecuteScript(String code, String fileName, JSContext jsContext) {
        // Perf stage logs bracket the base execution only when a file name is given.
        if (!TextUtils.isEmpty(fileName)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "Start Execute JavaScript: " + fileName);
        }
        super.doExecuteScript(code, fileName, jsContext);
        if (!TextUtils.isEmpty(fileName)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "End Execute JavaScript: " + fileName);
        }
        // For a named file with empty code, the resource kind is chosen by file-name substring: a
        // plugin path reports "pluginNull" with "-10" for shop apps and "-600010" otherwise, and
        // the framework script reports "workerPreloadAppxNull" with "-10000" when no App is set
        // yet. Names matching none of the three leave resourceName empty, so nothing is reported.
        if (!TextUtils.isEmpty(fileName) && TextUtils.isEmpty(code)) {
            String errorCode = "";
            String resourceName = "";
            if (fileName.contains("hybrid.miniapp.example/__plugins__")) {
                errorCode = TRiverUrlUtils.isShop(getApp()) ? "-10" : "-600010";
                resourceName = "pluginNull";
            } else if (fileName.contains("index.worker.js")) {
                errorCode = TRiverUrlUtils.isShop(getApp()) ? "-11" : "-600011";
                resourceName = "appJSNull";
            } else if (fileName.contains("af-appx.worker.min.js")) {
                if (getApp() == null) {
                    errorCode = "-10000";
                    resourceName = "workerPreloadAppxNull";
                } else {
                    errorCode = TRiverUrlUtils.isShop(getApp()) ? "-12" : "-600012";
                    resourceName = "appxNull";
                }
            }
            if (!TextUtils.isEmpty(resourceName)) {
                Map<String, Object> params = new HashMap<>();
                params.put("resourceUrl", resourceName);
                RVProxy.get(RVMonitor.class).error(getApp() != null ? getApp().getActivePage() : null, "RV_NATIVE_CUSTOM_ERROR", errorCode, "Worker 页面资源丢失，页面白屏",
                        new HashMap<String, String>(), params);
            }
        }
    }

    @Override
    public String getUserAgent() {
        return super.getUserAgent();
    }

    @Override
    public void loadPlugin(String pluginId) {
        // With no App or no plugin id, the WASM step is skipped and only the base load runs.
        if (app == null || TextUtils.isEmpty(pluginId)) {
            RVLogger.d("TRVJSIWorker#loadPlugin error. pluginId or App is invalid");
            super.loadPlugin(pluginId);
        } else {
            try {
                String pluginUrl = getPluginUrl(pluginId);
                // Loads WASM for the plugin by reflection, passing its resolved URL; any failure,
                // including a missing class, is logged, and the base loadPlugin still runs
                // afterwards.
                Class.forName("com.alibaba.triver.wasm.WasmInitPoint").getDeclaredMethod("loadWASMForPlugin", App.class, String.class, String.class).invoke(
                    null, app, pluginId, pluginUrl);
            } catch (Throwable e) {
                RVLogger.d("loadWASMForPlugin failed: " + e.getMessage());
            }
            super.loadPlugin(pluginId);
        }
    }


    @Override
    public JsApiHandler createJsApiHandler() {
        // The handler starts with this worker's current App; setApp updates it later.
        return new TRJsApiHandler(app, this);
    }

    @Override
    public ImportScriptsCallback createImportScriptCallback(App app, V8Worker worker) {
        return new TRImportScriptCallback(app, worker);
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isPreload() {
        return preload;
    }

    @Override
    public void setApp(App app) {
        // Updates the base class, then this field, then both collaborators, so all of them hold
        // the same App.
        super.setApp(app);
        this.app = app;
        if (getJsApiHandler() != null) {
            getJsApiHandler().setApp(app);
        }
        if (getImportScriptsCallback() != null) {
            getImportScriptsCallback().setApp(app);
        }
    }

    public String updateWorkerId(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return null;
        }
        String vhost = appModel.getAppInfoModel().getVhost();
        String currentWorkerJsUrl = getWorkerId();
        if (currentWorkerJsUrl == null) {
            if (vhost.startsWith("https://")) {
                currentWorkerJsUrl = vhost + "/index.worker.js";
            } else {
                currentWorkerJsUrl = "https://" + vhost + "/index.worker.js";
            }
            setWorkerId(currentWorkerJsUrl);
        }

        return currentWorkerJsUrl;
    }

    /**
     * 执行预加载js
     */
    @SuppressWarnings("AccessStaticViaInstance, unchecked")
    public void executePrefetchJs() {
        // Needs both the preload flag and the remote switch; the worker id is updated even when
        // prefetch is then skipped.
        if (isPreload() && TROrangeController.enableWorkerCodePreload()) {
            String currentWorkerJsUrl = updateWorkerId(app);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "worker code preload");
            if (app != null && TROrangeController.enablePrefetchJs(app) && currentWorkerJsUrl != null) {
                // Prefers the business context and falls back to the framework context; if both
                // are null, nothing is imported.
                JSContext jsContext = getBizJSContext();
                if (jsContext == null) {
                    jsContext = getAppxJSContext();
                }
                if (jsContext != null) {
                    String preFetchUrl = currentWorkerJsUrl.replace("index.worker.js", "prefetch.js");
                    doImportScripts(preFetchUrl, jsContext);
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Prefetch", "do Prefetch Js");
                }
            }
        }
    }

    @Override
    public void terminate() {
        super.terminate();
        // The destroy event is logged after base termination and carries the session id derived
        // from the App.
        ExtensionPoint.as(RemoteLogPoint.class).node(app).create().eventLog("Triver/Runtime/Worker", "WORKER_DESTROY",
            AppManagerUtils.getSessionId(app), app, null);
    }

    @Override
    public String getPluginUrl(String pluginId){
        if (app != null) {
            String pluginUrl = super.getPluginUrl(pluginId);
            // The base URL is kept unless it starts with "__plugin__"; that case, or a null App,
            // falls back to the fixed plugins-host URL built from pluginId.
            if (!pluginUrl.startsWith("__plugin__")) {
                return pluginUrl;
            }
        }

        return "https://hybrid.miniapp.example/__plugins__/" + pluginId + "/index.worker.js";
    }

    /**
     * 记录插件预拉取的版本号
     */
    public void setPreloadPluginVersion(String pluginId, String version) {
        // Null ids and versions are ignored because ConcurrentHashMap rejects null keys and
        // values.
        if (pluginId == null || version == null) {
            return;
        }
        preloadPluginVersionMap.put(pluginId, version);
    }

    /**
     * 获取预拉取的插件版本号
     */
    public String getPreloadPluginVersion(String pluginId) {
        // Guarded because ConcurrentHashMap.get throws on a null key.
        if (pluginId == null) {
            return null;
        }
        return preloadPluginVersionMap.get(pluginId);
    }

    /**
     * 判断该插件是否预拉取过
     */
    public boolean isThisPluginPreloaded(String pluginId) {
        // Guarded because ConcurrentHashMap.containsKey throws on a null key.
        if (pluginId == null) {
            return false;
        }
        return preloadPluginVersionMap.containsKey(pluginId);
    }

    public void setAppxVersionHashCode(int hashCode) {
        appxVersionHashCode = hashCode;
    }

    public int getAppxVersionHashCode() {
        return appxVersionHashCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // ----------------------私有函数----------------------

    private void addStringToSet(Set<String> target, String input) {
        // Trims the input; a null input or one that is blank after trimming is not added.
        if (input != null) {
            input = input.trim();
        }
        if (!TextUtils.isEmpty(input)) {
            target.add(input);
        }
    }

}
