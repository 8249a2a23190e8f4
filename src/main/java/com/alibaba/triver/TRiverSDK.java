/*
 * Starts the mini-app runtime once per process and tells registered listeners when it is ready.
 * The init variants check isInit and isIniting under the class lock, then doInit does some setup
 * on the calling thread and queues config reads and engine startup on the URGENT executor. In
 * preload mode in the main process it also waits for the first "ariver_common_config" update
 * before pre-launching a process. The background task sets isInit and clears isIniting under the
 * class lock, copies initListeners and calls onInitSuccess on each copy entry outside the lock.
 * initTriverEngine can also be called directly; ENGINE_LOCK serialises it and isInitUCJSEngine
 * records whether the JS engine started.
 */
package com.alibaba.triver;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.text.TextUtils;

import com.alibaba.aliweex.utils.WXInitConfigManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.legacy.v8worker.V8Proxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.AppInfoChannelRouter;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.kit.api.utils.TRiverInitUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.JSEngine2;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * TRiver SDK init and set。
 */
public class TRiverSDK implements Serializable {
    /**
     * Key read from the "ariver_common_config" group when preloading; the value "false", in any
     * letter case, cancels the process pre-launch.
     */
    private static final String ORANGE_KEY_OPEN_PRELAUNCH_MODE = "openPreLaunchMode";
    /**
     * Set only at the end of the background init task; once true, further init calls start
     * nothing, and the three-argument init calls its listener at once.
     */
    private static volatile boolean isInit = false;

    /**
     * True from the first accepted init call until the background task ends, so repeated or
     * concurrent init calls do not run doInit a second time.
     */
    private static volatile boolean isIniting = false;

    /**
     * The non-null check in initDefaultInitListener keeps this default listener from being added
     * to initListeners more than once.
     */
    private static volatile InitListener mInitLister;

    /**
     * Listeners notified on success. The list is added to under the class lock and copied before
     * iteration, so callbacks run without holding that lock. Entries are never removed, and null
     * entries are skipped when notifying.
     */
    private static volatile List<InitListener> initListeners = new ArrayList<>();
    /**
     * Guarded by ENGINE_LOCK; once true, initTriverEngine skips all setup and simply returns true.
     */
    private static volatile boolean isInitUCJSEngine = false;
    private static final Object ENGINE_LOCK = new Object();

    /**
     * Calling this again is a no-op because the field is checked first. It is not synchronized
     * itself, but doInit calls it while holding the class lock.
     */
    public static void initDefaultInitListener() {
        if (mInitLister != null) {
            return;
        }
        mInitLister = new InitListener() {
            @Override
            public void onInitSuccess() {
                //notifyInitSuccess to ensure notifyTinyApp invoke.
                TRiverInitUtils.notifyInitSuccess();
            }

            @Override
            public void onInitFail() {
                TRiverInitUtils.notifyInitFailed();
            }
        };

        initListeners.add(mInitLister);
    }

    public interface InitListener {
        void onInitSuccess();

        void onInitFail();
    }

    /**
     * 全局是否初始化
     */
    public static synchronized boolean isInit() {
        return isInit;
    }

    /**
     * 初始化SDK，触发SDK用到的框架本身的、框架之间的异步初始化。
     *
     * @param application application
     */
    public static synchronized void init(Application application) {
        // Only the first call starts initialisation. Calls made during or after it return without
        // effect, so the preload flag of a later call is ignored.
        if (!isInit && !isIniting) {
            isIniting = true;
            doInit(application, false);
        }
    }

    public static synchronized void init(Application application, boolean preload) {
        if (!isInit && !isIniting) {
            isIniting = true;
            doInit(application, preload);
        }
    }


    /**
     * Three cases: start initialisation and queue the listener, report success at once, or queue
     * the listener behind a run already in progress.
     */
    public static synchronized void init(Application application, boolean preload, InitListener initListener) {
        if (!isInit && !isIniting) {
            isIniting = true;
            initListeners.add(initListener);
            doInit(application, preload);
        } else if (isInit) {
            // Runs synchronously on the caller's thread while the class lock is held.
            initListener.onInitSuccess();
        } else {
            // The listener is added under the same lock the background task uses to copy the list,
            // so it either lands in that copy or sees isInit already true.
            initListeners.add(initListener);
        }
    }

