package com.alibaba.wireless.lst.initengine;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.HotStartJob;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

/**
 * The main entry of this engine
 */
public class InitEngine {
    /**
     * Single engine instance; add and setter calls made before init are silently dropped.
     */
    private static Engine sEngine;

    /**
     * Initialize this engine
     * @param launcherActivityClazz Which Activity class will be launched when user's finger clicks an icon in Launcher.
     * @param mainActivityClazz The Activity class after whose onResume the delayed jobs are executed.
     * @param delayedJobInSeparateThread Whether using a separate thread to execute delayed jobs
     */
    public static void init(Application app, Class<? extends Activity> launcherActivityClazz,
                            Class<? extends Activity> mainActivityClazz, boolean delayedJobInSeparateThread) {
        // Calling init again replaces the engine, and every job added before is lost.
        sEngine = new Engine(app, delayedJobInSeparateThread);
        sEngine.setFirstActivityClass(launcherActivityClazz);
        sEngine.setIndexActivityClass(mainActivityClazz);
    }

    /**
     * Set the delay between onResume of the main Activity and executing the delayed jobs.
     * @param delayedTime delayed time in milliseconds
     */
    public static void setDelayedTime(int delayedTime) {
        // Ignored rather than failing when init has not been called.
        if (sEngine == null) {
            return;
        }
        sEngine.setDelayedTime(delayedTime);
    }

    /**
     * Set the listener for job execution
     */
    public static void setOnJobExecuteListener(JobWrapper.OnJobExecuteListener listener) {
        if (sEngine == null) {
            return;
        }
        sEngine.setOnJobExecuteListener(listener);
    }

    /**
     * Key jobs are executed first when the engine starts.
     */
    public static void addKeyJob(Class<? extends IJob> jobClass) {
        // The name defaults to the simple class name, so same-named classes from different
        // packages get the same job name.
        addKeyJob(jobClass.getSimpleName(), jobClass);
    }

    public static void addKeyJob(String jobName, Class<? extends IJob> jobClass) {
        // No process selector is passed.
        addKeyJob(jobName, jobClass, null);
    }

    public static void addKeyJob(Class<? extends IJob> jobClass, ProcessSelector selector) {
        addKeyJob(jobClass.getSimpleName(), jobClass, selector);
    }

    public static void addKeyJob(String jobName, Class<? extends IJob> jobClass, ProcessSelector selector) {
        if (sEngine != null) {
            sEngine.addKeyJob(jobName, jobClass, selector);
        }
    }

    /**
     * Normal jobs are executed on the work thread after the key jobs.
     */
    public static void addJob(Class<? extends IJob> jobClass) {
        addJob(jobClass.getSimpleName(), jobClass);
    }

    public static void addJob(String jobName, Class<? extends IJob> jobClass) {
        addJob(jobName, jobClass, null);
    }

    public static void addJob(Class<? extends IJob> jobClass, ProcessSelector selector) {
        addJob(jobClass.getSimpleName(), jobClass, selector);
    }

    public static void addJob(String jobName, Class<? extends IJob> jobClass, ProcessSelector selector) {
        if (sEngine != null) {
            sEngine.addJob(jobName, jobClass, selector);
        }
    }

    /**
     * Background jobs are executed after the normal jobs, on the same work thread.
     */
    public static void addBackgroundJob(Class<? extends IJob> jobClass) {
        addBackgroundJob(jobClass.getSimpleName(), jobClass);
    }

    public static void addBackgroundJob(String jobName, Class<? extends IJob> jobClass) {
        addBackgroundJob(jobName, jobClass, null);
    }

    public static void addBackgroundJob(Class<? extends IJob> jobClass, ProcessSelector selector) {
        addBackgroundJob(jobClass.getSimpleName(), jobClass, selector);
    }

    public static void addBackgroundJob(String jobName, Class<? extends IJob> jobClass, ProcessSelector selector) {
        if (sEngine != null) {
            sEngine.addBackgroundJob(jobName, jobClass, selector);
        }
    }

    /**
     * Delayed jobs are executed after onResume() of the Activity indicated by mainActivityClazz,
     * or after a timeout, on a separate thread if requested in init.
     */
    public static void addDelayedJob(Class<? extends IJob> jobClass) {
        addDelayedJob(jobClass.getSimpleName(), jobClass);
    }

    public static void addDelayedJob(String jobName, Class<? extends IJob> jobClass) {
        addDelayedJob(jobName, jobClass, null);
    }

    public static void addDelayedJob(Class<? extends IJob> jobClass, ProcessSelector selector) {
        addDelayedJob(jobClass.getSimpleName(), jobClass, selector);
    }

    public static void addDelayedJob(String jobName, Class<? extends IJob> jobClass, ProcessSelector processSelector) {
        if (sEngine != null) {
            sEngine.addDelayedJob(jobName, jobClass, processSelector);
        }
    }

    /**
     * You can bundle your job with some Activity;
     * it is started when that Activity is created.
     */
    public static void addLazyJobStartedBeforeActivityOnCreate(Class<? extends Activity> activityClass,
                                                               Class<? extends IJob> jobClass) {
        // Passes a null name, unlike the other overloads, which default to the simple class name.
        addLazyJobStartedBeforeActivityOnCreate(activityClass, null, jobClass);
    }

    public static void addLazyJobStartedBeforeActivityOnCreate(Class<? extends Activity> activityClass,
                                                               String jobName, Class<? extends IJob> jobClass) {
        if (sEngine != null) {
            sEngine.addLazyJobStartedBeforeActivityOnCreate(activityClass, jobName, jobClass);
        }
    }

    /**
     * Hot start jobs are executed each time the first Activity is created.
     */
    public static void addHotStartJob(Class<? extends HotStartJob> clazz) {
        if (sEngine != null) {
            sEngine.addHotStartJob(clazz);
        }
    }

    /**
     * Synchronous start
     * The key jobs are executed first, then the normal and background jobs.
     */
    public static void syncStart() {
        // Unlike the add methods, starting without init fails loudly.
        if (sEngine == null) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.start();
    }

    /**
     * Asynchronous start
     * Only runs once authorized; the key jobs are executed first,
     * the normal and background jobs in a background thread.
     */
    public static void asyncStart() {
        // Does nothing unless authorized; authorize() performs the start later.
        if (sEngine == null) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.asyncStart();
    }

    /**
     * Register a listener for async initialization complete
     * The listener is called on the main thread
     */
    public static void registerAsyncInitListener(Engine.AsyncInitListener asyncInitListener) {
        // Fails loudly without init, as the start methods do.
        if (sEngine == null) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.registerAsyncInitListener(asyncInitListener);
    }

    public static void unregisterAsyncInitListener() {
        if (sEngine == null) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.unregisterAsyncInitListener();
    }

    /**
     * Reads the stored flag; false when it has never been set.
     */
    public static boolean isAuthorized() {
        if (sEngine == null) {
            throw new IllegalStateException("sEngine is null");
        }
        return sEngine.isAuthorized();
    }

    /**
     * If not yet authorized, stores the authorization and starts the jobs
     */
    public static void authorize() {
        if (sEngine == null) {
            throw new IllegalStateException("sEngine is null");
        }
        // Calling it again after authorization does nothing.
        sEngine.authorize();
    }
}
