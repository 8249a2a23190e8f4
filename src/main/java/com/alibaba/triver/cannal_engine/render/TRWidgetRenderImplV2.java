/*
 * Drives rendering of one widget page. The constructor checks that the Weex SDK and the native
 * Unicorn library are ready, builds a sandboxed Weex instance and render bridge, and hands package
 * loading to the urgent executor. loadPackages downloads optional framework replacements, a debug
 * agent and the page script, then posts doRender to the UI executor. doRender passes the script to
 * the shared UnicornEngineManager, either at once or after the manager's init listener fires.
 * Lifecycle callbacks forward the owning activity's start, resume, pause and stop to the Weex
 * instance, and terminate tears everything down on the UI executor. Errors and console messages
 * reach the app's RenderListener only when one is set.
 */
package com.alibaba.triver.cannal_engine.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderBridge;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.alibaba.triver.cannal_engine.manager.UnicornEngineManager;
import com.alibaba.triver.cannal_engine.platformview.core.TRWidgetBaseDelegateManager;
import com.alibaba.triver.cannal_engine.platformview.core.TRWidgetEmbedBridgeDelegateManager;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;

import io.unicorn.adapter.UnicornAdapterJNI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * cannal renderV2 template
 *
 */
public class TRWidgetRenderImplV2 extends BaseRenderImpl implements Serializable {

    /**
     * Log tag made of "TRWidgetV2_" plus the app id; for example, app id 123 gives
     * "TRWidgetV2_123".
     */
    public String mTag;
    /**
     * Process-wide manager obtained from getInstance(), so it is shared rather than owned by this
     * render; terminate destroys it only in debug mode.
     */
    private UnicornEngineManager mEngineManager;
    private AliWXSDKInstance mWXInstance;
    private String mPageJS;
    private Page mPage;
    private App mApp;
    private Context mContext;
    private WidgetRootView mRootView;
    /**
     * Copy of the app start params taken in the constructor; doRender reads widgetSceneParams from
     * this copy but writes the updated JSON back to the app's own start params.
     */
    protected Bundle mStartupParams;
    private Fragment mFragment;
    private Application.ActivityLifecycleCallbacks mLifeCallback;

    //启动监控数据
    private LaunchMonitorData mLaunchMonitorData;
    /**
     * Set only when the engine has not finished init by the time doRender runs; terminate
     * unregisters and clears it so a late init does not render into a torn-down render.
     */
    private UnicornEngineManager.InitListener mInitListener;
    /**
     * Becomes true when the start params carry "jsagent"; doRender then sets up the debug
     * environment and terminate destroys the shared manager.
     */
    private Boolean mDebugMode = false;
    private String mDebugAgentJs = "";
    private TRWidgetRenderBridge mRenderBridge;

    private TRWidgetInstance.RenderListener mRenderListener;

    private TRWidgetEmbedBridgeDelegateManager mEmbedBridgeDelegateManager;
    private String mAppId;

    /**
     * Wrapper returned by renderInstance; it stays null until rendering starts, so onAttach and
     * onDetach do nothing before then.
     */
    private UnicornEngineManager.WidgetUnicornInstanceWrapper mInstance;

    /**
     * Monitor data, the render-start log and the root view are set up first. If either environment
     * check fails, the constructor reports CL_ENV_INIT_ERROR and returns, leaving the Weex
     * instance, render bridge and lifecycle callback unset.
     */
    public TRWidgetRenderImplV2(RVEngine engine,  Activity activity, DataNode node, CreateParams params) {
        super(engine, activity, node, params);
        RVTraceUtils.traceBeginSection("TRWidget_Render_Init");
        mPage = (Page) node;
        mApp = mPage.getApp();
        mAppId = mApp.getAppId();
        mTag = "TRWidgetV2_" + mAppId;
        mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        // The version tag is added only once, so a sub-monitor that already has one keeps its
        // value.
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")) {
            mLaunchMonitorData.addExtra("widgetVersion", "2.0");
        }
        JSONObject eventExtraInfo = new JSONObject();
        eventExtraInfo.put("widgetRuntimeVersion", "2.0");
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                .eventLog("Triver/Runtime/Render", "WIDGET_RENDER_START",
                        AppManagerUtils.getSessionId(mApp), mApp, eventExtraInfo);
        // Without a listener in the app data, onError and onConsoleLog quietly drop what they are
        // given.
        if(mApp.getData(TRWidgetInstance.RenderListener.class)!=null){
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
        }
        onConsoleLog("widgetRuntimeType : 2.0");
        mContext = activity;
        mRootView = new WidgetRootView(mContext, mApp);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (mApp != null && mApp.getData(Fragment.class) != null) {
            mFragment = mApp.getData(Fragment.class);
        }
        mEngineManager = UnicornEngineManager.getInstance();
        // doRender checks hasInited again and waits on a listener if init has not finished by
        // then.
        if(!mEngineManager.hasInited()){
            mEngineManager.init();
        }