    /**
     * 真正的初始化逻辑
     *
     * @param application APPContext
     * @param preload     是否预加载
     */
    private synchronized static void doInit(final Application application, boolean preload) {
        //需要提前，且最先初始化的一些类
        Triver.initNecessary(application);
        // Registered before the task is queued, so the default listener is always in the copy
        // taken when the task ends.
        initDefaultInitListener();

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Process", "process init start");
        new JSONObject().put("ProcessId", android.os.Process.myPid());
        RemoteLogUtils.eventLog("Triver/Launch/Process", "PROCESS_INIT_FINISH", "", null);

        PreloadInitializer.init(application);
        // Everything in run executes on the URGENT executor, not the calling thread. doInit
        // returns before initialisation completes, and isIniting stays true until the end of this
        // task.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.initIfNeed();
                IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
                // Non-main processes fetch four config groups up front. The main process parses
                // the app-info router config and re-parses it on each update of that group, unless
                // CommonUtils.closeAppInfoRouter() returns true.
                if (!ProcessUtils.isMainProcess()) {
                    configProxy.getConfigsByGroup("triver_common_config");
                    configProxy.getConfigsByGroup("ariver_common_config");
                    configProxy.getConfigsByGroup("triver_important_config");
                    configProxy.getConfigsByGroup("group_windmill_common");
                } else {
                    if (!CommonUtils.closeAppInfoRouter()) {
                        AppInfoChannelRouter.getInstance().parseRouterConfig(configProxy.getCustomConfigsByGroup("miniapp-appinfo-router-config"));
                        RVProxy.get(IConfigProxy.class).registerListener("miniapp-appinfo-router-config", new IConfigProxy.ConfigListener() {
                            @Override
                            public void onConfigUpdate(Map<String, String> map) {
                                AppInfoChannelRouter.getInstance().parseRouterConfig(configProxy.getCustomConfigsByGroup("miniapp-appinfo-router-config"));
                            }
                        });
                    }
                }
                // The ZCache settings are read inside this try; any Throwable is logged and
                // initialisation carries on.
                try {
                    Map<String, String> triverGroupConfig = configProxy.getConfigsByGroup("triver_common_config");
                    String triverZCacheSwitch = "";
                    String triverZCacheBlackList = "";
                    if (triverGroupConfig != null) {
                        triverZCacheSwitch = triverGroupConfig.get("triverZCacheSwitch");
                    }
                    if (triverGroupConfig != null) {
                        triverZCacheBlackList = triverGroupConfig.get("triverZCacheBlackList");
                    }
                    // Only an exact "close", ignoring case, disables ZCache. A missing group or
                    // key leaves the switch null, and "close".equalsIgnoreCase(null) is false, so
                    // ZCache stays enabled. For example "CLOSE" gives false and null gives true.
                    boolean enableZCache = !"close".equalsIgnoreCase(triverZCacheSwitch);
                    RVProxy.get(IZCacheProxy.class).setConfig(enableZCache, triverZCacheBlackList);
                } catch (Throwable e) {
                    RVLogger.e("TRiverSDK", "init error", e);
                }

                // May block this worker thread for up to eight seconds while waiting for WindVane.
                // Its boolean result is not checked, so listeners hear success even if the JS
                // engine did not start.
                initTriverEngine(application);
                List<InitListener> listeners;
                // Both flags and the listener copy change together under the class lock, so no
                // listener added by a concurrent init call is lost.
                synchronized (TRiverSDK.class) {
                    isInit = true;
                    isIniting = false;
                    listeners = new ArrayList<>(initListeners);
                }

                // Callbacks run on the executor thread without the class lock held.
                for (InitListener listener : listeners) {
                    if (null != listener) {
                        listener.onInitSuccess();
                    }
                }
            }
        });

        // The preload wiring runs on the calling thread while the async task may still be running.
        if (preload) {
            try {
                if (ProcessUtils.isMainProcess()) {
                    // The listener removes itself on the first update, so each registration
                    // pre-launches at most once. A mode of "false" cancels the pre-launch; any
                    // other value, including a missing one, calls preLaunchProcess(application,
                    // 0).
                    RVProxy.get(IConfigProxy.class).registerListener("ariver_common_config", new IConfigProxy.ConfigListener() {
                        @Override
                        public void onConfigUpdate(Map<String, String> map) {
                            Map<String, String> triverGroupConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
                            String mode = triverGroupConfig.get(ORANGE_KEY_OPEN_PRELAUNCH_MODE);
                            RVProxy.get(IConfigProxy.class).unregisterListener("ariver_common_config", this);
                            if (!TextUtils.isEmpty(mode) && mode.equalsIgnoreCase("false")) {
                                return;
                            }
                            AppManager.getInstance().preLaunchProcess(application, 0);
                        }
                    });
                }
            } catch (Throwable e) {
                // This catch covers only the registration, not the later callback.
                RVLogger.e("PreloadInitializer", "process preload error", e);
            }
        }
    }

    /**
     * 初始化TRiver的JsEngine
     *
     * @param application application
     */
    public static boolean initTriverEngine(Application application) {
        // The whole body runs under ENGINE_LOCK, so concurrent callers wait, and a later caller
        // sees the earlier caller's result in isInitUCJSEngine.
        synchronized (ENGINE_LOCK) {
        try {
            if (!isInitUCJSEngine) {
                // A timer polls every 100 ms, starting at once, and releases the latch when
                // WindVane reports it is initialised.
                if (!WindVaneSDK.isInitialized()) {
                    final Timer timer = new Timer();
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (WindVaneSDK.isInitialized()) {
                                    countDownLatch.countDown();
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 100);
                    // The await result is ignored: after eight seconds without WindVane, engine
                    // setup is attempted anyway. The cancel that follows stops the polling in the
                    // timeout case.
                    countDownLatch.await(8, TimeUnit.SECONDS);
                    timer.cancel();
                }
                // UC 内核引擎
                if (!JSEngine2.isInitialized()) {
                    V8Proxy v8Proxy = RVProxy.get(V8Proxy.class, true);
                    // Without a V8Proxy the flag stays false.
                    if (v8Proxy != null) {
                        Delegate delegate = RVProxy.get(V8Proxy.class).generateDelegate();
                        // A null delegate and a failed Initialize both leave the flag false, so
                        // the next call tries again.
                        if (delegate == null) {
                            isInitUCJSEngine = false;
                        } else if (JSEngine2.Initialize(delegate)) {
                            isInitUCJSEngine = true;
                        } else {
                            isInitUCJSEngine = false;
                        }
                    }
                }
                // The second engine is loaded only after the JS engine succeeded and only with a
                // non-null application.
                if (isInitUCJSEngine) {
                    if (null != application) {
                        loadUnicornEngine(application);
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including an interrupt during the await, is logged, and the flag is
            // returned as it stands.
            RVLogger.e("initTriverEngine Fail: " + e.getMessage());
        }
        }
        return isInitUCJSEngine;
    }

    /**
     * Loads the engine adapter by reflection, calling its static instance() and then
     * init(Application) on the returned object. It skips this when the Weex init config key holds
     * "true". Exceptions are logged and swallowed.
     */
    private static void loadUnicornEngine(Application application) {
        try {
            if (TextUtils.equals("true", WXInitConfigManager.getInstance().getFromConfigKV(
                    WXInitConfigManager.getInstance().c_unicorn_init_in_weex
            ))) {
                // 不在triver内进行初始化
                return;
            }
            // 加载内核引擎
            RVLogger.e("initTriverEngine", "loadUnicornEngine");
            Class<?> clazz = Class.forName("io.unicorn.adapter.UnicornAdapterJNI");
            Method mInstance = clazz.getMethod("instance");
            Method mInit = clazz.getMethod("init", Application.class);
            if (null != mInstance && null != mInit) {
                Object object = mInstance.invoke(null);
                if (null != object) {
                    mInit.invoke(object, application);
                }
            }
        } catch (Exception e) {
            RVLogger.e("loadUnicornEngine Fail: " + e.getMessage());
        }
    }

}
