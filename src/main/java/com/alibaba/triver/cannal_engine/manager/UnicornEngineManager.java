/*
 * Builds one shared script engine for all widgets, loads its JS framework text, and renders and
 * tears down the widget instances that run on it. Framework text comes first from a package in the
 * global package pool, with a fallback source used when either script is empty. Work that needs
 * the engine goes through runWithEngine: before init it is queued in initWaitingTaskList, and
 * after init it is sent to the UI thread. initEngine sets isInited, runs the queued tasks, then
 * notifies the init listeners. Each rendered widget gets a WidgetUnicornInstanceWrapper, kept in
 * widgetInstanceMap by instance id. The wrapper wires JS calls, engine listeners and platform
 * views, can defer rendering until attach, and releases or restores its surface on detach and
 * attach.
 */
package com.alibaba.triver.cannal_engine.manager;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.aliweex.adapter.module.broadcast.WXBroadcastModule;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTracePhase;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.content.BaseResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.canvas.FCanvasPlatformView;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.alibaba.triver.cannal_engine.jsapi.TRWidgetJSAPIHandler;
import com.alibaba.triver.cannal_engine.platformview.view.TRWidgetCameraPlatformView;
import com.alibaba.triver.cannal_engine.platformview.view.TRWidgetVideoPlatformView;
import com.alibaba.triver.cannal_engine.utils.WidgetUtils;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.android.weex_framework.util.MUSConfigUtil;
import com.taobao.weex.WXGlobalEventModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;

import io.unicorn.adapter.UnicornAdapterJNI;
import io.unicorn.adapter.weex.JSParam;
import io.unicorn.adapter.weex.UnicornMultiEngine;
import io.unicorn.embedding.android.IUnicornComponent;
import io.unicorn.embedding.engine.FlutterEngine;
import io.unicorn.plugin.image.ExternalAdapterImage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 管理 UnicornEngine
 */
public class UnicornEngineManager {

    private static final String TAG = "UnicornEngineManager";
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
     * only one manager.
     */
    private static volatile UnicornEngineManager mInstance;
    /**
     * True only from the end of a successful initEngine until destroy. While it is false,
     * runWithEngine queues work instead of running it.
     */
    private volatile Boolean isInited = false;
    /**
     * Shared engine used by every wrapper. It is null before initEngine creates it and after
     * destroy, which is why queued runnables check it again before use.
     */
    private UnicornMultiEngine mEngineGroup;
    /**
     * Listeners waiting for the outcome of an init. Both notify methods clear the list after
     * calling them, so a listener registered once hears about one init only.
     */
    private List<InitListener> initListeners = new ArrayList<>();
    /**
     * Runnables deferred until the engine is ready. flushTask runs them in insertion order;
     * destroy discards them unrun.
     */
    private List<Runnable> initWaitingTaskList = new ArrayList<>();
    /**
     * Framework scripts loaded by updateJSFramework. vueFramework seeds the main context and
     * widgetFramework runs after it; initEngine refuses to start unless both are non-empty.
     */
    private String vueFramework;
    private String widgetFramework;
    /**
     * One extension script per plugin package found, plus any script passed to
     * replaceFrameworkAndReInit. They run in the main context after the widget framework, in list
     * order.
     */
    private volatile List<String> extendApiList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by WXSDKInstance id. renderInstance adds entries, destroyInstance removes one, and
     * destroy clears them all.
     */
    private Map<String,WidgetUnicornInstanceWrapper> widgetInstanceMap = new ConcurrentHashMap<>();

    /**
     * Developer version of the framework package. It starts empty and changes only when the
     * package and its app info are found; it is attached to JS error reports.
     */
    private String frameworkVersion = "";
    /**
     * True when the scripts came from the global package pool, false after the fallback path in
     * updateJSFramework; reported with JS errors.
     */
    private Boolean frameworkNewSource = true;

    // Unicorn 平台侧的配置项
    private static final String UNICORN_CONFIG_PREFIX  = "--";
    /**
     * Remote config group read by initUnicornConfigs. Each key below becomes an engine switch of
     * the form --key=value.
     */
    private static final String UNICORN_CONFIG_GROUP = "weex_v2_config";
    // 是否开启混合模式
    private static final String UNICORN_HYBRID_PLUS_CONFIG  = "enable-hybrid-plus";
    // 是否开启嵌套
    private static final String UNICORN_NESTED_CONFIG  = "enable-nested-v2";
    // 是否修复 native 死锁
    private static final String UNICORN_FIX_DEADLOCK  = "fix-deadlock";

    /**
     * Callbacks for the outcome of an engine init. onInitFail fires when the framework scripts are
     * invalid or initEngine throws.
     */
    public interface InitListener{
        void onInitSuccess();
        void onInitFail();
    }
    public static synchronized UnicornEngineManager getInstance() {
        if (mInstance == null) {
            mInstance = new UnicornEngineManager();
        }
        return mInstance;
    }

    /**
     * If the engine is already up, the listener fires at once on the caller's thread and is not
     * stored. Otherwise it waits for the next notifyInitSuccess or notifyInitFail.
     */
    public synchronized void registerInitListeners(InitListener listener){
        if(isInited){
            listener.onInitSuccess();
            return;
        }
        initListeners.add(listener);
    }

