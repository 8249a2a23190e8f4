/*
 * Hosts a widget card in a sandboxed Weex instance driven by its own V8 runtime, and acts as the
 * render for a page node. The constructor builds the root view and Weex instance on the calling
 * thread, starts a dedicated handler thread and posts doInit there. doInit creates the runtime,
 * timers and JS globals, then onEngineReady clones the start params and runs doRender, so scripts
 * run on that one JS thread. doRender loads the framework script and the page worker script and
 * hands them to the Weex reactor to draw. Weex callbacks feed the launch monitor and the app's
 * render listener, and terminate tears everything down on the UI thread and then the JS thread.
 */
package com.alibaba.triver.cannal_engine.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.WorkerStartParamInjectPoint;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.legacy.v8worker.extension.V8SendMessageErrorPoint;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.BaseResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.alibaba.triver.cannal_engine.console.JSConsole;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.alibaba.triver.cannal_engine.timer.JsTimers;
import com.alibaba.triver.jsengine.V8Engine;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.systemInfo.SystemInfoUtil;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alipay.mobile.jsengine.v8.V8;
import com.alipay.mobile.jsengine.v8.V8Context;
import com.alipay.mobile.jsengine.v8.V8Object;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.http.WXHttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRWidgetRenderImpl extends BaseRenderImpl implements Serializable, IWXRenderListener {
    /**
     * Static counter shared by all instances. It is bumped once per construction and names the JS
     * handler thread and the timer, so each new render gets a number distinct from the previous
     * one.
     */
    private static int WIDGET_RENDER_INDEX = 1;
    private V8Context mAppContext;
    private WidgetRootView mRootView;
    private V8 mV8Runtime;
    private String mV8Flags = "";
    private boolean mEnableInspector = false;
    private boolean mEngineReady = false;
    /**
     * Handler bound to the dedicated HandlerThread; V8 work is posted through it so the runtime is
     * touched from that thread.
     */
    private Handler mJsHandler;
    private JsTimers mJsTimer;
    private Page mPage;
    private String mTag;
    private AliWXSDKInstance mWXInstance;
    /**
     * Collects each V8Context entered during rendering so terminate can release them before the
     * runtime itself.
     */
    private List<V8Context> mV8Contexts;
    private String mAppId;
    private String mWidgetExtraData;
    private App mApp;
    private TRWidgetInstance.RenderListener mRenderListener;
    private Context mContext;
    /**
     * Copy of the app's start params taken in onEngineReady; it is null until then, which keeps
     * render and the touch check inert.
     */
    protected Bundle mStartupParams;
    private String mUserAgent;
    private Application.ActivityLifecycleCallbacks mLifeCallback;
    private HandlerThread mHandlerThread;
    /**
     * Sub-monitor data for this page. It may be null, so every use is guarded, and each point is
     * added only when its key is absent, so repeated callbacks record only the first occurrence.
     */
    private LaunchMonitorData mLaunchMonitorData;

    public TRWidgetRenderImpl(RVEngine engine, Activity context, DataNode node, CreateParams params) {
        super(engine, context, node, params);
        this.mPage = (Page) node;
        this.mApp = mPage.getApp();
        this.mAppId = mApp.getAppId();
        this.mContext = context;
        this.mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        this.mTag = "TRWidgetV1_" + mAppId;
        // Incremented before createHandlerThread, so the thread and timer names use the new value;
        // e.g. the first render after class load moves the counter from 1 to 2 and gets thread
        // TRWidget_2.
        WIDGET_RENDER_INDEX++;

        if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")){
            mLaunchMonitorData.addExtra("widgetVersion", "1.0");
        }
        // The handler thread must exist before doInit is posted below, and the render listener is
        // read before any onError call so early errors can reach it.
        createHandlerThread();
        mRootView = new WidgetRootView(mContext, mApp);
        if (mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
        }

        JSONObject monitorParams = new JSONObject();
        monitorParams.put("widgetRuntimeVersion", "1.0");
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                .eventLog("Triver/Runtime/Render", "WIDGET_RENDER_START", AppManagerUtils.getSessionId(mApp), mApp, monitorParams);
        onConsoleLog("widgetRuntimeType : 1.0");

        // Without an initialized Weex SDK the error is reported and construction stops, leaving
        // mWXInstance null and no runtime; later methods that check mWXInstance or isReleased then
        // do nothing.
        if (!WXSDKEngine.isInitialized()) {
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR, null);
            return;
        }
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registers the instance in WXSDKManager's map and links it to this render; onDestroy
        // removes that render link.
        mWXInstance = new AliWXSDKInstance(mActivity, "Widget_" + getRenderId());
        WidgetCommonUtils.putRenderToWeexInstance(mWXInstance, this);
        WXSDKManager.getInstance().getAllInstanceMap().put(mWXInstance.getInstanceId(), mWXInstance);
        // Overriding dispatch lets the widget ask its ancestors not to intercept drags when the
        // start params request it.
        RenderContainer container = new RenderContainer(mContext) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                tryToStopTouchPropagation(this, ev);
                return super.dispatchTouchEvent(ev);
            }
        };
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWXInstance.setRenderContainer(container);
        mWXInstance.registerRenderListener(this);
        mWXInstance.setUseSandBox(true);
        mWXInstance.setTrackComponent(true);
        mRootView.addView(container);

        // Makes sure the constructing thread has a Looper; Looper.prepare throws if called twice
        // on one thread, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mUserAgent = WXHttpUtil.assembleUserAgent(mContext, WXEnvironment.getConfig()) + " " + EngineUtils.getUserAgentSuffix();
        mV8Contexts = new ArrayList<>();
        final Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // V8Engine is initialised once per process. Initialising on the main thread only logs a
        // warning and still proceeds.
        boolean inited = V8Engine.isInitialize();
        if (!inited) {
            if (ExecutorUtils.isMainThread()) {
                RVLogger.e(getLogTag(), "*** ANR WARNING *** DO NOT instantiate JSEngine on main thread");
            }
            inited = V8Engine.Initialize(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
        // If the engine is still not ready, debug builds show a toast and construction stops with
        // an engine-init error before anything is posted to the JS thread.
        if (!inited) {
            if (RVKernelUtils.isDebug()) {
                Toast.makeText(application, "JSEngine initialize failed", Toast.LENGTH_SHORT).show();
            }
            onError(TRWidgetConstant.CL_JS_ENGINE_INIT_FAIL, null);
            return;
        }

        if (!TextUtils.isEmpty(mV8Flags)) {
            RVLogger.e(getLogTag(), "V8 Flags: " + mV8Flags);
            V8.setFlags(mV8Flags);
        }
        // Runtime creation and rendering continue on the JS thread; the constructor returns
        // without waiting for them.
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                doInit();
            }
        });

        // Forwards only resume and pause of the hosting activity, as appResume and appPause global
        // events; the identity check ignores other activities.
        mLifeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    mWXInstance.fireEvent("#global", "appResume", null, null);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    mWXInstance.fireEvent("#global", "appPause", null, null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        // Registered on the host activity's application and removed in onDestroy.
        if (context != null) {
            context.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
        }
    }

    /**
     * Idempotent: a second call keeps the existing thread and handler.
     */
    private void createHandlerThread() {
        if (mHandlerThread != null) {
            return;
        }
        mHandlerThread = new HandlerThread("TRWidget_" + WIDGET_RENDER_INDEX);
        mHandlerThread.start();
        mJsHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public void init() {

    }

    /**
     * Runs on the JS thread. Creates the runtime, turns on the inspector flag in debug builds for
     * doRender to use, installs console and timers on this thread's handler, defines the globals,
     * then signals readiness, which renders synchronously.
     */
    protected void doInit() {
        mV8Runtime = V8.createV8Runtime("self", null, null, this);
        if (RVKernelUtils.isDebug()) {
            mEnableInspector = true;
        }
        JSConsole.setup(mV8Runtime, mApp);
        mJsTimer = new JsTimers(mV8Runtime, "widget-timer-" + WIDGET_RENDER_INDEX, mJsHandler);
        initJSContextEnv();
        onEngineReady();
    }

    /**
     * Defines the base environment in whichever V8 context is current: the bundled widget_v8.js
     * asset first, then a navigator object carrying the user agent, then a __widgetEnvironment
     * global. It runs in doInit for the default context and again in doRender after a new app
     * context is entered, so both contexts get the same globals.
     */
    protected void initJSContextEnv() {
        doExecuteScript(IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "widget_v8.js"), "https://appx/widget_v8.js", 0);
        JSONObject navigator = new JSONObject();
        navigator.put("userAgent", getUserAgent());
        String navigatorStr = "var navigator=" + navigator.toJSONString() + ";";
        doExecuteScript(navigatorStr, null, 0);
        String jsEnv = "var __widgetEnvironment=" + WidgetCommonUtils.getWidgetEnvironment(mPage) + ";";
        doExecuteScript(jsEnv, null, 0);
    }

    /**
     * The ready flag and the cloned params are both required by render, so they are set before it
     * is called.
     */
    private void onEngineReady() {
        RVLogger.e(getLogTag(), "onEngineReady");
        mEngineReady = true;
        setStartupParams(mApp.getStartParams());
        render();
    }

    /**
     * Cloning keeps later writes to mStartupParams, such as widgetFrameworkNewSource in doRender,
     * out of the app's own Bundle; expects a non-null Bundle.
     */
    private void setStartupParams(Bundle startupParams) {
        this.mStartupParams = (Bundle) startupParams.clone();
    }

    /**
     * Renders only when both prerequisites hold; in this class it is reached only from
     * onEngineReady.
     */
    private void render() {
        if (mStartupParams != null && mEngineReady) {
            doRender();
        }
    }

    /**
     * Forwards to the app's RenderListener when one was found at construction; otherwise the error
     * is dropped.
     */
    public void onError(TRWidgetErrorInfo widgetErrorInfo, Map exInfo) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(widgetErrorInfo, exInfo);
        }
    }

    public void onConsoleLog(String log) {
        if (mRenderListener != null) {
            mRenderListener.onDebugConsoleLog(log);
        }
    }

    /**
     * Runs for each touch dispatched to the container. MOVE asks all parents to stop intercepting
     * so the widget keeps the drag, and CANCEL lifts that request; other actions leave it
     * unchanged.
     */
    private void tryToStopTouchPropagation(ViewGroup content, MotionEvent event) {
        if (content == null) {
            return ;
        }
        if (stopTouchPropagation(mStartupParams)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    content.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    content.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the flag through its string form, so a Boolean true or the string "true" in any case
     * enables it, while "yes" or a missing key gives false. Any exception while reading is logged
     * and treated as false.
     */
    private boolean stopTouchPropagation(Bundle startupParams) {
        if (startupParams == null) {
            return false;
        }
        try {
            return startupParams.containsKey("stopTouchPropagation") ? (Boolean)Boolean.valueOf(startupParams.get("stopTouchPropagation").toString()) : false;
        }catch (Throwable t) {
            RVLogger.w(Log.getStackTraceString(t));
        }
        return false;
    }

    private boolean disablePluginSandbox(Bundle startupParams) {
        if (startupParams == null) {
            return false;
        }
        try {
            if (startupParams.containsKey("disablePluginSandBox")) {
                Boolean.valueOf(startupParams.get("disablePluginSandBox").toString());
            }
        }catch (Throwable t) {
            RVLogger.w(Log.getStackTraceString(t));
        }
        return true;
    }

    /**
     * Loads the native reactor library before the reactor page manager is registered. A load
     * failure is only logged; doRender then reports a reactor error if no manager exists.
     */
    public void initReactorSo () {
        try {
            System.loadLibrary("ReactorSdk");
        }catch (Throwable e) {
            RVLogger.e(getLogTag(), e.getMessage());
        }
    }

    /**
     * Runs on the JS thread via render. Tags scene params and crash info with the runtime version,
     * lets extensions inject start params, defines the widget globals, loads and runs the
     * framework script, fetches the page worker script for the Weex reactor, and finally installs
     * an idle pump for the V8 message loop.
     */
    protected void doRender() {
        RVLogger.e(getLogTag(), "doRender");
        if (mApp == null) {
            RVLogger.e(mTag, "Render app is null");
            return;
        }
        // Rewrites widgetSceneParams in the app's start params, not the clone, adding
        // widgetRuntimeVersion; e.g. {"sceneId":"a"} becomes
        // {"sceneId":"a","widgetRuntimeVersion":"1.0"}. Invalid JSON is logged and skipped.
        if(mStartupParams.getString("widgetSceneParams") != null){
            try {
                JSONObject sceneParams = JSONObject.parseObject(mStartupParams.getString("widgetSceneParams"));
                sceneParams.put("widgetRuntimeVersion", "1.0");
                mApp.getStartParams().putString("widgetSceneParams", sceneParams.toJSONString());
            }catch (Throwable e){
                RVLogger.e(getLogTag(), e);
            }
        }
        ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create().addCrashInfo("widgetRuntimeVersion", "1.0");

        // nullable() lets create return null when no extension is registered, so injection is
        // optional; it writes into the cloned params only.
        WorkerStartParamInjectPoint injectPoint = ExtensionPoint.as(WorkerStartParamInjectPoint.class).node(mApp).nullable().create();
        if(injectPoint != null){
            injectPoint.injectStartParam(mStartupParams);
        }

        if (mEnableInspector && mPage != null) {
            mV8Runtime.enableDebugAgent(mPage.getOriginalURI());
        }
        initReactorSo();
        // Registered with the JS handler, so reactor work shares the V8 thread.
        mWXInstance.registerReactorPageManager(0L, mJsHandler, mAppId);
        // Each global is built as source text; string values go through escapeJsString so quotes
        // and line breaks cannot end the literal early.
        String jsEnv = "var __widgetUrl='";
        jsEnv += escapeJsString(mApp.getStartParams().getString("ori_url"));
        jsEnv += "';";
        doExecuteScript(jsEnv, null, 0);
        jsEnv = "var widgetEnvironment=";
        jsEnv += getWidgetEnvironment();
        doExecuteScript(jsEnv, null, 0);
        jsEnv = "var widgetExtraData=";
        jsEnv += getWidgetExtraData();
        doExecuteScript(jsEnv, null, 0);
        jsEnv = "var widgetPageId=";
        jsEnv += getWidgetPageId();
        doExecuteScript(jsEnv, null, 0);
        // Framework source is chosen in order: a download from the apifm start param if set;
        // otherwise tb-widget.min.js from a fixed package in the global pool; otherwise the
        // bundled fallback appx-canal.min.js. widgetFrameworkNewSource records whether the pool
        // copy was used.
        String frameworkJs = "";
        String frameworkJsUrl = mApp.getStartParams().getString("apifm");
        if (!TextUtils.isEmpty(frameworkJsUrl)) {
            frameworkJs = HttpDownloader.newDownloader(frameworkJsUrl);
            // Logs at most the first 20 characters followed by two dots; e.g. a 5000-character
            // script logs 20 characters, while a 12-character one is logged whole.
            String frameworkJsLog = frameworkJs.length() > 20 ? TextUtils.substring(frameworkJs, 0, 20) + ".. " : frameworkJs;
            onConsoleLog("replace widget framework:" + frameworkJsLog);
        } else {
            RVLogger.e(getLogTag(), "widgetFrameworkNewSource:true");
            mApp.putBooleanValue("widgetFrameworkNewSource", true);
            mStartupParams.putBoolean("widgetFrameworkNewSource", true);
            ResourcePackage appxPackage = GlobalPackagePool.getInstance().getPackage("3000000051480571");
            if (appxPackage != null) {
                AppModel appModel = ((BaseResourcePackage)appxPackage).getAppModel();
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    String version = appModel.getAppInfoModel().getDeveloperVersion();
                    onConsoleLog("widgetRuntimeFrameworkVersion : " + version);
                    RVLogger.e(getLogTag(), "widgetRuntimeFrameworkVersion : " + version);
                    mApp.putStringValue("widgetFrameworkVersion", version);
                }
                Resource canalResource = appxPackage.get(new ResourceQuery("tb-widget.min.js"));
                if (canalResource != null) {
                    // Wraps the resource stream in a WebResourceResponse so the FileUtils helper
                    // can read it into a string.
                    WebResourceResponse canalRes = new WebResourceResponse(canalResource.getMimeType(), canalResource.getEncoding(), canalResource.getStream());
                    frameworkJs = FileUtils.webResourceResponseToStr(canalRes);
                }
            }
            // Also covers a package that exists but yields no script, so the bundled fallback is
            // tried whenever the pool gave nothing.
            if (TextUtils.isEmpty(frameworkJs)) {
                RVLogger.e(getLogTag(), "widgetFrameworkNewSource:false");
                mApp.putBooleanValue("widgetFrameworkNewSource", false);
                frameworkJs = ResourceFallbackCenter.getWidgetFrameworkV1Resource("appx-canal.min.js");
            }
        }

        // An empty framework is reported as a blank-screen monitor error and a render error, but
        // execution continues with the empty string. A loaded framework is logged once per launch
        // with its source and version read from the app's start params.
        if (TextUtils.isEmpty(frameworkJs)) {
            Map tag = new HashMap<>();
            tag.put("resourceUrl", "appx-canal.min.js");
            RVProxy.get(RVMonitor.class).error(mPage, "RV_NATIVE_CUSTOM_ERROR", "卡片-白屏1", "卡片appx资源丢失，页面白屏",
                    new HashMap<String, String>(), tag);
            onError(TRWidgetConstant.CL_APPX_LOAD_ERROR, null);
        }else if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetFrameworkLoaded")){
            mLaunchMonitorData.addPoint("widgetFrameworkLoaded");
            JSONObject sceneParams = new JSONObject();
            sceneParams.put("widgetFrameworkNewSource", mApp.getStartParams().getString("widgetFrameworkNewSource"));
            sceneParams.put("widgetFrameworkVersion", mApp.getStartParams().getString("widgetFrameworkVersion"));
            ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                    .eventLog("Triver/Runtime/Render", "WIDGET_APPX_LOADED", AppManagerUtils.getSessionId(mApp), mApp, sceneParams);
        }
        doExecuteScript(frameworkJs, "appx-canal.min.js", 0);

        // The worker script path is onlineHost joined with index.worker.js, then loaded as a
        // string through the app's resources.
        String workerJsPath = com.alibaba.ariver.kernel.common.utils.FileUtils.combinePath(BundleUtils.getString(mStartupParams, "onlineHost"), "index.worker.js");
        String pageJs = FileUtils.loadResourceString(mApp, workerJsPath);
        // An empty page script is reported like the framework case; renderReactor below is still
        // called with it.
        if (TextUtils.isEmpty(pageJs)) {
            Map tag = new HashMap<>();
            tag.put("resourceUrl", workerJsPath);
            RVProxy.get(RVMonitor.class).error(mPage, "RV_PAGE_ABNORMAL", "卡片-白屏2", "卡片PageJs为空，页面白屏",
                    new HashMap<String, String>(), tag);
            onError(TRWidgetConstant.CL_PAGE_JS_LOAD_ERROR, null);
        }else if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")){
            mLaunchMonitorData.addPoint("widgetPageJsLoaded");
            ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                    .eventLog("Triver/Runtime/Render", "WIDGET_PAGE_JS_LOADED", AppManagerUtils.getSessionId(mApp), mApp, null);
        }
        // Zero stands for no separate app context; it becomes the entered context's handle only
        // when the branch below runs.
        Long appContext = 0L;
        try {
            boolean enableProcess = !disablePluginSandbox(mStartupParams);
            if (enableProcess) {
                RVLogger.e(getLogTag(), "Prepare JSContext for App: " + this.mAppId);
                V8Object object = mV8Runtime.executeObjectScript("createAppContext()");
                mAppContext = new V8Context(mV8Runtime, object, "App Context");
                // Entering makes the new context current, so initJSContextEnv below installs the
                // globals there; the list keeps it for release in terminate.
                mAppContext.enter();
                mV8Contexts.add(mAppContext);
                initJSContextEnv();
                appContext = mAppContext.getContextHandle();
            }

            if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("engineFinish")){
                mLaunchMonitorData.addPoint("engineFinish");
            }
            if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderStart")){
                mLaunchMonitorData.addPoint("widgetRenderStart");
            }
            // A missing reactor manager is reported, yet renderReactor is still attempted. Any
            // throw in this block goes to the V8 send-message error extension instead of onError.
            if(mWXInstance.getReactorPageManager() == null){
                onError(TRWidgetConstant.CL_REACTOR_INIT_FAIL, null);
            }
            mWXInstance.renderReactor(appContext, pageJs, getWidgetExtraData());
        } catch (Throwable e) {
            V8SendMessageErrorPoint v8SendMessageErrorPoint = ExtensionPoint.as(V8SendMessageErrorPoint.class).node(mApp).create();
            v8SendMessageErrorPoint.onSendMessageException(e, mAppId);
        }
        // Looper.myQueue here is the JS thread's queue, since doRender runs there. Returning true
        // keeps the handler installed, so every time the queue goes idle the runtime's loop is
        // pumped with true until the runtime is released.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!isReleased()) {
                    mV8Runtime.pumpMessageLoop(true);
                }
                return true;
            }
        });
    }

    /**
     * Runs a String or byte[] script in the current context; other types are ignored. After each
     * run the message loop is pumped once with false. Exceptions do not propagate: the first per
     * launch adds a jsError point, and each is reported as RV_WIDGET_JS_ERROR tagged with script
     * name, widget id and, when params exist, scene and framework details.
     */
    protected void doExecuteScript(Object script, String scriptName, int startLine) {
        if (this.isReleased()) {
            return;
        }
        try {
            if (script instanceof String) {
                mV8Runtime.executeVoidScript((String) script, scriptName, startLine);
            } else if (script instanceof byte[]) {
                mV8Runtime.executeVoidScript((byte[]) script, scriptName, startLine);
            }
            this.mV8Runtime.pumpMessageLoop(false);
        } catch (Throwable t) {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
            if(launchMonitorData != null && !launchMonitorData.containsKey("jsError")){
                launchMonitorData.addPoint("jsError");
            }
            Map tag = new HashMap<>();
            tag.put("scriptName", scriptName);
            tag.put("errorMessage", t.getMessage());
            tag.put("widgetId", mApp.getAppId());
            if (mStartupParams != null) {
                tag.put("sceneId", TRiverUtils.getWidgetSceneParams(mStartupParams, "sceneId"));
                tag.put("frameworkNewSource", mStartupParams.getBoolean("widgetFrameworkNewSource"));
                tag.put("frameworkVersion", mStartupParams.getString("widgetFrameworkVersion"));
            }
            RVProxy.get(RVMonitor.class).error(mPage, "RV_WIDGET_JS_ERROR", t.getMessage(), t.getMessage(), tag, null);
        }
    }

    /**
     * Produces object literal source, e.g. {systemInfo:'...'}, with the page's system info string
     * inside the quotes.
     */
    protected String getWidgetEnvironment() {
        return "{systemInfo:'" + SystemInfoUtil.getSystemInfoInner(mPage) + "'}";
    }

    /**
     * Caches the first non-empty value from the app start params; an empty or missing value is
     * looked up again on the next call. Example: extra data it's gives {extraData:'it\'s'}.
     */
    protected String getWidgetExtraData() {
        if (TextUtils.isEmpty(mWidgetExtraData)) {
            mWidgetExtraData = mApp.getStartParams() != null ? mApp.getStartParams().getString("widgetExtraData") : "";
        }
        return "{extraData:'" + escapeJsString(mWidgetExtraData) + "'}";
    }

    /**
     * Backslashes are doubled first so the ones added for quotes and line breaks are not doubled
     * again; e.g. a'b\c becomes a\'b\\c, and a line break becomes \n. Null passes through as null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns a quoted JS string literal, e.g. instance id 7 gives 'Widget_7'; requires
     * mWXInstance to exist.
     */
    protected String getWidgetPageId() {
        return "'" + "Widget_" + mWXInstance.getInstanceId() + "'";
    }

    @Override
    public synchronized String getUserAgent() {
        return mUserAgent;
    }

    /**
     * True before doInit creates the runtime and after terminate nulls it, so it serves as a
     * not-running check from any thread.
     */
    public boolean isReleased() {
        return mV8Runtime == null || mV8Runtime.isReleased();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    @Override
    public void showErrorView(View view) {

    }

    @Override
    public Bitmap getCapture(int maxDimens) {
        return null;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return null;
    }

    /**
     * Parses the render id as a number; a non-numeric id is logged and gives 0, e.g. "12" gives 12
     * and "w1" gives 0.
     */
    @Override
    public int getPageId() {
        try {
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(getLogTag(), e.getMessage());
        }
        return 0;
    }

    @Override
    public int getScrollY() {
        return mRootView.getScrollY();
    }

    /**
     * terminate only schedules the teardown, so the lifecycle callback and the Weex render link
     * are removed here while release is still pending on other threads.
     */
    @Override
    protected void onDestroy() {
        terminate();
        if (mActivity != null && mLifeCallback != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifeCallback);
        }
        WidgetCommonUtils.removeRenderFromWeexInstance(mWXInstance);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXInstance != null) {
            mWXInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXInstance != null) {
            mWXInstance.onActivityResume();
        }
    }

    private String getLogTag() {
        return mTag;
    }

    /**
     * Checks isReleased before posting and again on the JS thread, since terminate may release the
     * runtime in between; the timers are paused on the thread they run on.
     */
    public void onSessionPause() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                if (mJsTimer != null) {
                    mJsTimer.pause();
                }
            }
        });
    }

    /**
     * Mirrors onSessionPause with the same two-step release check, resuming the timers instead.
     */
    public void onSessionResume() {
        if (this.isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                if (mJsTimer != null) {
                    mJsTimer.resume();
                }
            }
        });
    }

    /**
     * Does nothing if the handler thread was never started or has already quit. The Weex instance
     * is destroyed on the UI executor first; then the JS thread stops the timers, releases each
     * tracked context and then the runtime, and in every case quits its own thread. quitSafely
     * lets messages already due run first on API 18 and later.
     */
    public void terminate() {
        try {
            if (mHandlerThread == null || !mHandlerThread.isAlive()) {
                return;
            }
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    if (mWXInstance != null) {
                        mWXInstance.destroy();
                    }
                    mJsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mJsTimer != null) {
                                    mJsTimer.terminate();
                                    mJsTimer = null;
                                }
                                // Contexts are released before the runtime they belong to.
                                if(mV8Contexts != null && mV8Contexts.isEmpty() == false){
                                    for(V8Context v8Context : mV8Contexts){
                                        v8Context.release();
                                    }
                                }
                                try {
                                    if (mV8Runtime != null) {
                                        mV8Runtime.release();
                                        mV8Runtime = null;
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e(getLogTag(), "Caught exception when release v8 vm", e);
                                }
                            } catch (Throwable e) {
                                RVLogger.e(getLogTag(), "Caught exception when terminate TRWidgetRenderImpl", e);
                            } finally {
                                // Quitting from inside the thread's own task is allowed;
                                // afterwards posts to mJsHandler are no longer delivered.
                                if (mHandlerThread != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        mHandlerThread.quitSafely();
                                    } else {
                                        mHandlerThread.quit();
                                    }
                                }
                            }
                        }
                    });

                }
            });
        } catch (Throwable e) {
            RVLogger.e(getLogTag(), "Caught exception when destroy v8 mWXInstance", e);
        }
    }

    /**
     * Relays an inspector frontend message into the runtime on the JS thread, checking for release
     * again once there.
     */
    protected void onFrontendMessage(final long inspector, final String message) {
        if (this.isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                mV8Runtime.dispatchFrontendMessage(inspector, message);
            }
        });
    }

    /**
     * Dispatches a plugin event with fixed arguments on the JS thread, guarded like the other
     * posts.
     */
    protected void onDispatchTaskOnJsThread() {
        if (this.isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                mV8Runtime.dispatchPluginEvent(-1, "", 0);
            }
        });
    }

    /**
     * The listener receives the root view that wraps the Weex container, not the Weex view passed
     * in.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(mRootView);
        }
    }

    /**
     * Records the finish point once, then fires appResume to the page.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderFinish")){
            mLaunchMonitorData.addPoint("widgetRenderFinish");
        }
        if (mWXInstance != null) {
            mWXInstance.fireEvent("#global", "appResume", null, null);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * Reports the exception the same way doExecuteScript does, then strips the ReactorException
     * text before passing it on; e.g. "ReactorException: x is undefined" reaches the listener as
     * "[JSError] : x is undefined".
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
        if(launchMonitorData != null && !launchMonitorData.containsKey("jsError")){
            launchMonitorData.addPoint("jsError");
        }
        Map tag = new HashMap<>();
        tag.put("errorMessage", msg);
        tag.put("widgetId", mApp.getAppId());
        tag.put("sceneId", TRiverUtils.getWidgetSceneParams(mStartupParams, "sceneId"));
        tag.put("frameworkNewSource", mStartupParams.getBoolean("widgetFrameworkNewSource"));
        tag.put("frameworkVersion", mStartupParams.getString("widgetFrameworkVersion"));
        RVProxy.get(RVMonitor.class).error(mPage, "RV_WIDGET_JS_ERROR", msg, msg, tag, null);
        if (!TextUtils.isEmpty(msg)) {
            msg = msg.replace("ReactorException", "");
        }
        if (mApp != null && mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            mApp.getData(TRWidgetInstance.RenderListener.class).onJSError("[JSError] " + msg);
        }
    }

    /**
     * Copies Weex APM stage times into the launch monitor. widgetActualInteraction is interaction
     * minus the recorded appStart, e.g. interaction 1800 and appStart 1200 give 600;
     * widgetFirstScreen copies wxNewFsRender unchanged. A missing stage or missing monitor data
     * skips its points.
     */
    public void reportFirstScreenMonitor() {
        if (mWXInstance == null) {
            return;
        }
        Map<String, Long> criticalTimes = mWXInstance.getApmForInstance().stageMap;
        if (criticalTimes != null && criticalTimes.containsKey("wxInteraction")) {
            long interaction = criticalTimes.get("wxInteraction");
            if(mLaunchMonitorData != null){
                mLaunchMonitorData.addPoint("widgetInteraction", interaction);
                if(mLaunchMonitorData.get("appStart") != null){
                    Long appStartTime = Long.valueOf(mLaunchMonitorData.get("appStart"));
                    mLaunchMonitorData.addPoint("widgetActualInteraction", interaction - appStartTime);
                }
            }
        }
        if (criticalTimes != null && criticalTimes.containsKey("wxNewFsRender")) {
            long wxNewFsRender = criticalTimes.get("wxNewFsRender");
            if(mLaunchMonitorData != null){
                mLaunchMonitorData.addPoint("widgetFirstScreen", wxNewFsRender);
            }

        }
    }

}
