/*
 * Boots the mini-app container and opens, reuses, restarts or closes mini-app instances from a
 * launch Uri. openApp first runs one-time initialization (initNecessary, optionally followed by a
 * wait for ZCache). In the main process it then uses the Uri's appId and the existing RVAppRecords
 * to choose one of four paths: start a fresh container through startAppByUri, bring one back
 * through restartApp, or divert to a debug hot change or to cache clearing. Outside the main
 * process it forwards the Uri and params to the server over IPC. Static state (the init flag,
 * cached utdid and cached process checks) is computed once per process and reused, and Uri query
 * parameters are layered with caller params into the launch option Bundles.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcClientKernelUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.container.TriverProxyActivity;
import com.alibaba.triver.extensions.DefOpenModeExtension;
import com.alibaba.triver.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.event.TriverEventCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.point.TriverAnalyticsPoint;
import com.alibaba.triver.kit.api.proxy.ICreateContainerProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.proxy.IUserTrackProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kernel.TriverKernel;
import com.alibaba.triver.miniapp.engine.MiniappEngineImpl;
import com.alibaba.triver.pha_engine.PHAJsApiHandler;
import com.alibaba.triver.pha_engine.PHATriverBridge;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.logger.InitializerPrinter;
import com.alibaba.triver.point.TriverOpenModeProxy;
import com.alibaba.triver.resource.debug.DebugInfo;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.alipay.mobile.jsengine.JSEngine2;
import com.taobao.zcache.ZCache;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static, so all of the state below lives once per process and class loader and is
 * shared by every caller.
 */
public class Triver {
    public static final String TAG = "AriverTriver:AppStarter";

    /**
     * Guards initNecessary so that its registration steps run once. It is set only after every
     * step has finished, so a step that throws leaves it false and the next call retries the whole
     * sequence. It is volatile so that other threads see the set value.
     */
    private static volatile boolean isInitNecessary = false;

    /**
     * Lazily filled by getUtdid or openApp. If the user-track proxy throws, it stays empty and
     * each later call tries again.
     */
    private static String utdid;

    /**
     * Public and volatile, so a value written by one thread is visible to readers on other threads
     * without any locking.
     */
    public static volatile AppModel currentAppxModel;

    /**
     * Static synchronized, so it locks Triver.class and two threads cannot register twice. The
     * RVEnvironmentService proxy is installed here, and getUtdid and restartApp later read the
     * application context from it, so they depend on this having run.
     */
    public static synchronized void initNecessary(Application application) {
        if (!isInitNecessary) {
            TriverEnvProxy.init(application);
            RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
            RVInitializer.setPrinter(new InitializerPrinter());
            // 初始化Triver依赖的主容器基础能力
            RVInitializer.init(application);
            // 事件中心初始化
            TriverEventCenter.init();
            // WindVane plugins through which a page in the container calls the app's JS APIs and events
            WVPluginManager.registerPlugin("Triver", PHAJsApiHandler.class);
            WVPluginManager.registerPlugin("TriverEvent", PHATriverBridge.class);
            WVPluginManager.registerPlugin("TriverAuth", com.alibaba.triver.inside.impl.jswindwane.TriverAuthJsPlugin.class);
            // the engine TriverEngineFactory makes for a mini app (the other engine types are not built)
            TriverKernel.registerEngine(EngineType.MINIAPP, MiniappEngineImpl.class);
            // This is the last step, so the flag is set only when every registration above has
            // completed.
            isInitNecessary = true;
        }
    }

    /**
     * Takes the same class lock as initNecessary, and because the lock is reentrant the nested
     * call does not deadlock. The ZCache wait happens only on the call that performs first-time
     * init, only when the orange switch enables it, and only when ZCache has no context yet. Later
     * calls return immediately because the flag is already set. The wait can block for about 10 s
     * while holding the class lock.
     */
    public static synchronized void initNecessaryWaitZCache(Application application) {
        if (!isInitNecessary) {
            initNecessary(application);
            if (TROrangeController.enableOpenLinkWaitZcache()) {
                RVLogger.e("TriverInit", "Triver wait zcache");
                if (ZCache.getContext() == null) {
                    WVPackageAppManager.getInstance().init(application, true);
                    waitZCache();
                }
            }
        }
    }

