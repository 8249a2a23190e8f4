/*
 * Renders a version 3.0 widget page by loading a JS framework and a page bundle, then running them
 * in a Weex instance group: a main instance for the framework and an app instance for the page,
 * whose host view is added to a root view. The constructor records monitoring data, builds the
 * root view and render bridge, may install a process-wide debug request hook, copies the start
 * params and hands loading to an urgent background executor. load fetches both scripts off the UI
 * thread and reports an error if either is missing. Otherwise doRender switches to the UI executor
 * and creates the main instance before the app instance, because the app instance is created
 * against mMainInstanceId. An activity lifecycle callback forwards the host activity's resume and
 * pause as show and hide events, and terminate tears all of this down on the UI thread.
 */
package com.alibaba.triver.cannal_engine.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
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
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderBridge;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.alibaba.triver.cannal_engine.manager.TRWidgetInstanceManager;
import com.alibaba.triver.cannal_engine.manager.UnicornImageAdapter;
import com.alibaba.triver.cannal_engine.platformview.core.TRWidgetBaseDelegateManager;
import com.alibaba.triver.cannal_engine.platformview.core.TRWidgetEmbedBridgeDelegateManager;
import com.alibaba.triver.cannal_engine.platformview.view.TRWidgetCameraPlatformViewV3;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.android.weex_framework.IMUSOnCreateViewListener;
import com.taobao.android.weex_framework.MUSDKManager;
import com.taobao.android.weex_framework.WeexInstanceGroup;
import com.taobao.android.weex_framework.adapter.IMUSHttpAdapter;
import com.taobao.android.weex_framework.adapter.IWMDebugAdapter;
import com.taobao.android.weex_framework.common.MUSResponse;

