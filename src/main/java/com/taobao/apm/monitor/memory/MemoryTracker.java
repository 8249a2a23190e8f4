/*
 * Installs one process-wide tracker that listens to activity lifecycle and memory-trim callbacks.
 * On every activity create and destroy it commits Java heap figures to AppMonitor under a
 * module/model pair registered once in the constructor. On destroy it also hands the activity to
 * ActivityDumper and, when the config reports low memory and allows an upload, sends a custom
 * event with MemoryDumper and ActivityDumper data. When the UI is hidden under low memory it
 * forces a GC and then sends a similar event. All measurement and sending runs on RxJava
 * computation workers, not in the callbacks themselves.
 */
package com.taobao.apm.monitor.memory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.apm.monitor.Log;
import com.taobao.apm.monitor.LstApmConfig;

import rx.functions.Action0;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class MemoryTracker {
    /**
     * The MODULE and MODEL pair must be identical in register and commit, or the committed values
     * will not match the registered schema.
     */
    private static final String MODEL = "Memory_InActivity";
    private static final String MODULE = "Memory_tracker";
    private Func0<String> mDumpExtrasFunc;
    /**
     * Guards registerAppMonitor so the schema is registered at most once per tracker instance.
     */
    private boolean mRegistered = false;
    /**
     * Set by the first install call only, so later calls reuse it and never attach a second set of
     * callbacks.
     */
    private static MemoryTracker sInstance;

    /**
     * The schema is registered before the callbacks are attached, so any commit they trigger
     * targets a registered metric. Nothing here unregisters the callbacks.
     */
    private MemoryTracker(Application application, Func0<String> dumpExtrasFunc) {
        mDumpExtrasFunc = dumpExtrasFunc;
        registerAppMonitor();

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle bundle) {
                // The commit sits two scheduling hops away on computation threads, so it never
                // runs synchronously inside onActivityCreated on the main thread.
                Schedulers.computation().createWorker()
                        .schedule(new Action0() {
                            @Override
                            public void call() {
                                Schedulers.computation().createWorker()
                                        .schedule(new Action0() {
                                            @Override
                                            public void call() {
                                                // The page dimension is the activity's class name,
                                                // so every instance of the same activity shares one
                                                // dimension value.
                                                commitMemoryInfo(activity.getClass().getName(), "onCreate");
                                            }
                                        });
                            }
                        });
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                // This runs synchronously inside the destroy callback, before the memory work is
                // scheduled.
                ActivityDumper.watch(activity);
                Schedulers.computation().createWorker()
                        .schedule(new Action0() {
                            @Override
                            public void call() {
                                commitMemoryInfo(activity.getClass().getName(), "onDestroy");

                                // Both config checks must pass. The upload time is recorded before
                                // the event is built and sent.
                                if (LstApmConfig.get().isLowMemory()) {
                                    if (LstApmConfig.get().canUploadMemoryInfo()) {
                                        LstApmConfig.get().setUploadMemoryTime();
                                        LstTracker.newCustomEvent("memory")
                                                .control("memory_low")
                                                .properties(MemoryDumper.getMemoryInfo())
                                                .properties(ActivityDumper.getAllNumOfActivities())
                                                .send();
                                    }
                                }
                            }
                        });
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Only the UI-hidden trim level is acted on; every other level, and onLowMemory,
                // are ignored. The low-memory check itself runs on the calling thread before any
                // work is scheduled.
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    if (LstApmConfig.get().isLowMemory()) {
                        Schedulers.computation().createWorker()
                                .schedule(new Action0() {
                            @Override
                            public void call() {
                                // The collection runs first, so the figures sent reflect memory
                                // after the GC request rather than before it.
                                GcTrigger.DEFAULT.runGc();
                                LstTracker.newCustomEvent("memory")
                                        .control("memory_gc")
                                        .properties(MemoryDumper.getMemoryInfo())
                                        .properties(ActivityDumper.getAllNumOfActivities())
                                        .send();
                            }
                        });
                    }
                }
            }

            @Override public void onConfigurationChanged(Configuration newConfig) {}
            @Override public void onLowMemory() {}
        });
    }

    /**
     * The first call wins. Later calls with a different application or function are silently
     * ignored.
     */
    public static void install(Application application, Func0<String> dumpExtrasFunc) {
        if (sInstance == null) {
            sInstance = new MemoryTracker(application, dumpExtrasFunc);
        }
    }

    /**
     * The dimension and measure names registered here must match the keys set in commitMemoryInfo
     * exactly.
     */
    private synchronized void registerAppMonitor() {
        if (!mRegistered) {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("page");
            dimensionSet.addDimension("activityLifeCycle");

            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("availMem");
            measureSet.addMeasure("totalMem");
            measureSet.addMeasure("maxMem");
            measureSet.addMeasure("availability");
            measureSet.addMeasure("lowMemory");

            AppMonitor.register(MODULE, MODEL, measureSet, dimensionSet);
            mRegistered = true;
        }
    }

    /**
     * Synchronized, so commits from several computation workers are built and sent one at a time.
     */
    private synchronized void commitMemoryInfo(String page, String activityLifeCycle) {
        try {
            DimensionValueSet dimensionValueSet = DimensionValueSet
                    .create();
            dimensionValueSet.setValue("page", page);
            dimensionValueSet.setValue("activityLifeCycle", activityLifeCycle);

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            Runtime rt = Runtime.getRuntime();
            // This is the obtainable fraction of the max heap, in the range 0 to 1. For example,
            // max 256 MB, total 64 MB and free 16 MB gives 208/256 = 0.8125; availMem on the next
            // line is the same 208 MB expressed in bytes.
            double availability = ((rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) * 1.0) / rt.maxMemory();
            measureValueSet.setValue("availMem", rt.maxMemory() - rt.totalMemory() + rt.freeMemory());
            measureValueSet.setValue("maxMem", rt.maxMemory());
            // The boolean is encoded as a measure: 1.0 for low memory, 0.0 otherwise.
            measureValueSet.setValue("lowMemory", LstApmConfig.get().isLowMemory() ? 1.0 : 0.0);
            measureValueSet.setValue("totalMem", rt.totalMemory());
            measureValueSet.setValue("availability", availability);

            AppMonitor.Stat.commit(MODULE, MODEL, dimensionValueSet,
                    measureValueSet);
        }
        catch (Exception ex) {
            // Any failure while building or committing is reported as its own event with the stack
            // trace and is not rethrown, so the worker task ends normally.
            LstTracker.newCustomEvent("memory")
                    .control("commit_error")
                    .property("stack", Log.getStackTraceString(ex))
                    .send();
        }
    }
}