        if (!WXSDKEngine.isInitialized()) {
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR,null);
            return;
        }
        if(!UnicornAdapterJNI.instance().libraryLoaded()){
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR,null);
            return;
        }
        // Registers the Triver embed-view provider globally before the Weex instance is built.
        RVProxy.set(EmbedViewProvider.class, new TriverEmbedViewProvider());
        // The instance name is "Widget_" plus the render id. The instance is linked back to this
        // render through WidgetCommonUtils, and onDestroy removes that link.
        mWXInstance = new AliWXSDKInstance(mActivity, "Widget_" + getRenderId());
        mWXInstance.setIsWidget(true);
        mWXInstance.setUseSandBox(true);
        mWXInstance.setTrackComponent(true);
        WidgetCommonUtils.putRenderToWeexInstance(mWXInstance, this);

        mRenderBridge = new TRWidgetRenderBridge(mPage, mWXInstance);

        mEmbedBridgeDelegateManager = new TRWidgetEmbedBridgeDelegateManager();
        mRenderBridge.setDelegateManager(mEmbedBridgeDelegateManager);
        // The same delegate manager is stored in app data under TRWidgetBaseDelegateManager.class,
        // so other components can reach the one the bridge uses.
        mApp.setData(TRWidgetBaseDelegateManager.class, mEmbedBridgeDelegateManager);
        // This must come before loadPackages runs, because loadPackages reads onlineHost from
        // mStartupParams.
        setStartupParams(mApp.getStartParams());
        // Network and resource loading run on the URGENT executor instead of the calling thread;
        // loadPackages posts doRender back to the UI executor when it is done.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                loadPackages();
            }
        });
        //处理生命周期
        mLifeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mActivity == activity) {
                    if (mWXInstance != null) {
                        mWXInstance.onActivityStart();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mActivity == activity) {
                    if (mWXInstance != null) {
                        mWXInstance.onActivityResume();

                        // Besides the resume call, a widget_lifecycle_event global event carrying
                        // "onAppShow" and the instance id tells the widget script it is visible;
                        // pause sends "onAppHide" the same way.
                        JSONObject appStatusParam = new JSONObject();
                        appStatusParam.put("data", "onAppShow");
                        appStatusParam.put("insId", mWXInstance.getInstanceId());
                        mWXInstance.fireGlobalEventCallback("widget_lifecycle_event", appStatusParam);
                    }
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mActivity == activity) {
                    if (mWXInstance != null) {
                        mWXInstance.onActivityPause();

                        JSONObject appStatusParam = new JSONObject();
                        appStatusParam.put("data", "onAppHide");
                        appStatusParam.put("insId", mWXInstance.getInstanceId());
                        mWXInstance.fireGlobalEventCallback("widget_lifecycle_event", appStatusParam);
                    }
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (mActivity == activity) {
                    if (mWXInstance != null) {
                        mWXInstance.onActivityStop();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        // This registration is undone in onDestroy.
        if(activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
        }

        RVTraceUtils.traceEndSection("TRWidget_Render_Init");
    }

    /**
     * Runs on the urgent executor. The start params jsfm, apifm and apifmext each name an optional
     * URL whose downloaded text replaces part of the framework. When all three come back empty,
     * the local framework's source flag and version are recorded instead.
     */
    private void loadPackages() {
        RVTraceUtils.traceBeginSection("TRWidget_Render_loadPackages");
        String vueFramework = "";
        String jsvueurl = mApp.getStartParams().getString("jsfm");
        if (!TextUtils.isEmpty(jsvueurl)) {
            vueFramework = HttpDownloader.newDownloader(jsvueurl);
        }

        String weexFramework = "";
        String jsweexurl = mApp.getStartParams().getString("apifm");
        if (!TextUtils.isEmpty(jsweexurl)) {
            weexFramework = HttpDownloader.newDownloader(jsweexurl);
        }

        String weexFrameworkExt = "";
        String jsweexurlExt = mApp.getStartParams().getString("apifmext");
        if (!TextUtils.isEmpty(jsweexurlExt)) {
            weexFrameworkExt = HttpDownloader.newDownloader(jsweexurlExt);
        }


        //未替换框架时，记录本地框架信息
        if (TextUtils.isEmpty(vueFramework)
                && TextUtils.isEmpty(weexFramework)
                && TextUtils.isEmpty(weexFrameworkExt)) {
            // The local framework info is written to app values, crash info and a
            // WIDGET_APPX_LOADED remote log, so reports show which built-in framework ran.
            final Boolean isFrameworkNewSource = mEngineManager.isFrameworkNewSource();
            String frameVersion = mEngineManager.getFrameworkVersion();
            RVLogger.e(mTag, "widgetFrameworkNewSource:" + isFrameworkNewSource);
            RVLogger.e(mTag, "widgetRuntimeFrameworkVersion:" + frameVersion);
            onConsoleLog("widgetRuntimeFrameworkVersion : " + frameVersion);
            mApp.putBooleanValue("widgetFrameworkNewSource", isFrameworkNewSource);
            mApp.putStringValue("widgetFrameworkVersion", frameVersion);
            ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create().addCrashInfo("widgetFrameworkNewSource", String.valueOf(isFrameworkNewSource));
            ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create().addCrashInfo("widgetFrameworkVersion", frameVersion);

            JSONObject appxFrameworkVersionInfo = new JSONObject();
            appxFrameworkVersionInfo.put("widgetFrameworkNewSource", isFrameworkNewSource);
            appxFrameworkVersionInfo.put("widgetFrameworkVersion", frameVersion);
            ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                    .eventLog("Triver/Runtime/Render", "WIDGET_APPX_LOADED",
                            AppManagerUtils.getSessionId(mApp), mApp, appxFrameworkVersionInfo);
        } else {
            // Log previews are cut to 50 characters; for example, a 120-character vue framework
            // logs its first 50 characters followed by "..". The ext framework is not logged.
            String substringVue = vueFramework.length() > 50 ? (TextUtils.substring(vueFramework, 0, 50) + ".. ") : vueFramework;
            String substringWeex = weexFramework.length() > 50 ? (TextUtils.substring(weexFramework, 0, 50) + "..") : weexFramework;
            String logStr = "replace vueFramework:"
                    + substringVue
                    + "widgetFramework:"
                    + substringWeex;

            RVLogger.e(mTag, logStr);
            onConsoleLog(logStr);
            // All three strings are passed even when some are empty.
            mEngineManager.replaceFrameworkAndReInit(vueFramework, weexFramework, weexFrameworkExt);
        }


        // A non-empty jsagent URL turns on debug mode, and its downloaded script is kept for
        // doRender.
        String debugUrl = mApp.getStartParams().getString("jsagent");
        if (!TextUtils.isEmpty(debugUrl)) {
            mDebugMode = true;
            mDebugAgentJs = HttpDownloader.newDownloader(debugUrl);
        }

        // 加载页面JS
        String onlineHost = BundleUtils.getString(mStartupParams, "onlineHost");
        // By default the page script is widget.worker.js under onlineHost, loaded from app
        // resources; a jsbundle start param replaces it with a downloaded script.
        String staticPackageUrl = FileUtils.combinePath(onlineHost, "widget.worker.js");
        String packageUrl = mApp.getStartParams().getString("jsbundle");


        if (!TextUtils.isEmpty(packageUrl)) {
            mPageJS = HttpDownloader.newDownloader(packageUrl);
        } else {
            mPageJS = com.alibaba.triver.kit.api.utils.FileUtils.loadResourceString(mApp, staticPackageUrl);
        }
        // An empty page script raises a RV_PAGE_ABNORMAL blank-screen monitor error and
        // CL_PAGE_JS_LOAD_ERROR, then returns, so doRender is never posted.
        if (TextUtils.isEmpty(mPageJS)) {
            Map<String, Object> errorParams = new HashMap<String, Object>();
            errorParams.put("resourceUrl", staticPackageUrl);
            RVProxy.get(RVMonitor.class).error(null, "RV_PAGE_ABNORMAL", "卡片-白屏", "卡片PageJs为空，页面白屏", new HashMap<String, String>(), errorParams);
            onError(TRWidgetConstant.CL_PAGE_JS_LOAD_ERROR, null);
            return;
        }
        // Each launch point is added only if missing, so repeated loads do not overwrite the first
        // timestamp.
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
            mLaunchMonitorData.addPoint("widgetPageJsLoaded");
        }
        ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()
                .eventLog("Triver/Runtime/Render", "WIDGET_PAGE_JS_LOADED",
                        AppManagerUtils.getSessionId(mApp), mApp, null);

        // Rendering is handed to the UI executor, where it works with mRootView and the Weex
        // instance.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                doRender();
            }
        });

        RVTraceUtils.traceEndSection("TRWidget_Render_loadPackages");
    }

    /**
     * Marks engineFinish and widgetRenderStart once each, tags the runtime version, injects the
     * widget URL as a script global, and then renders or defers until engine init.
     */
    private void doRender() {

        RVTraceUtils.traceBeginSection("TRWidget_Render_doRender");

        RVLogger.e(mTag,"enter doRender");
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("engineFinish")) {
            mLaunchMonitorData.addPoint("engineFinish");
        }
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderStart")) {
            mLaunchMonitorData.addPoint("widgetRenderStart");
        }

        // Adds widgetRuntimeVersion "2.0" to the widgetSceneParams JSON. If the JSON is malformed,
        // the error is logged and the params are left as they were.
        if(mStartupParams.getString("widgetSceneParams") != null){
            try{
                JSONObject widgetSceneParamsInfo = JSONObject.parseObject(mStartupParams.getString("widgetSceneParams"));
                widgetSceneParamsInfo.put("widgetRuntimeVersion", "2.0");
                mApp.getStartParams().putString("widgetSceneParams", widgetSceneParamsInfo.toJSONString());
            }catch (Throwable t){
                RVLogger.e(mTag,t);
            }
        }
        ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create().addCrashInfo("widgetRuntimeVersion", "2.0");
        // The URL is JSON-encoded, so quotes in it are escaped. A missing ori_url becomes the text
        // "null" through String.valueOf, giving var __widgetUrl="null";.
        String debugInfo = "var __widgetUrl=" + JSONObject.toJSONString(String.valueOf(mApp.getStartParams().getString("ori_url"))) + ";";
        mEngineManager.injectDebugInfo(debugInfo);
        if (mDebugMode) {
            mEngineManager.initDebugEnvironment(mDebugAgentJs);
        }
        //渲染环境的透传信息 用于weex加载js的渲染
        final HashMap<String, Object> widgetOptions = new HashMap<>();
        widgetOptions.put("__widgetEnvironment", WidgetCommonUtils.getWidgetEnvironment(mPage));
        widgetOptions.put("__widgetUrl", mApp.getStartParams().getString("ori_url"));
        // Lazy init defaults to false when the start params do not set it.
        final Boolean lazyInit = mStartupParams.getBoolean("widgetLazyInit", false);

        // If the shared engine is still initialising, rendering waits for the listener, and an
        // init failure is reported as CL_JS_ENGINE_INIT_FAIL. Otherwise it renders at once; both
        // paths pass the same arguments.
        if(!mEngineManager.hasInited()){
            mInitListener = new UnicornEngineManager.InitListener() {

                @Override
                public void onInitSuccess() {
                    mInstance =mEngineManager.renderInstance(mWXInstance,mPage,lazyInit,
                            mRenderListener, (FragmentActivity) mActivity,mFragment,mRootView,mPageJS,
                            "widget_page_js", widgetOptions, "");
                }

                @Override
                public void onInitFail() {
                    TRWidgetRenderImplV2.this.onError(TRWidgetConstant.CL_JS_ENGINE_INIT_FAIL,null);
                }
            };
            mEngineManager.registerInitListeners(mInitListener);
        }else{
            mInstance =mEngineManager.renderInstance(mWXInstance,mPage,lazyInit,
                    mRenderListener, (FragmentActivity) mActivity,mFragment,mRootView,mPageJS,
                    "widget_page_js", widgetOptions, "");
        }
        RVTraceUtils.traceEndSection("TRWidget_Render_doRender");
    }

    private void setStartupParams(Bundle startUpParams) {
        // Bundle.clone gives a shallow copy, so values put into the app's params later do not show
        // up here.
        mStartupParams = (Bundle) startUpParams.clone();
    }

    /**
     * Only notifies the listener; the render's own state is left as it is.
     */
    public void onError(TRWidgetErrorInfo errorInfo, Map param) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(errorInfo,param);
        }
    }

    public void onConsoleLog(String message) {
        if (mRenderListener != null) {
            mRenderListener.onDebugConsoleLog(message);
        }
    }


    /**
     * Posts the teardown to the UI executor, so it returns before cleanup runs. The init listener
     * is removed first so a late engine init cannot render. Next come the engine-side instance,
     * the Weex instance and its modules, then the delegates and the context references. Errors
     * while posting are logged.
     */
    public void terminate() {
        try {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    if(TRWidgetRenderImplV2.this.mInitListener != null && TRWidgetRenderImplV2.this.mEngineManager != null){
                        mEngineManager.unregisterInitListeners(TRWidgetRenderImplV2.this.mInitListener);
                        TRWidgetRenderImplV2.this.mInitListener = null;
                    }
                    if (mWXInstance != null && mEngineManager != null) {
                        mEngineManager.destroyInstance(mWXInstance.getInstanceId());
                    }
                    if (mWXInstance != null) {
                        mWXInstance.destroy();
                        // The instance id is read here, before mWXInstance is set to null.
                        WXModuleManager.destroyInstanceModules(mWXInstance.getInstanceId());
                        mWXInstance = null;
                    }
                    // The shared manager is destroyed and cleared only in debug mode; otherwise
                    // other widgets keep using it.
                    if (mDebugMode && mEngineManager != null) {
                        mEngineManager.destroy();
                        mEngineManager = null;
                    }
                    if(mEmbedBridgeDelegateManager != null){
                        mEmbedBridgeDelegateManager.destroy();
                        mEmbedBridgeDelegateManager = null;
                    }
                    mContext = null;
                    mFragment = null;
                    mActivity = null;
                }
            });
        } catch (Throwable e) {
            RVLogger.e(mTag, "Caught exception when destroy  mWXInstance", e);
        }
    }

    /**
     * Queues the teardown, then unregisters the lifecycle callbacks and unlinks this render from
     * its Weex instance.
     */
    @Override
    protected void onDestroy() {
        terminate();
        if(mActivity != null && mLifeCallback != null){
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifeCallback);
        }
        WidgetCommonUtils.removeRenderFromWeexInstance(mWXInstance);
    }

    /**
     * 页面渲染的根View
     */
    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Parses the render id as a number; an id that is not numeric is logged and gives 0.
     */
    @Override
    public int getPageId() {
        try {
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(mTag, e.getMessage());
        }
        return 0;
    }


    @Override
    public void showErrorView(View errorView) {

    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    /**
     * Scroll position is read from the root view that holds the widget.
     */
    @Override
    public int getScrollY() {
        return mRootView.getScrollY();
    }

    @Override
    public Bitmap getCapture(int final_capture_height) {
        return null;
    }

    @Override
    public void init() {

    }


    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    /**
     * Reports first-screen metrics for this instance id, and does nothing once terminate has
     * cleared the instance or manager.
     */
    public void reportFirstScreenMonitor(){
        if(mEngineManager != null && mWXInstance != null){
            mEngineManager.reportFirstScreenMonitor(mWXInstance.getInstanceId());
        }
    }


    /**
     * Attach and detach go to the rendered instance wrapper, once there is one.
     */
    public void onAttach(){
        if(mInstance != null){
            mInstance.onAttach();
        }
    }

    public void onDetach(){
        if(mInstance != null){
            mInstance.onDetach();
        }
    }

}