    /**
     * Removing a listener that was never added, or that has already been notified and cleared,
     * does nothing.
     */
    public synchronized void unregisterInitListeners(InitListener listener){
        if(initListeners.contains(listener)){
            initListeners.remove(listener);
        }
    }
    /**
     * initEngine calls this on the UI thread after isInited is set and after flushTask, so
     * listeners see the engine with queued work already applied. An exception from one listener
     * ends the loop before the list is cleared.
     */
    private synchronized void notifyInitSuccess(){
        RVLogger.e(TAG,"notifyInitSuccess");
        try {
            for (InitListener listener : initListeners) {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
            initListeners.clear();
        }catch (Exception e){
            RVLogger.e(TAG,e.getMessage());
        }
    }

    /**
     * Reached when the scripts are invalid or anything inside initEngine throws.
     * initWaitingTaskList is not touched, so queued tasks stay pending until a later successful
     * init or a destroy.
     */
    private synchronized void notifyInitFail(){
        RVLogger.e(TAG,"notifyInitFail");
        try {
            for (InitListener listener : initListeners) {
                if (listener != null) {
                    listener.onInitFail();
                }
            }
            initListeners.clear();
        }catch (Exception e){
            RVLogger.e(TAG,e.getMessage());
        }
    }

    /**
     * Runs each deferred task synchronously on the current thread, which is the UI thread when
     * called from initEngine. The wrappers added by runWithEngine then call runOnUiThread, which
     * executes inline there. An exception skips the remaining tasks and the clear.
     */
    private synchronized void flushTask(){
        try {
            for(Runnable runnable : initWaitingTaskList){
                RVLogger.e(TAG,"run flushTask");
                runnable.run();
            }
            initWaitingTaskList.clear();
        }catch (Exception e){
            RVLogger.e(TAG,e.getMessage());
        }
    }
    /**
     * Checks isInited again under the manager's lock. flushTask holds the same lock, so a task
     * racing with init either runs now or is in the list before flushTask drains it.
     */
    private synchronized void addWaitingTask(Runnable runnable){
        if (isInited) {
            runnable.run();
            return;
        }
        initWaitingTaskList.add(runnable);
    }
    /**
     * Entry point for engine work. Before init the task is queued and later sent to the UI thread
     * by flushTask; after init it goes straight to runOnUiThread. The first check is unlocked, and
     * addWaitingTask repeats it under the lock.
     */
    private void runWithEngine(final Runnable task) {
        if (!isInited) {
            addWaitingTask(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(task);
                }
            });
        } else {
            runOnUiThread(task);
        }
    }

    /**
     * 在 UI 线程执行逻辑，已在主线程时直接执行
     */
    private static void runOnUiThread(Runnable runnable) {
        // Off the main thread the task is posted to the UI executor and runs after this method
        // returns. On the main thread it runs before returning.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 注册自定义 Module
     */
    private void registerWidgetModules(){
        // Canal jsapi bridge
        registerModule("canal", TRWidgetJSAPIHandler.class);
        // Each module's method names go to the engine under its JS-facing name. registerModule
        // does nothing while mEngineGroup is null, which is why initEngine calls this only after
        // creating the engine.
        registerModule("globalEvent", WXGlobalEventModule.class);
        registerModule("broadcast", WXBroadcastModule.class);
    }

    /**
     *  更新 Js framework
     */
    private void updateJSFramework(){
        // Starts from an empty extension list and assumes the primary source. Reloading therefore
        // does not duplicate scripts, and the fallback below flips the source flag.
        extendApiList.clear();
        frameworkNewSource = true;
        RVTraceUtils.traceBeginSection("TRWidget_UnicornEngine_updateJSFramework");
        // Framework package looked up by a fixed id. A null result skips straight to the validity
        // check and so to the fallback.
        ResourcePackage rp = GlobalPackagePool.getInstance().getPackage("3000000050943074");

        if(rp != null){
            // The cast requires the pool to hold a BaseResourcePackage for this id; any other
            // ResourcePackage type throws ClassCastException.
            AppModel appModel = ((BaseResourcePackage) rp).getAppModel();
            if(appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel() != null){
                frameworkVersion = appModel.getAppInfoModel().getDeveloperVersion();
                if(appModel.getAppInfoModel().getPlugins() != null) {
                    // Each plugin listed by the framework package contributes its
                    // api-extension.min.js. Null entries, and plugins whose package is not in the
                    // pool, are skipped.
                    for (PluginModel model : appModel.getAppInfoModel().getPlugins()) {
                        if (model == null) continue;
                        ResourcePackage pluginPackage = GlobalPackagePool.getInstance().getPackage(model.getAppId());
                        if (pluginPackage != null) {
                            Resource resource = pluginPackage.get(new ResourceQuery("api-extension.min.js"));
                            extendApiList.add(TRiverUtils.getStringDataFromResource(resource));
                        }
                    }
                }
            }
            // Read even when the app model is missing. An empty or absent script is caught by
            // jsFrameworkValid just below.
            vueFramework = TRiverUtils.getStringDataFromResource(rp.get(new ResourceQuery("weex-vue.min.js")));
            widgetFramework = TRiverUtils.getStringDataFromResource(rp.get(new ResourceQuery("tb-widget.min.js")));
        }
        // If either script is null or empty, marks the source as not new, refreshes the fallback
        // package and reloads both scripts from it. The extension list is left as the pool
        // produced it.
        if(!jsFrameworkValid()){
            frameworkNewSource = false;
            ResourceFallbackCenter.updateWidgetFrameworkV2Package();
            vueFramework = ResourceFallbackCenter.getWidgetFrameworkV2Resource("weex-vue.min.js");
            widgetFramework = ResourceFallbackCenter.getWidgetFrameworkV2Resource("tb-widget.min.js");
        }

        RVTraceUtils.traceEndSection("TRWidget_UnicornEngine_updateJSFramework");
    }


    /**
     * True only when both scripts contain at least one character; initEngine fails fast otherwise.
     */
    private Boolean jsFrameworkValid(){
        return vueFramework != null && !TextUtils.isEmpty(vueFramework)
                && widgetFramework != null && !TextUtils.isEmpty(widgetFramework);
    }

    public String getFrameworkVersion(){
        return frameworkVersion;
    }

    public Boolean isFrameworkNewSource(){
        return frameworkNewSource;
    }

    public synchronized Boolean hasInited(){
        return isInited;
    }

    /**
     * initEngine calls this on the UI thread, so runOnUiThread runs inline. The navigator script
     * therefore executes after the vue framework and before modules and the widget framework.
     */
    private void bindPublicObject(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mEngineGroup == null){
                    return;
                }
                String js = WidgetCommonUtils.generateNavigator();
                mEngineGroup.runInMainContext(js, "navigator.js");
            }
        });
    }

    /**
     * Before init the agent script is queued. It then runs after the frameworks and extension
     * scripts, in the order these debug calls were made.
     */
    public void initDebugEnvironment(final String agentJs){
        runWithEngine(new Runnable() {
            @Override
            public void run() {
                if(mEngineGroup != null) {
                    mEngineGroup.runInMainContext(agentJs,"debugAgentJs");
                }
            }
        });
    }

    /**
     * Queued and ordered the same way as initDebugEnvironment, so calling that method first places
     * the agent before this info.
     */
    public void injectDebugInfo(final String debugInfo){
        runWithEngine(new Runnable() {
            @Override
            public void run() {
                if(mEngineGroup != null) {
                    mEngineGroup.runInMainContext(debugInfo,"debugInfo");
                }
            }
        });
    }

    /**
     * Rebuilds the engine with caller-supplied scripts on the UI thread. destroy drops instances,
     * listeners and queued tasks, updateJSFramework reloads from the pool, and each non-empty
     * argument then overrides. An empty argument keeps the reloaded value, and extendApi is
     * appended after the plugin extensions.
     */
    public void replaceFrameworkAndReInit(final String replaceVueFramework, final String replaceWidgetFramework, final String extendApi){
        RVLogger.e(TAG,"reInit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInited) {
                    destroy();
                }
                updateJSFramework();
                if(!TextUtils.isEmpty(replaceVueFramework)){
                    vueFramework = replaceVueFramework;
                }
                if(!TextUtils.isEmpty(replaceWidgetFramework)){
                    widgetFramework = replaceWidgetFramework;
                }
                if(!TextUtils.isEmpty(extendApi)){
                    extendApiList.add(extendApi);
                }
                initEngine();
            }
        });
    }


    /**
     * Reading the framework text can leave the main thread, but engine creation always returns to
     * the UI thread inside initEngine. A second call rereads the scripts, and initEngine then
     * returns early if the engine is already up.
     */
    public void init(){
        Runnable initTask = new Runnable() {
            @Override
            public void run() {
                RVTraceUtils.traceBeginSection("TRWidget_UnicornEngine_init");
                updateJSFramework();
                initEngine();
                RVTraceUtils.traceEndSection("TRWidget_UnicornEngine_init");
            }
        };
        // Only when the remote switch allows it and the caller is on the main thread does loading
        // move to the URGENT executor. Otherwise it runs on the caller's thread.
        if(TRWidgetOrangeController.enableWidgetInitPostThread()
                && Thread.currentThread() == Looper.getMainLooper().getThread()){
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(initTask);
        } else {
            initTask.run();
        }
    }

    /**
     * All steps run on the UI thread. Order: create the engine with its switches, seed the main
     * context with the vue framework, bind navigator, register modules, run the widget framework
     * and extensions, then flush queued tasks and notify listeners.
     */
    public void initEngine(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes a unique cookie from the shared counter so this async trace section's
                    // begin and end can be matched.
                    int cookieSeed = RVTracePhase.cookieSeed;
                    RVTracePhase.cookieSeed = cookieSeed + 1;
                    RVTraceUtils.asyncTraceBegin("TRWidget_UnicornEngine_initEngine", cookieSeed);
                    if (isInited) {
                        return;
                    }
                    // Without the native library the method returns silently. Listeners are not
                    // notified and stay registered, and queued tasks stay queued.
                    if (!UnicornAdapterJNI.instance().libraryLoaded()) {
                        return;
                    }
                    RVLogger.e(TAG,"doInit");
                    // Invalid scripts fail before any engine object is created, so mEngineGroup
                    // keeps its previous value.
                    if (!jsFrameworkValid()) {
                        RVLogger.e(TAG,"Init but jsFrameworkInValid!");
                        notifyInitFail();
                        return;
                    }
                    String[] configs = initUnicornConfigs();
                    mEngineGroup = new UnicornMultiEngine(RVProxy.get(RVEnvironmentService.class).getApplicationContext(),configs);
                    // The image provider is process-wide and is installed only when none exists,
                    // so later inits keep whichever provider came first.
                    if(ExternalAdapterImage.instance().getProvider()==null){
                        ExternalAdapterImage.instance().installProvider(new UnicornImageAdapter());
                    }
                    // The main context must exist before bindPublicObject, registerWidgetModules
                    // and the runInMainContext calls below, which all target it.
                    mEngineGroup.initMainContext(vueFramework,
                            "widget_vue_framework", WidgetUtils.assembleEnvConfig());
                    bindPublicObject();
                    //注册自定义 Module
                    registerWidgetModules();
                    mEngineGroup.runInMainContext(widgetFramework,"widget_js_framework");
                    for (String extendApi : extendApiList) {
                        mEngineGroup.runInMainContext(extendApi, "widget_jsapi_extension");
                    }
                    // isInited flips only after every script has run. Queued work is then flushed
                    // before listeners are told, so a listener never races ahead of earlier queued
                    // calls.
                    isInited = true;
                    flushTask();
                    notifyInitSuccess();
                    RVLogger.e(TAG,"Init finished");
                    RVTraceUtils.asyncTraceEnd("TRWidget_UnicornEngine_initEngine", cookieSeed);
                } catch (Throwable e){
                    notifyInitFail();
                    RVLogger.e(TAG,e);
                }
            }
        });
    }

    /**
     * Each switch takes its remote value or a default. Example: with nothing configured, the array
     * is --enable-hybrid-plus=false, --enable-nested-v2=true, --fix-deadlock=true.
     */
    private String[] initUnicornConfigs() {
        List<String> configs = new ArrayList<>();
        // unicorn 是否开启混合模式（默认 false）
        String hybridConfig = UNICORN_CONFIG_PREFIX + UNICORN_HYBRID_PLUS_CONFIG
                + "=" + MUSConfigUtil.getInstance().getConfig(UNICORN_CONFIG_GROUP, UNICORN_HYBRID_PLUS_CONFIG, "false");
        configs.add(hybridConfig);

        // unicorn 是否开启渲染嵌套（默认 true）
        String nestedEnableConfig = UNICORN_CONFIG_PREFIX + UNICORN_NESTED_CONFIG
                + "=" + MUSConfigUtil.getInstance().getConfig(UNICORN_CONFIG_GROUP, UNICORN_NESTED_CONFIG, "true");
        configs.add(nestedEnableConfig);

        // 是否修复 native 死锁（默认 true）
        String fixDeadlock = UNICORN_CONFIG_PREFIX + UNICORN_FIX_DEADLOCK
                + "=" + MUSConfigUtil.getInstance().getConfig(UNICORN_CONFIG_GROUP, UNICORN_FIX_DEADLOCK, "true");
        configs.add(fixDeadlock);
        return configs.toArray(new String[configs.size()]);
    }


    /**
     * Called from the wrapper constructor. It is skipped when the wrapper has no engine (built
     * before init) or no instance id; otherwise registration waits for init and runs on the UI
     * thread.
     */
    private void registerPlatformViewAndPlugins(final UnicornMultiEngine engine, final App app, final String  instanceId){
        if (engine == null || TextUtils.isEmpty(instanceId)){
            return;
        }
        runWithEngine(new Runnable() {
            @Override
            public void run() {
                // 注册 Canvas PlatformView
                FCanvasPlatformView.registerSelf(engine, app, instanceId);
                // 注册 Video PlatformView
                TRWidgetVideoPlatformView.registerSelf(engine, instanceId);
                // 注册 Camera PlatformView
                TRWidgetCameraPlatformView.registerSelf(engine, instanceId);

                registerARPlatformView(engine, instanceId); //解耦，反射调用
            }
        });

    }

    /**
     * Finds the AR view class by name at runtime, so the module does not have to be on the
     * classpath. A missing class or method, or a failure inside registerSelf, is logged and
     * ignored.
     */
    private void registerARPlatformView(final UnicornMultiEngine engine,final String  instanceId){
        try {
            Class TRWidgetNeuralRenderPlatformView = Class.forName("com.taobao.android.artry.canal.TRWidgetNeuralRenderPlatformView");
            Method method = TRWidgetNeuralRenderPlatformView.getDeclaredMethod("registerSelf", new Class[]{UnicornMultiEngine.class,String.class});
            // Invoked with a null receiver, which requires registerSelf to be static.
            method.invoke(null, engine, instanceId) ;
            RVLogger.e("UnicornEngineManager", "TRWidgetNeuralRenderPlatformView register success! ");
        } catch (Throwable e) {
            RVLogger.e("UnicornEngineManager", "TRWidgetNeuralRenderPlatformView register failed! ",e);

        }
    }

    /**
     * Returns without effect for a null class, an empty name or a missing engine. The method list
     * is built on the caller's thread; only the engine call moves to the UI thread.
     */
    private void registerModule(String moduleName , Class<? extends WXModule> moduleClass){
        if(moduleClass == null || TextUtils.isEmpty(moduleName)){
            return;
        }
        TypeModuleFactory factory = new TypeModuleFactory(moduleClass);
        if(mEngineGroup != null){
            HashMap<String,List<String>> methodInfo = new HashMap<>();
            methodInfo.put(moduleName,Arrays.asList(factory.getMethods()));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEngineGroup.registerModules(methodInfo);
                }
            });

        }
    }


    /**
     * The wrapper captures mEngineGroup as it is now. If init has not yet created the engine, the
     * wrapper holds null, registers no listeners, and its queued render later reports
     * CL_UNI_COM_CREATE_FAIL.
     */
    public WidgetUnicornInstanceWrapper renderInstance(final WXSDKInstance wxInstance,
                                                       final Page page,
                                                       final Boolean isLazyInitFlag,
                                                       final TRWidgetInstance.RenderListener renderListener,
                                                       final FragmentActivity activity,
                                                       final Fragment fragment,
                                                       final ViewGroup container,
                                                       final String pageJs,
                                                       final String fileName,
                                                       final HashMap<String,String> options,
                                                       final String initData){
        RVTraceUtils.traceBeginSection("TRWidget_UnicornEngine_renderInstance");
        if(wxInstance == null){
            RVLogger.e(TAG,"renderInstance with null wxInstance!");
            return null;
        }
        WidgetUnicornInstanceWrapper surfaceWrapper = new WidgetUnicornInstanceWrapper(page,wxInstance,renderListener,mEngineGroup,isLazyInitFlag);

        // A second render with the same instance id replaces the map entry; the earlier wrapper is
        // not destroyed here.
        widgetInstanceMap.put(wxInstance.getInstanceId(),surfaceWrapper);

        surfaceWrapper.renderInstance(activity,fragment,container,pageJs,fileName,options,initData);

        RVTraceUtils.traceEndSection("TRWidget_UnicornEngine_renderInstance");
        return surfaceWrapper;
    }

    /**
     * Unknown ids are ignored. The map entry is removed at once, while the wrapper's own teardown
     * runs through runWithEngine.
     */
    public void destroyInstance(String instanceId){
        WidgetUnicornInstanceWrapper surfaceWrapper = widgetInstanceMap.get(instanceId);
        if(surfaceWrapper != null){
            surfaceWrapper.destroy();
            widgetInstanceMap.remove(instanceId);
        }
    }

    /**
     * 上报首屏渲染耗时
     */
    public void reportFirstScreenMonitor(String instanceId){
        // Unknown ids are ignored; the wrapper reads timings straight from the engine on the
        // calling thread.
        WidgetUnicornInstanceWrapper surfaceWrapper = widgetInstanceMap.get(instanceId);
        if(surfaceWrapper != null){
            surfaceWrapper.reportFirstScreenMonitor();
        }
    }

    /**
     * Wrapper teardown is dispatched while isInited is still true. It therefore runs inline when
     * destroy is called on the main thread and is posted to the UI executor otherwise.
     */
    public synchronized void destroy(){
        RVLogger.e(TAG,"doDestroy");
        for(WidgetUnicornInstanceWrapper wrapper: widgetInstanceMap.values()){
            wrapper.destroy();
        }
        // Cleared before the engine is torn down so that calls arriving during teardown are queued
        // rather than run against the engine being destroyed.
        isInited = false;
        // Pending listeners are dropped without a success or failure callback, and queued tasks
        // are discarded unrun.
        initListeners.clear();
        initWaitingTaskList.clear();
        widgetInstanceMap.clear();
        if(mEngineGroup != null) {
            mEngineGroup.destroy();
            mEngineGroup = null;
        }
        // With the scripts nulled, jsFrameworkValid is false, so initEngine fails unless
        // updateJSFramework runs first, as both init and replaceFrameworkAndReInit do.
        vueFramework = null;
        widgetFramework = null;
    }


    /**
     * Non-static inner class, so it shares the manager's queueing, platform-view registration and
     * framework info. It holds one widget's render arguments and its attach, detach and lazy-init
     * state.
     */
    public class WidgetUnicornInstanceWrapper {
        /**
         * Context id under which the exception listener is also registered, so errors raised there
         * are reported for this widget as well.
         */
        private static final String MAIN_CONTEXT_ID = "main";
        private FlutterEngine.EngineListener mEngineListener;
        private FlutterEngine.JSExceptionListener mJSExceptionListener;
        private FlutterEngine.JSLogListener mJSLogListener;
        private UnicornMultiEngine mUnicornEngine;
        private WXSDKInstance mWXInstance;
        private IUnicornComponent mUnicornComponent;
        private TRWidgetContextLifecycleObserver mLifecycleObserver;
        private Page mPage;
        private App mApp;
        private TRWidgetInstance.RenderListener mRenderListener;
        private LaunchMonitorData mLaunchMonitorData;
        private String mTag;
        private String mInstanceId;
        private String mWidgetInstanceId;
        private Lifecycle mLifecycle;
        /**
         * False after onDetach releases the render surface; onAttach restores the surface and sets
         * it back to true.
         */
        private volatile Boolean SurfaceValid = true;
        /**
         * Lets onRenderFinish act only on the first finish for this wrapper.
         */
        private Boolean hasRenderedFinished = false;
        /**
         * Caller's request to defer component creation. It takes effect only if
         * checkLazyInitWhenRender and the remote switch also agree.
         */
        private Boolean isLazyInit;
        /**
         * Set when a render was deferred; the next onAttach creates the component and clears the
         * flag.
         */
        private Boolean waitLazyInit = false;
        private Boolean hasAttach = false;
        //RenderParams
        private FragmentActivity mActivity;
        /**
         * Render arguments saved by renderInstance so that a deferred render in onAttach can
         * replay them unchanged.
         */
        private Fragment mFragment;
        private ViewGroup mContainer;
        private String mPageJs;
        private String mFileName;
        private HashMap<String,String> mOptions;
        private String mInitData;

        /**
         * page and its App are read immediately, so both must be non-null. The engine may be null
         * when the wrapper is created before init.
         */
        public WidgetUnicornInstanceWrapper(Page page,
                                     WXSDKInstance wxSDKInstance,
                                     TRWidgetInstance.RenderListener renderListener,
                                     UnicornMultiEngine engine,
                                     Boolean lazyInitFlag){
            mPage = page;
            mApp = page.getApp();
            mWXInstance = wxSDKInstance;
            // 实例可能为空，做保护
            mInstanceId = wxSDKInstance != null ? wxSDKInstance.getInstanceId() : "";
            mRenderListener = renderListener;
            mUnicornEngine = engine;
            mLaunchMonitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
            // The tag is used in this wrapper's log lines. Example: app id A with widget instance
            // id 7 gives TRWidget_A_7; without a widget instance it stays TRWidget_A.
            mTag = "TRWidget_" + mApp.getAppId();
            if(WidgetUtils.getWidgetInstance(mApp) != null){
                mWidgetInstanceId = WidgetUtils.getWidgetInstance(mApp).getInstanceId();
                mTag = mTag + "_" +mWidgetInstanceId;
            }
            isLazyInit = lazyInitFlag;
            init();
        }

        /**
         * The JS invoker and listeners take effect immediately. Platform-view registration waits
         * for engine init.
         */
        private void init(){
            initJSInvoker();
            initListeners();
            registerPlatformViewAndPlugins(mUnicornEngine,mApp,mInstanceId);
        }

        /**
         * Carries native-to-JS callbacks and method calls into the shared engine. Both are queued
         * until init and dropped when the wrapper has no engine.
         */
        private void initJSInvoker(){
            mWXInstance.setUnicornJSInvoker(new WXSDKInstance.UnicornJSInvoker() {
                @Override
                public void invokeCallback(final String instanceId, final Object... args) {
                    runWithEngine(new Runnable() {
                        @Override
                        public void run() {
                            if(mUnicornEngine == null){
                                return;
                            }
                            mUnicornEngine.invokeCallback(instanceId,args);
                        }
                    });
                }

                @Override
                public void invokeMethod(final String instanceId, final String method, final List<Object> params, final Object... args) {
                    // Example: method m with args [a] and params [p] becomes callJS(instanceId,
                    // [{method: m, args: [a, {params: [p]}]}]). Without params, args is just [a].
                    ArrayList<Object> methodArguments = new ArrayList<Object>(Arrays.asList(args));
                    if (params != null) {
                        ArrayMap<String, Object> paramsMap = new ArrayMap<>(4);
                        paramsMap.put("params", params);
                        methodArguments.add(paramsMap);
                    }
                    WXHashMap wxHashMap = new WXHashMap();
                    wxHashMap.put("method", method);
                    wxHashMap.put("args", methodArguments);
                    final ArrayList<Object> param = new ArrayList<Object>();
                    param.add(wxHashMap);
                    runWithEngine(new Runnable() {
                        @Override
                        public void run() {
                            if(mUnicornEngine == null){
                                return;
                            }
                            // Sends the instance id and the one-element payload array to callJS in
                            // the main context.
                            mUnicornEngine.invokeMethodInMainContext("callJS", new JSParam[]{new JSParam(instanceId),new JSParam(new JSONArray(param))});
                        }
                    });
                }
            });
        }


        private void initListeners(){
            // Start params are captured once and used for the sceneId in each JS error report.
            final Bundle startupParams = mApp.getStartParams();
            mEngineListener = new FlutterEngine.EngineListener() {
                @Override
                public void onRenderFinish(String instanceId) {
                    RVTraceUtils.traceBeginSection("TRWidget_UnicornEngine_onRenderFinish");
                    if(hasRenderedFinished){
                        return;
                    }
                    // The render-finish point is recorded only if the monitor data does not
                    // already have it.
                    if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderFinish")){
                        mLaunchMonitorData.addPoint("widgetRenderFinish");
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("data","onAppShow");
                    obj.put("insId",mWXInstance.getInstanceId());
                    // Tells this instance's JS that the widget is shown, via the
                    // widget_lifecycle_event global event.
                    mWXInstance.fireGlobalEventCallback("widget_lifecycle_event",obj);
                    hasRenderedFinished = true;
                    RVTraceUtils.traceEndSection("TRWidget_UnicornEngine_onRenderFinish");
                }


                @Override
                public void onRenderFailed(String instanceId, String errMsg) {
                    RVLogger.e("renderFailed");
                }

                @Override
                public void onViewCreated(String instanceId, View view) {

                }
            };

            mJSExceptionListener = new FlutterEngine.JSExceptionListener() {
                @Override
                public void onException(String instanceId, String errorMsg) {
                    if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("jsError")){
                        mLaunchMonitorData.addPoint("jsError");
                    }
                    Map<String,Object> monitorData = new HashMap<>();
                    monitorData.put("errorMessage",errorMsg);
                    monitorData.put("widgetId",mApp.getAppId());
                    monitorData.put("sceneId", TRiverUtils.getWidgetSceneParams(startupParams, "sceneId"));
                    monitorData.put("frameworkNewSource", UnicornEngineManager.this.isFrameworkNewSource());
                    monitorData.put("frameworkVersion", UnicornEngineManager.this.getFrameworkVersion());
                    // Each JS error is reported to the monitor with widget id, scene, framework
                    // source and version. It is then forwarded to the render listener with a
                    // [JSError] prefix.
                    RVProxy.get(RVMonitor.class).error(mPage, "RV_WIDGET_JS_ERROR", errorMsg, errorMsg, monitorData, null);
                    if(mRenderListener != null){
                        mRenderListener.onJSError("[JSError] " + errorMsg);
                    }
                }
            };

            mJSLogListener = new FlutterEngine.JSLogListener() {
                @Override
                public void onLog(int i, String s, String s1) {
                    if(mRenderListener != null){
                        // Only the third argument is forwarded, with a [JSLog] prefix.
                        mRenderListener.onDebugConsoleLog("[JSLog] " + s1);
                    }
                }
            };
            // With no engine, none of the listeners are attached.
            if (mUnicornEngine != null) {
                mUnicornEngine.setEngineListener(mWXInstance.getInstanceId(), mEngineListener);
                // 监听对应实例及主上下文中的 JS 异常
                mUnicornEngine.setJSExceptionListener(mWXInstance.getInstanceId(), mJSExceptionListener);
                mUnicornEngine.setJSExceptionListener(MAIN_CONTEXT_ID, mJSExceptionListener);
                // Console logs are forwarded only in preview mode; destroy removes the log
                // listener under the same check.
                if(WidgetCommonUtils.isPreview(mApp)){
                    mUnicornEngine.setJSLogListener(mWXInstance.getInstanceId(), mJSLogListener);
                }
            }
        }


        /**
         * Lazy path: creates only the engine side for this instance id, with no view, so the full
         * component can be created later in onAttach.
         */
        private void createUnicornComponentEngineOnly(){
            runWithEngine(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e(mTag, "hit lazyInit ! enter createUnicornComponentEngineOnly");
                    if(mWXInstance == null || mUnicornEngine == null){
                        RVLogger.e(mTag, "WXInstance or UnicornEngine is invalid...");
                        if(mRenderListener != null){
                            mRenderListener.onRenderError(TRWidgetConstant.CL_UNI_COM_CREATE_FAIL, null);
                        }
                        return;
                    }
                    mUnicornEngine.createEngineWithInstanceId(mInstanceId);
                }
            });
        }

        private void renderInstance(final FragmentActivity activity,
                final Fragment fragment,
                final ViewGroup container,
                final String pageJs,
                final String fileName,
                final HashMap<String,String> options,
                final String initData) {
            runWithEngine(new Runnable() {
                @Override
                public void run() {
                    // Arguments are stored before the branch so that onAttach can replay them if
                    // creation is deferred.
                    mActivity = activity;
                    mFragment = fragment;
                    mContainer = container;
                    mFileName = fileName;
                    mInitData = initData;
                    mPageJs = pageJs;
                    mOptions = options;

                    // 判断是否走延迟初始化
                    if (checkLazyInitWhenRender() && TRWidgetOrangeController.enableWidgetLazyInit()) {
                        // 如果需要延迟初始化
                        createUnicornComponentEngineOnly();

                        if(mLaunchMonitorData != null){
                            mLaunchMonitorData.addPoint("widgetWaitLazyInitStart");
                        }
                        // onAttach checks this flag to run the deferred createUnicornComponent.
                        waitLazyInit = true;
                    } else {
                        // 否则正常初始化
                        createUnicornComponent(mActivity, mFragment, mContainer, mPageJs, mFileName, mOptions, mInitData);
                    }
                }
            });
        }

        /**
         * 在渲染流程中判断是否需要懒初始化
         */
        private Boolean checkLazyInitWhenRender(){
            // Lazy init applies only when the app has a widget instance, that instance has not
            // attached yet, and the caller asked for it.
            TRWidgetInstance widgetInstance = WidgetUtils.getWidgetInstance(mApp);
            if(widgetInstance == null){
                return false;
            }
            return !widgetInstance.hasAttached() && isLazyInit;
        }

        /**
         * When called from the wrapper's other runnables, which already run on the UI thread after
         * init, the nested runWithEngine executes inline.
         */
        private void createUnicornComponent(final FragmentActivity activity,
                                            final Fragment fragment,
                                            final ViewGroup container,
                                            final String pageJs,
                                            final String fileName,
                                            final HashMap<String,String> options,
                                            final String initData){

            runWithEngine(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e(mTag,"enter createUnicornComponent");
                    if(mWXInstance == null || mUnicornEngine == null){
                        RVLogger.e(mTag,"WXInstance or UnicornEngine is invalid...");
                        if(mRenderListener != null){
                            mRenderListener.onRenderError(TRWidgetConstant.CL_UNI_COM_CREATE_FAIL, null);
                        }
                        return;
                    }
                    RVTraceUtils.traceBeginSection("TRWidget_UnicornEngine_createUnicornComponent");
                    // A null component is reported with the same CL_UNI_COM_CREATE_FAIL code as a
                    // missing engine or instance.
                    mUnicornComponent = mUnicornEngine.createUnicornComponent(activity, mInstanceId,pageJs,fileName,options,initData);
                    if(mUnicornComponent == null){
                        RVLogger.e(mTag,"create UnicornComponent failed!");
                        if(mRenderListener != null){
                            mRenderListener.onRenderError(TRWidgetConstant.CL_UNI_COM_CREATE_FAIL, null);
                        }
                        return;
                    }

                    // The fragment's lifecycle is preferred when present; otherwise the activity's
                    // is used.
                    if(fragment != null){
                         mLifecycle = fragment.getLifecycle();
                    }else{
                         mLifecycle = activity.getLifecycle();
                    }
                    // The observer ties the component to the host lifecycle. Wrapper destroy
                    // removes it and calls its onDestroy.
                    mLifecycleObserver = new TRWidgetContextLifecycleObserver(activity,mUnicornComponent,container);
                    mLifecycle.addObserver(mLifecycleObserver);

                    // Success is reported with null as soon as the component exists, before any
                    // onRenderFinish.
                    if(mRenderListener != null){
                        mRenderListener.onRenderSuccess(null);
                    }

                    RVTraceUtils.traceEndSection("TRWidget_UnicornEngine_createUnicornComponent");
                }
            });
        }
        /**
         * 上报首屏、首帧、可交互等渲染埋点
         */
        public void reportFirstScreenMonitor(){
            // Nothing is recorded until the engine reports a first-screen timestamp above zero. If
            // the timeline JSON lacks FirstPaint or fails to parse, widgetFirstFrame is recorded
            // as 0.
            if(mWXInstance != null && mUnicornEngine != null){
                // 1 检测首屏是否加载完成
                long firstScreenTimeStamp = mUnicornEngine.getFirstScreenTimeStamp(mWXInstance.getInstanceId());
                if (firstScreenTimeStamp > 0 ){
                    long interactionTimeStamp = mUnicornEngine.getFirstScreenTimeStamp(mWXInstance.getInstanceId());
                    String timeline = mUnicornEngine.getEngineTimeline(mWXInstance.getInstanceId());
                    long cover =  mUnicornEngine.getFirstScreenAreaCoverage(mWXInstance.getInstanceId());
                    long frameTimestamp = 0;
                    try {
                        JSONObject jsonObject = JSON.parseObject(timeline);
                        frameTimestamp = jsonObject.getJSONObject("FirstPaint").getLongValue("timestamp");
                    }catch (Exception e){
                        RVLogger.e(TAG,e);
                    }
                    if (mLaunchMonitorData != null) {
                        mLaunchMonitorData.addPoint("widgetInteraction",interactionTimeStamp);
                        mLaunchMonitorData.addPoint("widgetFirstScreen", interactionTimeStamp);
                        mLaunchMonitorData.addPoint("widgetFirstFrame", frameTimestamp);
                        mLaunchMonitorData.addExtra("widgetFirstScreenCoverage", String.valueOf(cover));
                        // Example: appStart 1000 and a timestamp of 1600 give
                        // widgetActualInteraction 600.
                        if(mLaunchMonitorData.get("appStart") != null){
                            Long appStartTime = Long.valueOf(mLaunchMonitorData.get("appStart"));
                            mLaunchMonitorData.addPoint("widgetActualInteraction", interactionTimeStamp - appStartTime);
                        }
                    }
                }
            }
        }


        /**
         * Releases the render surface and clears the image cache, each behind its own remote
         * switch. SurfaceValid keeps the release from repeating.
         */
        public void onDetach(){
            runWithEngine(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e(mTag,"onDetach");
                    if(SurfaceValid && mUnicornComponent != null && TRWidgetOrangeController.enableWidgetReleaseSurface()){
                        RVLogger.e(mTag,"onDetach and releaseSurface");
                        mUnicornComponent.invalidRenderSurface();
                        SurfaceValid = false;
                    }
                    if(mUnicornComponent != null && TRWidgetOrangeController.enableWidgetReleaseImage() ){
                        RVLogger.e(mTag,"onDetach and clearImageCache");
                        mUnicornComponent.clearImageCache();
                    }
                }
            });

        }

        /**
         * A deferred render takes precedence: if rendering was postponed, attach creates the
         * component instead of restoring the surface and images.
         */
        public void onAttach(){
            runWithEngine(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e(mTag,"onAttach");
                    hasAttach = true;
                    if(waitLazyInit){
                        if(mLaunchMonitorData != null){
                            mLaunchMonitorData.addPoint("widgetWaitLazyInitFinish");
                        }
                        RVLogger.e(mTag,"hit LazyInit! do render in attach event");
                        createUnicornComponent(mActivity,mFragment,mContainer,mPageJs,mFileName,mOptions,mInitData);
                        waitLazyInit = false;
                    } else {
                        // Restores only a surface that onDetach released, under the same switch.
                        if(!SurfaceValid && mUnicornEngine != null && TRWidgetOrangeController.enableWidgetReleaseSurface()){
                            RVLogger.e(mTag, "onAttach and recoverSurface");
                            mUnicornComponent.validRenderSurface();
                            SurfaceValid = true;
                        }
                        if (mUnicornComponent != null && TRWidgetOrangeController.enableWidgetReleaseImage()) {
                            RVLogger.e(mTag, "onAttach and recoverImages");
                            mUnicornComponent.recoverImages();
                        }
                    }
                }
            });
        }

        /**
         * Unregisters the listeners set in initListeners, including the main-context exception
         * listener, under the same preview check. It then detaches the lifecycle observer and
         * drops the listener references; all of this waits for init through runWithEngine.
         */
        public void destroy(){
            runWithEngine(new Runnable() {
                @Override
                public void run() {
                    if(mUnicornEngine != null){
                        mUnicornEngine.removeEngineListener(mWXInstance.getInstanceId());
                        mUnicornEngine.removeJSExceptionListener(mWXInstance.getInstanceId());
                        mUnicornEngine.removeJSExceptionListener(MAIN_CONTEXT_ID);
                        // 预览模式下注册了监听才移除
                        if(WidgetCommonUtils.isPreview(mApp)){
                            mUnicornEngine.removeJSLogListener(mWXInstance.getInstanceId());
                        }
                    }
                    if(mLifecycleObserver != null && mLifecycle != null){
                        mLifecycle.removeObserver(mLifecycleObserver);
                        mLifecycleObserver.onDestroy();
                    }
                    mJSExceptionListener = null;
                    mJSLogListener = null;
                    mEngineListener = null;
                }
            });

        }

    }

}
