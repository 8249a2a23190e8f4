/*
 * Drives core startup for the SDK. Creating the controller posts initializeStartup as an "init"
 * task. That task queues class preloading, registers the auth extension, starts statistics, sets
 * up the core thread helper and WebView provider, and then runs the dex-ready step. Phases report
 * progress through Core2SdkProxy.notifyInitStatus; some report a start with false and an end with
 * true. Work is handed to the SDK task queue or to CoreThreadHelper.
 */
package com.uc.sdk_glue.extension;

import android.content.Context;

import com.uc.sdk_glue.auth.AuthChecker;
import com.uc.sdk_glue.stat.StatManager;
import com.uc.webview.base.EnvInfo;
import com.uc.webview.base.Log;
import com.uc.webview.internal.interfaces.IStartupController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.android_webview.b9;
import org.chromium.base.task.PostTask;

public class StartupController implements IStartupController {
    public static final int INVALID_ID = 0;

    public static boolean preloadSo(String soName) {
        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("SUCTRL.plSo")) {
            // The loader's answer for this library name is returned from inside the metrics scope,
            // which closes on return.
            return org.chromium.base.library_loader.d.e().b(soName);
        }
    }

    // Pre Start internal
    private static final AtomicBoolean preStartInvoked = new AtomicBoolean(false);
    public static void scheduleCoolDown() {
        // getAndSet lets only the first caller through, even across threads. Every later call
        // returns without notifying or posting again.
        if (preStartInvoked.getAndSet(true)) {
            return;
        }
        Core2SdkProxy.notifyInitStatus(8, false);
        // coolDown releases the warm-up web view, if WebViewWarmup.scheduleWarmup created one.
        Runnable runnable = WebViewWarmup::coolDown;
        // reading the field triggers class initialization
        int marker = CoreThreadHelper.initMarker;
        PostTask.a(org.chromium.content_public.browser.w.a, runnable, 0L);
    }

    // start internal
    public static void onStartupBegin() {
        // Status 4 is sent with false here and with true in onStartupEnd; callers must pair the
        // two calls.
        Core2SdkProxy.notifyInitStatus(4, false);
    }
    public static void onStartupEnd() {
        Core2SdkProxy.notifyInitStatus(4, true);
    }

    public static StartupController getInstance() {
        return StartupControllerHolder.controller;
    }

    StartupController(int i) {
        this();
    }

    /** Constructor */
    private StartupController() {
        // Posting instead of running means the constructor returns before any startup work is
        // done. ICore2Sdk.Instance must therefore already be usable when the controller is first
        // created.
        registerInitTask(this::initializeStartup);
    }

    final void initializeStartup() {
        // 类预加载
        Core2SdkProxy.postTask("plCls", this::preloadCoreClass);
        // 权限处理
        Context cxt = EnvInfo.getContext();
        AuthChecker.registerExtension(cxt);
        StatManager.initialize();
        // project callbacks's
        initCoreLauncherThread();
        initWebViewProvider(cxt);
        // Runs inline, after the provider task has been handed to CoreThreadHelper.
        onDexReady(cxt);
    }

    @Override
    public final void checkCompatiable(String ver, String rev) {
        AuthChecker.checkAndroidVersion();
        AuthChecker.checkCoreVersion(ver, rev);
    }

    @Override
    public final void preStartCoreEngine(Context cxt) {
        PreStartTask task = new PreStartTask(cxt);
        // reading the field triggers class initialization
        int marker = CoreThreadHelper.initMarker;
        PostTask.a(org.chromium.content_public.browser.w.a, task, 0L);
        // The in-progress notice is sent after the pre-start task is posted, so that task can run
        // before the notice.
        Core2SdkProxy.notifyInitStatus(2, false);

        b9.a(cxt, new PreStartCallback());
    }

    @Override
    public final void checkAuthorization(Context cxt, String[] authKeys) {
        AuthChecker.checkAuthKeys(cxt, authKeys);
    }

    @Override
    public final void preloadCoreClass() {
        CorePreloader.preloadSystemClasses();
        CorePreloader.preloadEngineClasses();
    }

    @Override
    public final boolean loadCoreLibrary(Context cxt, String extraPath) {
        b9.a(cxt);
        boolean ok = b9.a(extraPath);
        // Provider initialization is queued whether or not loading succeeded. The loader result is
        // returned only afterwards.
        initWebViewProvider(cxt);
        return ok;
    }

    @Override
    public final void initWebViewProvider(Context cxt) {
        CoreThreadHelper.execute(new WebViewProviderInitTask(cxt));
    }

    /** Reading the field triggers the class initialization of the thread helper. */
    @Override
    public final void initCoreLauncherThread() {
        int marker = CoreThreadHelper.initMarker;
    }

    @Override
    public final void initIcu() {
        b9.c();
    }

    @Override
    public final void initCoreEngine(Context cxt) {
        // Status 1 surrounds b9.b: false before and true after. If b9.b throws, the true notice is
        // never sent and the exception propagates.
        Core2SdkProxy.notifyInitStatus(1, false);
        b9.b(cxt);
        Core2SdkProxy.notifyInitStatus(1, true);

        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("SUCTRL.onNR")) {
            // On the core thread, pre-start is posted before warmup is scheduled. Both go to the
            // same runner, so pre-start is queued first.
            CoreThreadHelper.execute(() -> {
                preStartCoreEngine(EnvInfo.getContext());
                WebViewWarmup.scheduleWarmup();
            });

            Core2SdkProxy.postTask("ONNR-1", StartupTasks.onNativeReady);

            Core2SdkProxy.postTask("ONNR-2", new NativeReadyTask(this));
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public final void onDexReady(Context context) {
        // Runs synchronously before DexReadyTask is posted, so that task sees its effects.
        b9.a(context);
        Core2SdkProxy.postTask("ONDR-1", new DexReadyTask(this, context));
    }

    @Override
    public final void onSdkReady() {
        Core2SdkProxy.postTask("ONSR-1", new SdkReadyTask(this));
    }

    @Override
    public final Object invoke(int caseID, Object[] params) {
        // Only logs; every case id gets null back.
        Log.d("SUCTRL", "invoke.case.id: " + caseID + " params: " + Arrays.toString(params));
        return null;
    }

    //---------------------------- internal -----------------------------//
    private static void registerInitTask(Runnable task) {
        // Goes through the SDK task queue under the "init" tag.
        Core2SdkProxy.postTask("init", task);
    }
}