    /**
     * Returns true at once if ZCache already has a context. Otherwise the calling thread blocks
     * for up to 10 one-second latch waits and rechecks ZCache between them, then reports whether
     * ZCache became ready. Example: if ZCache becomes ready after 3.2 s, the loop check before the
     * fifth wait sees it, stops, and the method returns true.
     */
    public static boolean waitZCache() {
        if (ZCache.getContext() != null) {
            return true;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // CountDownTimer builds a Handler on the current thread's Looper, and constructing one on
        // a thread without a Looper throws. The timer is therefore only created when a Looper
        // exists. Without it, the await loop below still bounds the wait.
        if (Looper.myLooper() != null) {
        // Ticks every 1000 ms for 10000 ms. The latch is released as soon as a tick sees a ZCache
        // context, and onFinish always releases it when the 10 s run out.
        new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (ZCache.getContext() != null) {
                    countDownLatch.countDown();
                    RVLogger.e("TriverInit", "check zcache is " + (ZCache.getContext() != null));
                }
            }

            @Override
            public void onFinish() {
                if (ZCache.getContext() == null) {
                    RVLogger.e("TriverInit", "Timeout and zcache init failed");
                } else {
                    RVLogger.e("TriverInit", "Timeout and zcache init success");
                }
                countDownLatch.countDown();
            }
        }.start();
        }
        // Rechecks after starting the timer so that a ZCache that became ready in the meantime
        // skips the wait entirely.
        if (ZCache.getContext() != null) {
            countDownLatch.countDown();
        } else {
            // await for 10s
            try {
                // The loop is bounded at 10 waits of 1000 ms each. It stops early when the latch
                // is released or when ZCache reports a context between waits, so it ends on its
                // own even if no timer callback gets to run.
                for (int i = 0; i < 10 && ZCache.getContext() == null; i++) {
                    if (countDownLatch.await(1000, TimeUnit.MILLISECONDS)) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // On interruption the wait stops and the final check below decides the result.
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        return ZCache.getContext() != null;
    }

    /**
     * The && short-circuits, so JSEngine2 is not queried when WindVane is not initialized. Any
     * Throwable from either check is printed and reported as false.
     */
    public static synchronized boolean isInitUCJSEngine() {
        boolean initSuccess = false;
        try {
            initSuccess = WindVaneSDK.isInitialized() && JSEngine2.isInitialized();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return initSuccess;
    }

    /**
     * Stores requestCode under triverRequestCode, which restartApp later reads to decide whether
     * to launch for a result. A non-null options Bundle from the caller is modified in place.
     */
    public static boolean openApp(Context context, Uri uri, Bundle options, int requestCode) {
        if (options == null) {
            options = new Bundle();
        }
        options.putInt("triverRequestCode", requestCode);
        return openApp(context, uri, options);
    }

    /**
     * Resolves the utdid through the proxies only while the cached value is empty. Failures are
     * logged and the result stays null, so the next call retries.
     */
    public static String getUtdid() {
        if (TextUtils.isEmpty(utdid)) {
            try {
                Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                utdid = RVProxy.get(IUserTrackProxy.class).getUtdid(application);
            } catch (Exception e) {
                RVLogger.e(TAG, "get utdid error", e);
            }
        }
        return utdid;
    }

    /**
     * Returns true when a launch was started, forwarded, deduplicated or diverted to a debug
     * action. It returns false when the Uri is null or has no appId in the main process.
     */
    public static boolean openApp(Context context, Uri uri, Bundle params) {
        // An Application context gets the full init, including the optional ZCache wait. Any other
        // context only runs RVInitializer.init.
        if (context != null && context.getApplicationContext() instanceof Application) {
            initNecessaryWaitZCache((Application) context.getApplicationContext());
        } else {
            RVInitializer.init(context);
        }

        // Unlike getUtdid, this reads the utdid using the passed context rather than the
        // application context.
        if (TextUtils.isEmpty(utdid)) {
            try {
                utdid = RVProxy.get(IUserTrackProxy.class).getUtdid(context);
            } catch (Exception e) {
                RVLogger.e(TAG, "get utdid error", e);
            }
        }
        // The process check is cached after its first call. Every other process hands the launch
        // to the server instead of starting it locally.
        if (isMainProcess(context)) {
            if (uri != null) {
                String appId = TRiverUtils.getAppId(uri);
                // Analyzer tools are started or stopped before the appId check, so this happens
                // even for a Uri that is then rejected.
                startAnalyzerTools(context, uri, appId);
                if (TextUtils.isEmpty(appId)) {
                    RemoteLogUtils.eventLog("Triver/Launch/Container", "START_APP_FAIL", AppManagerUtils.getSessionId(params), appId, null);
                    return false;
                }

                // Repeated quick taps on the same appId return true even though nothing new is
                // opened.
                if (CommonUtils.checkQuickMultiClicks(appId)) {
                    RVLogger.d("AriverInt:Main", "quick multiple openApp: " + appId);
                    return true;
                }

                // On inner devices, unless the gray release is switched off, a marker query is
                // added to the Uri: _nwjd=1 for shop Uris and _nw=1 for every other Uri.
                if (!CommonUtils.closeInnerGrayRlease() && CommonUtils.isInnerDevice() && !TextUtils.isEmpty(appId)) {
                    JSONObject jsonObject = new JSONObject();
                    if (TRiverUrlUtils.isShop(uri.toString())) {
                        jsonObject.put("_nwjd", "1");
                    } else {
                        jsonObject.put("_nw", "1");
                    }
                    uri = com.alibaba.triver.kit.api.utils.CommonUtils.appUrlQuery(uri, jsonObject);
                }

                // Only debug APKs honour _hot_change=true. The result is always true, whatever
                // startDebugByUri returns.
                if (CommonUtils.isApkDebug() && isAppxHotChange(uri)) {
                    // appx code changed
                    startDebugByUri(context, uri, params);
                    return true;
                }
                // _clear_cache=true turns the launch into a cache wipe unless the switch disables
                // it. The app is not opened in that case.
                if (isClearCache(uri) && !CommonUtils.closeClearCacheByUrl()) {
                    startClearCache(context, uri, params);
                    return true;
                }

                RVLogger.d("AriverInt:Main", "openApp: " + appId);

                // Downgrade path. It looks up a single record per appId and reuses it only when
                // that record has both an activity class and running task info. In this branch a
                // replaced container is finished without the canFinishClient check that the main
                // path applies.
                if (TROrangeController.downgradeInstanceOptimization()) {
                    RVAppRecord appRecord = getAppRecord(appId, uri);
                    if (appRecord != null && appRecord.getActivityClz() != null && appRecord.getRunningTaskInfo() != null) {

                        if (isNewInstance(appRecord, uri)) {
                            // 新开一个容器，之前的容器退出
                            appRecord.finishClient();
                            return startAppByUri(context, uri, params);
                        } else {
                            // 复用已经存在的容器
                            Bundle targetParams = parseParams(uri);
                            if (params != null) {
                                targetParams.putAll(params);
                            }
                            return restartApp(context, appRecord, targetParams, false);
                        }
                    }
                    return startAppByUri(context, uri, params);
                }

                // With no live record for this appId, a new container is always started.
                List<RVAppRecord> appRecords = RVMain.getAppRecords(appId);
                if (appRecords == null || appRecords.isEmpty()) {
                    return startAppByUri(context, uri, params);
                }
                // When no TriverOpenModeProxy is registered, DefOpenModeExtension supplies the
                // open mode and the limits.
                TriverOpenModeProxy triverOpenModeProxy = RVProxy.get(TriverOpenModeProxy.class, true);
                if (triverOpenModeProxy == null) {
                    triverOpenModeProxy = new DefOpenModeExtension();
                }
                // Multi-instance mode. When the live count has reached the maximum, the record
                // with the smallest start token is finished first. Example: max 3 with tokens [7,
                // 4, 9] finishes token 4, then starts a new instance. If canFinishClient refuses,
                // nothing is closed and the count grows to 4.
                if (triverOpenModeProxy.getOpenMode(appId, uri, appRecords) == TriverOpenModeProxy.OpenMode.MULTI_INSTANCE) {
                    // 限制MaxInstance的数量
                    if (appRecords.size() >= triverOpenModeProxy.getMaxInstanceCount(appId, uri)) {
                        RVAppRecord appRecord = findFirstRecord(appRecords);
                        if (appRecord != null && canFinishClient(appRecord)) {
                            appRecord.finishClient();
                        }
                    }
                    // 打开一个新的tinyApp
                    return startAppByUri(context, uri, params);
                } else {
                    // Single-instance mode reuses the first record that still has an activity
                    // class and running task info. If none qualifies, a new container is started.
                    RVAppRecord appRecord = findValidRecord(appId, appRecords);
                    if (appRecord == null) {
                        return startAppByUri(context, uri, params);
                    }
                    // SingleMode.NEW_INSTANCE always replaces the existing container, whatever the
                    // Uri parameters are.
                    if (triverOpenModeProxy.getSingleMode(appId, uri) == TriverOpenModeProxy.SingleMode.NEW_INSTANCE) {
                        // 新开一个容器，之前的容器退出
                        if (canFinishClient(appRecord)) {
                            // finish Task and client
                            appRecord.finishClient();
                        }
                        return startAppByUri(context, uri, params);
                    }
                    // Otherwise the container is replaced only when isNewInstance detects a
                    // change, and is brought back through restartApp when nothing changed.
                    if (isNewInstance(appRecord, uri)) {
                        // 新开一个容器，之前的容器退出
                        if (canFinishClient(appRecord)) {
                            // finish Task and client
                            appRecord.finishClient();
                        }
                        return startAppByUri(context, uri, params);
                    } else {
                        // 复用已经存在的容器
                        Bundle targetParams = parseParams(uri);
                        if (params != null) {
                            targetParams.putAll(params);
                        }
                        return restartApp(context, appRecord, targetParams, false);
                    }
                }
            } else {
                // Reached only in the main process when the Uri is null.
                RVLogger.e(TAG, "openApp return false, some thing went error.");
                return false;
            }
        } else {
            // The Uri and params are sent under keys openUri and openParams with message code 103
            // to the AriverMsg_App handler. True only means the message was sent, not that an app
            // opened.
            Bundle msgBundle = new Bundle();
            msgBundle.putParcelable("openUri", uri);
            msgBundle.putBundle("openParams", params);
            IpcClientKernelUtils.sendMsgToServer("AriverMsg_App", 103, msgBundle);
            return true;
        }
    }

    /**
     * Debug APKs always start the tools unless they are switched off. Release builds start them
     * only for nbsn=DEBUG (case-insensitive) and otherwise stop any running tools. Every Throwable
     * is swallowed so that the launch continues.
     */
    private static void startAnalyzerTools(Context context, Uri uri, String appId) {
        try {
            if (CommonUtils.closeAnalyzerTools()) {
                return;
            }

            if (CommonUtils.isApkDebug()) {
                RVProxy.get(ITriverToolsProxy.class).startAnalyzerTools(context, appId);
            } else {
                if (CommonUtils.closeToolsInRelease()) {
                    return;
                }
                String sampleAnalytic = uri.getQueryParameter("nbsn");
                if ("DEBUG".equalsIgnoreCase(sampleAnalytic)) {
                    RVProxy.get(ITriverToolsProxy.class).startAnalyzerTools(context, appId);
                } else {
                    RVProxy.get(ITriverToolsProxy.class).stopAnalyzerTools();
                }
            }
        } catch (Throwable t) {
            RVLogger.w(TAG, "startAnalyzerTools: ", t);
        }
    }

    /**
     * Starts the hot-change activity through an implicit intent that carries the url, the type and
     * the appId.
     */
    private static boolean startDebugByUri(Context context, Uri uri, Bundle params) {
        RVInitializer.init(context);
        String appId = TRiverUtils.getAppId(uri);
        if(TextUtils.isEmpty(appId)){
            return false;
        }

        Intent intent = new Intent("com.alibaba.triver.tools.debug.hotchange");
        intent.putExtra("url", uri.toString());
        intent.putExtra("type", "hotChange");
        intent.putExtra("appId", appId);

        // An Application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added for that case.
        if(context instanceof Application){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Returns true as soon as the background task is scheduled, before any cache is deleted.
     * Stored data is deleted off the main thread, and the toast is shown from onPostExecute once
     * deletion finishes.
     */
    private static boolean startClearCache(final Context context, Uri uri, Bundle params) {
        final String appId = TRiverUtils.getAppId(uri);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The literal appId all clears both info centers. Any other appId deletes only
                // that app's stored info.
                if ("all".equals(appId)) {
                    Triver.clearTriverCache();
                } else {
                    AppInfoStorage.getInstance().deleteById(appId);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                TriverToastUtils.showToast(context, context.getString(R.string.triver_clear_cache));
            }
        }.execute();
        return true;
    }

    /**
     * Builds the launch option and extra Bundles for a full-screen container and calls
     * RVMain.startApp. It returns false only for a null Uri or an empty appId.
     */
    private static boolean startAppByUri(Context context, Uri uri , Bundle params) {
        if(uri != null) {
            String appId = TRiverUtils.getAppId(uri);

            if(TextUtils.isEmpty(appId)) {
                RVLogger.e(TAG, "startAppByUri error appId is null");
                return false;
            }
            // url proxy
            try {
                // If CommonUtils.getProxyUrl returns a proxy for this appId, the launch is
                // redirected to it unless the switch is closed or nbsource=debug. uri is
                // reassigned only after the loop completes, so any exception leaves the original
                // Uri in use.
                if (!TROrangeController.closeOpenProxy()) {
                    if (!"debug".equalsIgnoreCase(uri.getQueryParameter("nbsource"))) {
                        String proxyAppId = com.alibaba.triver.kit.api.utils.CommonUtils.getProxyUrl(appId);
                        if (!TextUtils.isEmpty(proxyAppId)) {
                            Set<String> keys = uri.getQueryParameterNames();
                            Uri proxyUrl = Uri.parse(proxyAppId);
                            Uri.Builder builder = proxyUrl.buildUpon();
                            // Each original query key except _ariver_appid is passed through
                            // removeUrlParameter on the proxy Uri built so far and then appended
                            // with its original value. Example: ?_ariver_appid=123&page=home
                            // appends page=home to the proxy Uri and drops _ariver_appid. When
                            // removeUrlParameter returns null, the builder from the previous step
                            // keeps being used.
                            for (String key : keys) {
                                if ("_ariver_appid".equalsIgnoreCase(key)) {
                                    continue;
                                }
                                Uri tempUrl = com.alibaba.triver.kit.api.utils.CommonUtils.removeUrlParameter(proxyUrl, key);
                                if (tempUrl != null) {
                                    builder = tempUrl.buildUpon();
                                }
                                builder.appendQueryParameter(key, uri.getQueryParameter(key));
                                proxyUrl = builder.build();
                            }
                            uri = builder.build();
                        }
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "url proxy run error, use ori url!", e);
            }

            JSONObject object = new JSONObject();
            object.put("url", uri.toString());
            RemoteLogUtils.eventLog("Triver/Launch/Container", "START_APP_BEGIN", AppManagerUtils.getSessionId(params), appId, object);
            RVMonitor monitor = RVProxy.get(RVMonitor.class);
            monitor.flowLog("START_APP_BEGIN", null, "AppStart", appId, null, object);

            // The options are layered in order: fixed defaults first, then Uri query params, then
            // caller params, and each layer overrides the one before. Example: debug is set to
            // framework below, but a Uri containing debug=x replaces it, and a caller param
            // replaces both.
            Bundle options = new Bundle();
            options.putString("ori_url", uri.toString());
            options.putString("enablePolyfillWorker", "true");
            options.putBoolean("isTinyApp", true);

            if (CommonUtils.isApkDebug(context)) {
                // debug版本设置debug=framework
                options.putString("debug", "framework");
            }

            Bundle parseBundle = parseParams(uri);
            if(parseBundle != null) {
                options.putAll(parseBundle);
            }

            if(params!=null) {
                options.putAll(params);
            }
            Bundle extraBundle = new Bundle();
            // In a debug APK with _debug=true, a DebugInfo is attached and the appId is prefixed,
            // so 123 becomes debug123 in the call to RVMain.startApp. Release builds instead drop
            // any _debug option copied from the Uri.
            if (CommonUtils.isApkDebug(context)) {
                if (isDebug(uri)) {
                    extraBundle.putSerializable("debugInfo", new DebugInfo(uri.toString()));
                    appId = "debug" + appId;
                }
            }
            // 非debug包移除_debug参数
            else{
                options.remove("_debug");
            }

            if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                extraBundle.putBoolean("isToolsOpen", true);
            }

            // Defaults to 0 when the caller gave no params or no timestamp. navStartTimeStamp
            // records when this method ran.
            extraBundle.putLong("jumpAppStartTimeStamp", params != null ? params.getLong("jumpAppStartTimeStamp", 0) : 0);
            extraBundle.putLong("navStartTimeStamp", System.currentTimeMillis());

            extraBundle.putString("containerType", "fullScreen");
            // A superSplash of YES is downgraded to NO while the closeSuperSplash switch is on.
            // Every other value is left unchanged.
            if ("YES".equals(options.getString("superSplash")) && CommonUtils.closeSuperSplash()) {
                options.putString("superSplash", "NO");
            }

            try {
                //目前先在debug包下启用暗埋方案
                if (CommonUtils.isApkDebug(context)) {
                    // Only in debug APKs in the main process, and unless the caller sets
                    // enableAnalytics to false. A non-null analytics point can veto the launch by
                    // returning false from onStart, and the method still returns true. A Throwable
                    // anywhere in this block, including one from RVMain.startApp, is logged and
                    // execution continues to the plain start below.
                    if (isMainProcess(context) && (params == null || params.getBoolean("enableAnalytics", true))) {
                        TriverAnalyticsPoint pointForPlugin = ExtensionPoint.as(TriverAnalyticsPoint.class).nullable().create();
                        RVProxy.getPrinter();
                        if (pointForPlugin == null || pointForPlugin.onStart(context, options)) {
                            RVMain.startApp(context, appId, options, extraBundle);
                            RVLogger.d("AriverTriverTriverNavHooker", "nav to triver app appId:" + appId);
                        } else {
                            RVLogger.d("AriverTriverTriverNavHooker", "RVInitializer failed" + appId);
                        }
                        return true;
                    }
                }
            } catch (Throwable t) {
                RVLogger.e(TAG, "analytics error", t);
            }
            RVMain.startApp(context, appId, options, extraBundle);
            RVLogger.d("AriverTriverTriverNavHooker", "nav to triver app appId:" + appId);
            return true;
        }else {
            RVLogger.e(TAG, "startAppByUri error uri is null");
            return false;
        }
    }

    /**
     * Embeds the app in containerViewId through RVMain.createFragment. A null Uri or an empty
     * appId returns without calling the callback.
     */
    public static void createFragment(Context context, Uri uri, Bundle params, int containerViewId, RVMain.Callback callback) {
        if(uri != null) {
            String appId = TRiverUtils.getAppId(uri);

            if(TextUtils.isEmpty(appId)) {
                return;
            }

            startAnalyzerTools(context, uri, appId);

            // The layering order differs from startAppByUri. Caller params go first, then
            // debug=framework, then every non-empty Uri query param overrides both, including url,
            // which parseParams would skip. Example: caller page=a and Uri page=b end up as
            // page=b.
            Bundle options = new Bundle();
            options.putString("ori_url", uri.toString());
            options.putString("enablePolyfillWorker", "true");
            options.putInt("subPageContainerId", containerViewId);

            if(params!=null) {
                options.putAll(params);
            }

            if (CommonUtils.isApkDebug(context)) {
                // debug版本设置debug=framework
                options.putString("debug", "framework");
            }

            Set<String> paramNames = uri.getQueryParameterNames();
            for (String paramName : paramNames) {
                if (!TextUtils.isEmpty(paramName)) {
                    String paramValue = uri.getQueryParameter(paramName);
                    if (!TextUtils.isEmpty(paramValue)) {
                        options.putString(paramName, paramValue.trim());
                    }
                }
            }

            Bundle extraBundle = new Bundle();
            extraBundle.putLong("jumpAppStartTimeStamp", params != null ? params.getLong("jumpAppStartTimeStamp", 0) : 0);
            extraBundle.putString("containerType", "embedView");
            RVMain.createFragment(context, appId, options, extraBundle, callback);
        }

    }

    /**
     * Brings an existing container back by sending an intent to the record's activity class.
     * CLEAR_TOP with SINGLE_TOP lets an existing instance receive it. The record's appId and start
     * token are passed as record_id and record_token. Returns false only for a null record.
     */
    public static boolean restartApp(Context context, RVAppRecord appRecord, Bundle appOptions, boolean rightTranslate){
        if(appRecord == null){
            RVLogger.e(TAG, "restartApp error appRecord is null");
            return false;
        }
        String sessionId = AppManagerUtils.getSessionId(appOptions);
        String appId = appRecord.getAppId();
        RemoteLogUtils.eventLog("Triver/Launch/Container", "RESTART_APP_BEGIN", sessionId,
                appId, null);
        RVInitializer.init(context);
        Intent intent = new Intent();
        // NEW_TASK is added when the record's activity is the root of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (appRecord.isTaskRoot()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle params = new Bundle();
        params.putParcelable("startParams", appOptions);
        params.putParcelable("sceneParams", new Bundle());
        intent.putExtras(params);

        intent.putExtra("record_id", appRecord.getAppId());
        intent.putExtra("record_token", appRecord.getStartToken());

        // Default animations apply unless the record's scene params carry a containerAnim, which
        // replaces all four. Only the front and background enter animations feed the activity
        // options below.
        ContainerAnimModel anim = new ContainerAnimModel();
        anim.frontEnterAnim = R.anim.triver_pri_enter_up_in;
        anim.backgroundEnterAnim = R.anim.triver_pri_enter_scale;
        anim.frontExitAnim = R.anim.triver_pri_exit_scale;
        anim.backgroundExitAnim = R.anim.triver_pri_exit_down_out;
        Bundle sceneParams = appRecord.getSceneParams();
        if(sceneParams != null){
            Serializable serAnim = sceneParams.getSerializable("containerAnim");
            if(serAnim != null){
                anim = (ContainerAnimModel) serAnim;
            }
        }

        // A null context falls back to the application context from the environment proxy, which
        // is also a non-Activity context and so gets NEW_TASK below.
        if(context == null) {
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        }

        ActivityOptionsCompat optionsCompat;
        if (rightTranslate) {
            optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.ariver_fragment_translate_in_right,
                    R.anim.ariver_fragment_translate_out_right);
        } else {
            optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, anim.frontEnterAnim, anim.backgroundEnterAnim);
        }

        intent.setClass(context, appRecord.getActivityClz());

        // The request code comes from the triverRequestCode option set by the four-argument
        // openApp.
        Integer requestCode = null;

        if(appOptions != null && appOptions.containsKey("triverRequestCode")){
            requestCode  = appOptions.getInt("triverRequestCode");
        }

        // A for-result launch happens only when a request code exists and the context is an
        // Activity. Every other case adds NEW_TASK and passes a null request code. Custom launch
        // options exist only from JELLY_BEAN, so older releases get null options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (requestCode == null || !(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RVProxy.get(ICreateContainerProxy.class).createContainerOrForResult(context, intent, optionsCompat, appRecord.getActivityClz(), null, appRecord.getActivityClz().getPackage().getName());
            } else {
                RVProxy.get(ICreateContainerProxy.class).createContainerOrForResult(context, intent, optionsCompat, appRecord.getActivityClz(), requestCode, appRecord.getActivityClz().getPackage().getName());
            }
        } else {
            if (requestCode == null || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RVProxy.get(ICreateContainerProxy.class).createContainerOrForResult(context, intent, null, appRecord.getActivityClz(), null, appRecord.getActivityClz().getPackage().getName());
            } else {
                RVProxy.get(ICreateContainerProxy.class).createContainerOrForResult(context, intent, null, appRecord.getActivityClz(), requestCode, appRecord.getActivityClz().getPackage().getName());
            }
        }
        // Returns true whenever this point is reached. The actual start is left to
        // ICreateContainerProxy.
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Launch", "End create activity");
        return true;
    }