import io.unicorn.adapter.UnicornAdapterJNI;
import io.unicorn.plugin.image.ExternalAdapterImage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TRWidgetRenderImplV3 extends BaseRenderImpl implements Serializable {
    /**
     * Base of the source names given to both scripts, e.g. prefix + "g1_i2/jsframework.v20.wlm";
     * the debug adapter answers only URLs that start with it.
     */
    private static final String WIDGET_DEBUG_PREFIX = "https://canal/3.0/";
    /**
     * File name stem of the framework script; the file read is stem + ".v20.wlm", and debug
     * requests for "jsframework..." are rewritten to this stem.
     */
    private String JS_FRAMEWORK_PREFIX = "widget-rax.min";
    /**
     * File name stem of the page bundle, resolved against the "onlineHost" start param.
     */
    private String JS_BUNDLE_PREFIX = "widget.worker";
    /**
     * Private copy of the app start params, taken in the constructor before load is scheduled;
     * load and doRender read from it.
     */
    protected Bundle mStartupParams;
    public String mTag;

    private Context mContext;
    private WeexInstanceGroup mInstanceGroup;

    private String mAppId;
    /**
     * Ids returned by the instance group; both stay 0 until initMainInstance and createAppInstance
     * run on the UI thread.
     */
    private int mMainInstanceId;
    private int mAppInstanceId;
    private TRWidgetInstance.RenderListener mRenderListener;
    /**
     * Kept so terminate can unregister the same callback object that addListener registered.
     */
    private Application.ActivityLifecycleCallbacks mLifeCallback;

    /**
     * "widgetGroupId_widgetInstanceId" from the start params; it is the path segment the debug
     * adapter splits on "_" to find this widget. A missing key appears as "null" through string
     * concatenation.
     */
    private String mDebugGroup;
    private Page mPage;
    private App mApp;
    private TRWidgetRenderBridge mRenderBridge;
    private TRWidgetEmbedBridgeDelegateManager mEmbedBridgeDelegateManager;

    private WidgetRootView mRootView;
    private LaunchMonitorData mLaunchMonitorData;
    private IWMDebugAdapter mDebugAdapter;

    public TRWidgetRenderImplV3(RVEngine engine, Activity activity, DataNode dataNode, CreateParams createParams) {
        super(engine, activity, dataNode, createParams);

        // The data node must be a Page, or this cast throws before anything else is set up.
        mPage = (Page) dataNode;
        mApp = mPage.getApp();
        mAppId = mApp.getAppId();
        mTag = "TRWidgetV3_" + mAppId;

        mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        // The containsKey checks here and below keep the first recorded value if the same monitor
        // data is reused.
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")) {
            mLaunchMonitorData.addExtra("widgetVersion", "3.0");
        }

        JSONObject body = new JSONObject();
        body.put("widgetRuntimeVersion", "3.0");
        ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()).eventLog(
                "Triver/Runtime/Render", "WIDGET_RENDER_START", AppManagerUtils.getSessionId(mApp), mApp, body);

        onConsoleLog("widgetRuntimeType : 3.0");

        // The listener is optional; every callback that uses it checks for null first.
        if (mApp.getData(TRWidgetInstance.RenderListener.class) != null) {
            mRenderListener = mApp.getData(TRWidgetInstance.RenderListener.class);
        }

        mDebugGroup = mApp.getStartParams().getString("widgetGroupId") + "_" + mApp.getStartParams().getString("widgetInstanceId");

        mContext = activity;
        mRootView = new WidgetRootView(mContext, mApp);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(lp);

        Fragment fragment = null;
        if (mApp != null && mApp.getData(Fragment.class) != null) {
            fragment = mApp.getData(Fragment.class);
        }

        // Without the native library the constructor reports an init error and returns early, so
        // no render bridge, no debug adapter and no load are set up, and getRenderBridge returns
        // null.
        if (!UnicornAdapterJNI.instance().libraryLoaded()) {
            onError(TRWidgetConstant.CL_ENV_INIT_ERROR, null);
            return;
        }

        // The delegate manager is shared: the render bridge uses it, and it is also stored on the
        // App under the TRWidgetBaseDelegateManager key so other code can fetch it from there.
        RVProxy.set(EmbedViewProvider.class, new TriverEmbedViewProvider());
        mRenderBridge = new TRWidgetRenderBridge(mPage, null);
        mEmbedBridgeDelegateManager = new TRWidgetEmbedBridgeDelegateManager();
        mRenderBridge.setDelegateManager(mEmbedBridgeDelegateManager);
        mApp.setData(TRWidgetBaseDelegateManager.class, mEmbedBridgeDelegateManager);

        //调试模式hook请求拦截
        if (MUSDKManager.getInstance().getDebugAdapter() == null) {
            // The debug adapter lives in the process-wide MUSDKManager, so it is installed only if
            // none is set, and terminate removes it only while it is still this instance.
            mDebugAdapter = new IWMDebugAdapter() {
                @Override
                public boolean setCustomRequest(String url, Map<String, String> params, IMUSHttpAdapter.HttpRequestListener listener) {
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }

                    if (!url.startsWith(WIDGET_DEBUG_PREFIX)) {
                        return false;
                    }

                    String[] urlArray = url.split("/");
                    if (urlArray.length < 3) {
                        return false;
                    }

                    String key = urlArray[urlArray.length - 2];
                    String resourceUrl = urlArray[urlArray.length - 1];

                    if (TextUtils.isEmpty(key) || !key.contains("_") || TextUtils.isEmpty(resourceUrl)) {
                        return false;
                    }

                    // With key "g1_i2", groupId is "g1" and instanceId is "i2"; the instance
                    // manager holds widgets weakly, so a collected widget makes the hook return
                    // false.
                    String groupId = key.split("_")[0];
                    String instanceId = key.split("_")[1];

                    WeakReference<TRWidgetInstance> widgetInstanceWeakReference = TRWidgetInstanceManager.getInstance().getInstanceMapByGroupId(groupId).get(instanceId);
                    if (widgetInstanceWeakReference == null || widgetInstanceWeakReference.get() == null) {
                        return false;
                    }

                    App app = widgetInstanceWeakReference.get().getApp();
                    if (app == null) {
                        return false;
                    }

                    byte[] data = null;
                    // "jsframework.v20.wlm" becomes "widget-rax.min.v20.wlm", read from the
                    // framework package; "jsbundle.v20.wlm" becomes "widget.worker.v20.wlm",
                    // loaded relative to the found app's onlineHost. Any other name leaves data
                    // null.
                    if (resourceUrl.startsWith("jsframework")) {
                        resourceUrl = resourceUrl.replaceFirst("jsframework", JS_FRAMEWORK_PREFIX);
                        data = loadFromFrameworkPackage(resourceUrl);
                    } else if (resourceUrl.startsWith("jsbundle")) {
                        resourceUrl = resourceUrl.replaceFirst("jsbundle", JS_BUNDLE_PREFIX);
                        data = com.alibaba.triver.kit.api.utils.FileUtils.loadResourceByte(app, FileUtils.combinePath(BundleUtils.getString(app.getStartParams(), "onlineHost"), resourceUrl));
                    }

                    // A hit is answered at once with status "200" and the raw bytes, and true
                    // tells the SDK the request was handled; every other path returns false.
                    if (data != null) {
                        MUSResponse response = new MUSResponse();
                        response.originalData = data;
                        response.statusCode = "200";
                        listener.onHttpFinish(response);
                        return true;
                    }

                    return false;
                }
            };
            MUSDKManager.getInstance().setDebugAdapter(mDebugAdapter);
        }

        // 1. main Instance
        // 2. appInstance
        setStartupParams(mApp.getStartParams());
        // load reads packages and may download, so it runs on the urgent executor and the
        // constructor returns before any rendering happens.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                TRWidgetRenderImplV3.this.load();
            }
        });
    }

    /**
     * Gathers the framework and bundle bytes on a background thread, then passes them to doRender
     * and registers the lifecycle callback; if either script is missing it reports an error and
     * stops.
     */
    private void load() {
        byte[] frameworkBytes = null;
        byte[] pageJsBytes = null;

        // The framework version is recorded here from the package with the fixed id, and
        // loadFromFrameworkPackage records it again when it finds that package.
        mApp.putBooleanValue("widgetFrameworkNewSource", true);
        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("3000000059492345");
        if (resourcePackage != null) {
            AppModel appModel = ((BaseResourcePackage) resourcePackage).getAppModel();
            if (appModel != null && appModel.getAppInfoModel() != null) {
                String widgetVersion = appModel.getAppInfoModel().getDeveloperVersion();
                mApp.putStringValue("widgetFrameworkVersion", widgetVersion);
            }
        }
        // The packaged framework is the default; a non-empty "jsfm" start param replaces it with
        // bytes downloaded from that URL.
        frameworkBytes = loadFromFrameworkPackage(JS_FRAMEWORK_PREFIX + ".v20.wlm");

        String jsfm = mApp.getStartParams().getString("jsfm");
        if (!TextUtils.isEmpty(jsfm)) {
            //加载热替换Js_Framework
            try {
                // If the download throws, the exception is printed and the packaged bytes are
                // kept; the toast is shown only in debug builds and is posted to the UI executor.
                frameworkBytes = HttpDownloader.loadRawDataFromURL(jsfm);
                if (CommonUtils.isApkDebug()) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "热替换小部件框架成功", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject body = new JSONObject();
        ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()).eventLog(
                "Triver/Runtime/Render", "WIDGET_APPX_LOADED", AppManagerUtils.getSessionId(mApp), mApp, body);

        //下载远程JS
        String jsUrl = FileUtils.combinePath(BundleUtils.getString(mStartupParams, "onlineHost"),
                JS_BUNDLE_PREFIX + ".v20.wlm");
        // The bundle URL is the "onlineHost" start param joined with "widget.worker.v20.wlm", read
        // from the copied params.
        pageJsBytes = com.alibaba.triver.kit.api.utils.FileUtils.loadResourceByte(mApp, jsUrl);

        // If either script is missing, a page-abnormal monitor error carrying the bundle URL is
        // sent and the render error is reported; no instance or lifecycle callback is created.
        if (pageJsBytes == null || frameworkBytes == null) {
            //白屏
            Map<String, Object> extParams = new HashMap<>();
            extParams.put("resourceUrl", jsUrl);
            RVProxy.get(RVMonitor.class).error(null, "RV_PAGE_ABNORMAL", "卡片-白屏", "卡片PageJs为空，页面白屏", new HashMap<String, String>(), extParams);
            onError(TRWidgetConstant.CL_PAGE_JS_LOAD_ERROR, null);
            return;
        }

        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
            mLaunchMonitorData.addPoint("widgetPageJsLoaded");
        }

        ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create()).eventLog(
                "Triver/Runtime/Render", "WIDGET_PAGE_JS_LOADED", AppManagerUtils.getSessionId(mApp), mApp, null);
        // Final copies so the bytes can be captured by the runnable in doRender.
        final byte[] widgetFramework = frameworkBytes;
        final byte[] pageJS = pageJsBytes;

        // addListener runs right after rendering is scheduled on the UI executor, so the callback
        // can fire before mInstanceGroup exists; it checks for null.
        doRender(widgetFramework, pageJS);
        addListener();
    }

    /**
     * Marks the engine-finish and render-start points, then creates both instances in one
     * UI-thread task so the main instance id is set before the app instance uses it.
     */
    private void doRender(final byte[] widgetFramework, final byte[] pageJS) {
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("engineFinish")) {
            mLaunchMonitorData.addPoint("engineFinish");
        }

        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderStart")) {
            mLaunchMonitorData.addPoint("widgetRenderStart");
        }

        // The scene params JSON gets "widgetRuntimeVersion" = "3.0" and is written back into the
        // app's own start params; a parse failure is logged and rendering goes on.
        if (mStartupParams.getString("widgetSceneParams") != null) {
            try {
                JSONObject sceneParams = JSONObject.parseObject(mStartupParams.getString("widgetSceneParams"));
                sceneParams.put("widgetRuntimeVersion", "3.0");
                mApp.getStartParams().putString("widgetSceneParams", sceneParams.toJSONString());
            } catch (Throwable e) {
                RVLogger.e(mTag, e);
            }
        }
        CrashInfoPoint crashInfoPoint = ExtensionPoint.as(CrashInfoPoint.class).node(mApp).create();
        crashInfoPoint.addCrashInfo("widgetRuntimeVersion", "3.0");
        // If initMainInstance returns early, mInstanceGroup stays null and createAppInstance
        // returns at once, so nothing is rendered.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                initMainInstance(widgetFramework);
                createAppInstance(pageJS);
            }
        });
    }

    /**
     * Returns the named file's bytes from the package with the fixed id, or null if that package
     * has no such file. When the package is absent, it refreshes the fallback framework cache and
     * reads the file from there.
     */
    private byte[] loadFromFrameworkPackage(String fileName) {
        byte[] frameworkBytes = null;

        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("3000000059492345");
        if (resourcePackage != null) {
            AppModel appModel = ((BaseResourcePackage) resourcePackage).getAppModel();
            if (appModel != null && appModel.getAppInfoModel() != null) {
                String widgetVersion = appModel.getAppInfoModel().getDeveloperVersion();
                mApp.putStringValue("widgetFrameworkVersion", widgetVersion);
            }

            ResourceQuery resourceQuery = new ResourceQuery(fileName);
            Resource resource = resourcePackage.get(resourceQuery);
            if (resource != null) {
                // The resource stream is wrapped in a WebResourceResponse only so the shared
                // helper can turn it into a byte array.
                WebResourceResponse jsWebRes = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(),
                        resource.getStream());
                frameworkBytes = com.alibaba.triver.kit.api.utils.FileUtils.webResourceResponseToByteArray(jsWebRes);
            }
        } else {
            //公共资源缓存
            ResourceFallbackCenter.updateWidgetFrameworkV3Package();
            frameworkBytes = ResourceFallbackCenter.getWidgetFrameworkV3Resource(fileName);
        }

        return frameworkBytes;
    }

    private void addListener() {
        // Only resume and pause do anything, and only for the host activity. Each sends a
        // "widget_lifecycle_event" global event with a payload such as
        // {"data":"onAppShow","insId":mAppInstanceId}.
        mLifeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The identity check is needed because the callback is registered on the
                // Application and so sees every activity in the process.
                if (mActivity == activity && mInstanceGroup != null) {
                    mInstanceGroup.onResume(mAppInstanceId);

                    JSONObject result = new JSONObject();
                    result.put("data", "onAppShow");

                    result.put("insId", mAppInstanceId);
                    mInstanceGroup.fireGlobalEvent(mAppInstanceId, "widget_lifecycle_event", new Object[]{result});
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mActivity == activity && mInstanceGroup != null) {
                    mInstanceGroup.onPause(mAppInstanceId);

                    JSONObject result = new JSONObject();
                    result.put("data", "onAppHide");

                    result.put("insId", mAppInstanceId);
                    mInstanceGroup.fireGlobalEvent(mAppInstanceId, "widget_lifecycle_event", new Object[]{result});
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

        // Registered on the Application; terminate must unregister it, or it keeps this renderer
        // reachable.
        if (mActivity != null) {
            mActivity.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
        }
    }

    /**
     * Creates the instance group and main instance, then runs the navigator script and the
     * framework in it; it does nothing if mContext was cleared by terminate.
     */
    private void initMainInstance(byte[] framework) {
        if (mContext == null) {
            RVLogger.e(mTag, "initMainInstance failed because mContext is null");
            return;
        }

        // The group uses the application context, so it does not hold the activity itself.
        mInstanceGroup = new WeexInstanceGroup(mContext.getApplicationContext());

        // The image provider is process-wide and is installed only once, by whichever renderer
        // runs first.
        if (ExternalAdapterImage.instance().getProvider() == null) {
            ExternalAdapterImage.instance().installProvider(new UnicornImageAdapter());
        }

        // Fixed environment values for the main instance; only sysVersion comes from the device.
        Map<String, Object> conf = new HashMap<String, Object>();
        conf.put("os", "android");
        conf.put("appVersion", "1.0.0");
        conf.put("sysVersion", Build.VERSION.RELEASE);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("quickjs", "true");

        params.put("__widgetEnvironment", WidgetCommonUtils.getWidgetEnvironment(mPage));
        params.put("__widgetUrl", mApp.getStartParams().getString("ori_url"));

        //注入调试信息
        injectMainDebugInfo(params);

        // The returned id is what createAppInstance attaches the app instance to.
        mMainInstanceId = mInstanceGroup.createMainInstance(conf, params);

        Map<String, Object> mainOptions = new HashMap<String, Object>();
        mainOptions.put("raw_script", "true");
        // The navigator script runs first as a raw script, then the framework runs under a
        // debug-prefixed name with the group path, the same URL form the debug adapter answers.
        mInstanceGroup.executeInMainInstance(mMainInstanceId,
                WidgetCommonUtils.generateNavigatorBytes(), "navigator", mainOptions);
        mInstanceGroup.executeInMainInstance(mMainInstanceId, framework, WIDGET_DEBUG_PREFIX + mDebugGroup + "/jsframework.v20.wlm");
    }

    /**
     * Always adds "debugUrl" as the prefix plus the debug group. It adds "debugServerUrl" only
     * when the "ori_url" start param has a non-empty query value for it, e.g. query
     * "debugServerUrl=abc" puts "abc".
     */
    private void injectMainDebugInfo(HashMap<String, Object> debugParams) {
        debugParams.put("debugUrl", WIDGET_DEBUG_PREFIX + mDebugGroup);

        String url = mApp.getStartParams().getString("ori_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }

        String debugServerUrlKey = "debugServerUrl";
        String debugServerUrlValue = uri.getQueryParameter(debugServerUrlKey);
        if (!TextUtils.isEmpty(debugServerUrlValue)) {
            debugParams.put(debugServerUrlKey, debugServerUrlValue == null ? "" : debugServerUrlValue);
        }
    }

    /**
     * Adds a nested "debugInfo" map with the widget id, app version, runtime type and scene params
     * from the copied start params, plus the fixed label "canal".
     */
    private void injectAppDebugInfo(HashMap<String, Object> debugParams) {
        HashMap<String, String> debugInfo = new HashMap<String, String>();
        debugInfo.put("widgetId", getAppId());
        debugInfo.put("version", mApp.getAppVersion());
        debugInfo.put("runtimeType", "3.0");
        debugInfo.put("sceneParams", mStartupParams.getString("widgetSceneParams"));

        debugParams.put("debugInfo", debugInfo);
        debugParams.put("label", "canal");
    }

    /**
     * Builds the app instance for the page bundle and wires its view, platform views and listeners
     * before the bundle is executed, so no early callback is lost.
     */
    private void createAppInstance(byte[] bundleScript) {
        if (mInstanceGroup == null) {
            return;
        }

        WidgetV3InstanceConfig config = new WidgetV3InstanceConfig(this);
        config.setUseDomAPI(true);
        // When the host view is created it is added to mRootView, the view getView returns, and
        // render success is reported with that root view.
        config.setOnCreateViewListener(new IMUSOnCreateViewListener() {
            @Override
            public void onCreateView(View hostView) {
                mRootView.addView(hostView);
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess(mRootView);
                }
            }
        });

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("quickjs", "true");

        injectAppDebugInfo(params);
        // The host activity must be a FragmentActivity, or this cast throws on the UI thread.
        mAppInstanceId = mInstanceGroup.createAppInstance((FragmentActivity) mActivity, mMainInstanceId, null, null, config, params);
        mInstanceGroup.registerPlatformView(mAppInstanceId, "camera", TRWidgetCameraPlatformViewV3.class);
        // The first render finish adds the "widgetRenderFinish" monitor point; render failures go
        // only to the debug console.
        mInstanceGroup.setEngineListener(mAppInstanceId, new WeexInstanceGroup.EngineListener() {
            @Override
            public void onRenderFinish(int i) {
                if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderFinish")) {
                    mLaunchMonitorData.addPoint("widgetRenderFinish");
                }
                if (mRenderListener != null) {
                    mRenderListener.onDebugConsoleLog("[Framework] RenderFinish");
                }
            }

            @Override
            public void onRenderFailed(int i, String s) {
                if (mRenderListener != null) {
                    mRenderListener.onDebugConsoleError("[Framework] RenderFailed: " + s);
                }
            }
        });

        // JS logs and exceptions are forwarded to the debug console only for preview launches.
        if (WidgetCommonUtils.isPreview(mApp)) {
            //调试模式log日志
            mInstanceGroup.setJSLogListener(mAppInstanceId, new WeexInstanceGroup.JSLogListener() {
                @Override
                public void onLog(int i, int level, String message) {
                    if (mRenderListener != null) {
                        mRenderListener.onDebugConsoleLog(message);
                    }
                }
            });
            mInstanceGroup.setJSExceptionListener(mAppInstanceId, new WeexInstanceGroup.JSExceptionListener() {
                @Override
                public void onException(int i, String message) {
                    if (mRenderListener != null) {
                        mRenderListener.onDebugConsoleError(message);
                    }
                }
            });
        }

        // The bundle runs under a name that matches the "jsbundle" case of the debug adapter.
        mInstanceGroup.executeInAppInstance(mAppInstanceId, bundleScript, WIDGET_DEBUG_PREFIX + mDebugGroup + "/jsbundle.v20.wlm");
    }

    private void setStartupParams(Bundle startupParams) {
        // Bundle.clone makes a new Bundle, so later puts into the app's start params do not show
        // up in this copy.
        this.mStartupParams = (Bundle) startupParams.clone();
    }

    /**
     * Errors are only passed to the listener; with no listener they are dropped.
     */
    public void onError(TRWidgetErrorInfo errorInfo, Map errorMap) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(errorInfo, errorMap);
        }
    }

    public void onConsoleLog(String log) {
        if (mRenderListener != null) {
            mRenderListener.onDebugConsoleLog(log);
        }
    }

    /**
     * All teardown runs on the UI executor, the same thread that created the instances. It
     * destroys the app instance, removes the debug adapter if it is still this one, unregisters
     * the lifecycle callback and clears the context and activity. After this, initMainInstance
     * would return early because mContext is null.
     */
    public void terminate() {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (mInstanceGroup != null) {
                    mInstanceGroup.onDestroy(mAppInstanceId);
                }

                // Another renderer may have installed its own adapter since; that one is left in
                // place.
                if (mDebugAdapter != null && MUSDKManager.getInstance().getDebugAdapter() == mDebugAdapter) {
                    MUSDKManager.getInstance().setDebugAdapter(null);
                }
                mDebugAdapter = null;

                if (mActivity != null && mLifeCallback != null) {
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifeCallback);
                }

                mContext = null;
                mActivity = null;
                mLifeCallback = null;
            }
        });
    }

    @Override
    public void init() {

    }

    /**
     * Page destruction goes through terminate, so cleanup is the same however it starts.
     */
    @Override
    protected void onDestroy() {
        terminate();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * The render id is parsed as an integer; a non-numeric id is logged and 0 is returned.
     */
    @Override
    public int getPageId() {
        int id = 0;
        try {
            id = Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(mTag, e.getMessage());
        }
        return id;
    }

    @Override
    public int getScrollY() {
        // Reads the scroll position of the root view, not of the Weex host view inside it.
        return mRootView.getScrollY();
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    /**
     * No capture is produced; callers always get null.
     */
    @Override
    public Bitmap getCapture(int quality) {
        return null;
    }

    @Override
    public void showErrorView(View errorView) {

    }
}