    /**
     * Wraps the real target intent in a TriverProxyActivity launch, passing the appId, the target
     * intent and the animation as extras. NO_ANIMATION keeps the proxy hop itself from animating.
     */
    static void startTargetWithProxy(Context context, String appId, Intent intent, ContainerAnimModel anim, Integer requestCode) {
        Intent proxyIntent = new Intent(context, TriverProxyActivity.class);
        proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        proxyIntent.putExtra("appId", appId);
        proxyIntent.putExtra("targetIntent", intent);
        proxyIntent.putExtra("containerAnim", anim);

        // A non-Activity context cannot start for a result, so it gets NEW_TASK and any request
        // code is ignored.
        if(!(context instanceof Activity)){
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(proxyIntent);
        }else if(requestCode != null) {
            ((Activity) context).startActivityForResult(proxyIntent, requestCode);
        } else {
            context.startActivity(proxyIntent);
        }

        RVLogger.d(TAG, "new task mode, add proxy to main task");
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Launch", "End create activity");
    }

    /**
     * Moves the record's existing task to the front with a slide-in. appRecord and its running
     * task info are dereferenced directly, so both must be non-null. Returns false only when the
     * ActivityManager service is unavailable.
     */
    public static boolean reShowAppTask(Context context, RVAppRecord appRecord) {
        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.ariver_fragment_translate_in_right,
                R.anim.ariver_fragment_translate_out_right);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mActivityManager.moveTaskToFront(appRecord.getRunningTaskInfo().id, 0, optionsCompat.toBundle());
        } else {
            mActivityManager.moveTaskToFront(appRecord.getRunningTaskInfo().id, 0);
        }
        return true;
    }

    /**
     * Closes every opened app token through removeProxyAndFinish and finishClient. A failure on
     * one app is logged and the loop moves on to the rest. It returns true whenever the token list
     * exists, even if it is empty or some apps failed, and false only when the list is null.
     */
    public static boolean releaseAllApp() {
        List<Long> apps = AppManager.getInstance().getAllOpenedAppRecord();
        if (apps != null) {
            for (Long appToken : apps) {
                if (appToken != null) {
                    try {
                        RVAppRecord rvAppRecord = RVMain.getAppRecord(appToken.longValue());
                        if (rvAppRecord != null) {
                            AppManager.removeProxyAndFinish(rvAppRecord.getAppId());
                            rvAppRecord.finishClient();
                            RVLogger.d(TAG, "close app instance:" + rvAppRecord.getAppId());
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "releaseAllApp error", e);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A start token above -1 marks an opened app. Returns true only when its record exists and
     * both close calls completed without throwing.
     */
    public static boolean releaseApp(String appId) {
        long appToken = AppManager.getInstance().getStartToken(appId);
        if (appToken > -1) {
            try {
                RVAppRecord rvAppRecord = RVMain.getAppRecord(appToken);
                if (rvAppRecord != null) {
                    AppManager.removeProxyAndFinish(rvAppRecord.getAppId());
                    rvAppRecord.finishClient();
                    RVLogger.d(TAG, "close app instance:" + rvAppRecord.getAppId());
                    return true;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "releaseApp error：" + appId, e);
            }
        }
        return false;
    }

    /**
     * Copies each query param into a Bundle with its value trimmed. Empty names, empty values and
     * url in any letter case are skipped. Example: ?URL=x&page=%20home%20&a= gives {page: home},
     * since getQueryParameter decodes %20 to a space before the trim.
     */
    private static Bundle parseParams(Uri uri) {
        Bundle params = new Bundle();
        Set<String> paramNames = uri.getQueryParameterNames();
        for (String paramName: paramNames) {
            if (TextUtils.isEmpty(paramName) || "url".equals(paramName.toLowerCase())) {
                // skip the url param
                continue;
            }
            String paramValue = uri.getQueryParameter(paramName);
            if(!TextUtils.isEmpty(paramValue)) {
                params.putString(paramName, paramValue.trim());
            }
        }

        return params;
    }


    /**
     * A volatile flag that is only stored and read here, with no other logic attached.
     */
    private static volatile boolean dataSynced = false;
    public static void setDataSynced(boolean synced) {
        dataSynced = synced;
    }

    public static boolean isDataSynced() {
        return dataSynced;
    }

    /**
     * Matches only the exact lowercase string true, so _debug=TRUE returns false. The same rule
     * applies to the two checks below.
     */
    public static boolean isDebug(Uri uri) {
        return "true".equals(uri.getQueryParameter("_debug"));
    }

    private static boolean isAppxHotChange(Uri uri) {
        return "true".equals(uri.getQueryParameter("_hot_change"));
    }

    private static boolean isClearCache(Uri uri) {
        return "true".equals(uri.getQueryParameter("_clear_cache"));
    }

    /**
     * Cached after the first call. The check is true when the current process name equals the
     * package name.
     */
    private static Boolean isMainProcess = null;
    /**
     * 获取是否是主进程
     * @param context context
     * @return boolean
     */
    public static boolean isMainProcess(Context context) {
        if(isMainProcess == null) {
            isMainProcess = TextUtils.equals(ProcessUtils.getProcessName(), context.getPackageName());
        }
        return isMainProcess;
    }

    /**
     * 判断指定的进程名是否存活
     */
    public static boolean isProcessAlive(Context context, String processName) {
        @SuppressWarnings("all")
        List<ActivityManager.RunningAppProcessInfo> procs = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proc:procs) {
            if (!TextUtils.isEmpty(proc.processName) && proc.processName.equals(processName)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定的进程名是否存活, 调用方请自行注意ActivityManager.getRunningAppProcesses方法导致的ANR
     */
    public static boolean isProcessAliveInRunningProcessList(List<ActivityManager.RunningAppProcessInfo> runningProcessInfos, String processName) {

        // A null list or a null name returns false. equals is called on processName, so entries
        // with a null name do not throw.
        if (runningProcessInfos == null) {
            return false;
        }

        if (processName == null){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo proc: runningProcessInfos) {
            if (processName.equals(proc.processName)){
                return true;
            }
        }
        return false;
    }

    private static Boolean isLiteProcess = null;
    /**
     * Cached after the first call. True when the process name contains :wml, for example a name
     * ending in :wml1.
     */
    public static boolean isTinyProcess() {
        if (isLiteProcess == null) {
            String processName = ProcessUtils.getProcessName();
            isLiteProcess = !TextUtils.isEmpty(processName) && processName.contains(":wml");
        }
        return isLiteProcess;
    }

    /**
     * Decides whether a launch Uri must replace the running instance. A null Uri means reuse.
     * newInstance=true, a null record or missing start params mean replace. Otherwise the instance
     * is replaced when nbsource or nbsv differs from the previous start params. Example: previous
     * nbsource=a&nbsv=1 and new nbsource=a with no nbsv gives true, while both absent on both
     * sides gives false.
     */
    private static boolean isNewInstance(RVAppRecord startedApp, Uri appUri) {

        if (appUri == null) {
            return false;
        }

        // 链接中指定
        boolean appNewInstance = "true".equals(appUri.getQueryParameter("newInstance"));
        if (appNewInstance) {
            return true;
        }

        // 启动参数发生了变化
        if (startedApp == null) {
            return true;
        }

        Bundle prevBundle = startedApp.getStartParams();
        if (prevBundle == null) {
            return true;
        }

        String prevNbsourceParam = prevBundle.getString("nbsource");
        String prevNbsvParam = prevBundle.getString("nbsv");


        String nbSourceParam = appUri.getQueryParameter("nbsource");
        String nbsvParam = appUri.getQueryParameter("nbsv");
        if (TextUtils.equals(prevNbsourceParam, nbSourceParam) && TextUtils.equals(prevNbsvParam, nbsvParam)) {
            return false;
        }
        return true;
    }

    public static boolean isTriverUrl(Uri url) {
        return TRiverUtils.isTriverUrl(url);
    }

    /**
     * Clears both info centers on the calling thread. startClearCache calls it from its background
     * task.
     */
    public static void clearTriverCache() {
        AppInfoCenter.clearAllCache();
        PluginInfoCenter.clearAllCache();
    }

    /**
     * Shop Uris get null unless the shop single-instance switch is on, so on the downgrade path
     * they always start a fresh container.
     */
    private static RVAppRecord getAppRecord(String appId, Uri appUri) {

        if (TRiverUrlUtils.isShop(appUri.toString()) && !TBShopOrangeController.openShopSingleInstance()) {
            return null;
        }
        RVAppRecord rvAppRecord = RVMain.getAppRecord(appId);
        RVLogger.d("AriverInt:Main", "getAppRecord: " + rvAppRecord);
        return rvAppRecord;
    }


    /**
     * 查找可用的应用实例
     */
    private static RVAppRecord findValidRecord(String appId, List<RVAppRecord> appRecords) {
        // Returns the first record in list order that has both an activity class and running task
        // info. Null entries are skipped.
        for (RVAppRecord record : appRecords) {
            if (record == null) {
                continue;
            }
            if (record.getActivityClz() == null) {
                continue;
            }
            if (record.getRunningTaskInfo() == null) {
                continue;
            }
            return record;
        }
        return null;
    }

    /**
     * 查找最早启动应用实例
     */
    private static RVAppRecord findFirstRecord(List<RVAppRecord> appRecords) {
        // Picks the record with the smallest start token, and a tie keeps the earlier index.
        // Example: tokens [7, 4, 9] select index 1. Entries are dereferenced directly, so none may
        // be null.
        if (appRecords != null && appRecords.size() > 0) {
            int selectIndex = 0;
            int size = appRecords.size();
            if (size == 1) {
                return appRecords.get(0);
            }
            long earlierToken = appRecords.get(0).getStartToken();
            for (int i = 1; i < size; i++) {
                RVAppRecord record = appRecords.get(i);
                if (record.getStartToken() < earlierToken) {
                    earlierToken = record.getStartToken();
                    selectIndex = i;
                }
            }
            return appRecords.get(selectIndex);
        }
        return null;
    }

    /**
     * 根据orange及容器类型判断, 是否可以finishClient
     */
    private static boolean canFinishClient(RVAppRecord appRecord) {
        // When the switch is on, every record may be finished. Otherwise only records whose scene
        // params carry containerType fullScreen can be finished. Null scene params or any other
        // type, such as embedView, return false.
        if (TROrangeController.closeContainerTypeCanFinishClient()) {
            return true;
        }
        if (appRecord != null) {
            Bundle bundle = appRecord.getSceneParams();
            if (bundle != null && "fullScreen".equals(bundle.getString("containerType"))) {
                return true;
            }
        }
        return false;
    }
}
