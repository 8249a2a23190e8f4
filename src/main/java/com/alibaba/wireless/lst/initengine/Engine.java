/*
 * Runs app start-up jobs in groups and decides when each group runs. The add methods wrap job
 * classes through JobWrapperManager and queue them on one executor per group, or for lazy jobs on
 * a per-Activity list. Key jobs run first on the calling thread; normal and then background jobs
 * follow, either inline (start) or on AsyncExecutor (launch, gated by a shared-preference flag
 * that authorize sets). Delayed jobs are released by Activity lifecycle callbacks, at once outside
 * the main process or without an index Activity, or by a 10-second fallback timer. Lifecycle
 * callbacks also start lazy and hot-start jobs in the main process.
 */
package com.alibaba.wireless.lst.initengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.HotStartJob;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.job.JobWrapperManager;
import com.alibaba.wireless.lst.initengine.jobexecutor.AsyncJobExecutor;
import com.alibaba.wireless.lst.initengine.jobexecutor.HotStartJobExecutor;
import com.alibaba.wireless.lst.initengine.jobexecutor.KeyJobExecutor;
import com.alibaba.wireless.lst.initengine.jobexecutor.NormalJobExecutor;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.initengine.process.ProcessUtil;
import com.alibaba.wireless.lst.initengine.thread.AsyncExecutor;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class Engine {
    private static final String TAG = Engine.class.getSimpleName();

    /**
     * 10 000 ms, used as both the duration and the tick interval of the fallback timer, so all of
     * its work is in onFinish.
     */
    private static final int VERIFICATION_DELAYED_TIME = 10 * 1000;

    private Application mApplication;

    private KeyJobExecutor mKeyJobExecutor;
    private NormalJobExecutor mNormalJobExecutor;
    private AsyncJobExecutor mDelayJobExecutor;
    private AsyncJobExecutor mBackgroundJobExecutor;
    private HotStartJobExecutor mHotStartJobExecutor;

    /**
     * Lazy jobs grouped by exact Activity class. An entry is removed once its jobs are started,
     * and getClass() equality means a subclass of a registered Activity does not match.
     */
    private HashMap<Class<? extends Activity>, ArrayList<JobWrapper>> mMapActivityClass2JobsStartedBeforeOnCreate;

    /**
     * Milliseconds between the index Activity's onResume and running the delayed jobs; zero or
     * less runs them inside onResume.
     */
    private int mDelayTime = 250;
    /**
     * The first class is compared with the first Activity created and with every later creation
     * for hot-start jobs. A null index class makes executeKeyJobs skip the lifecycle wait and run
     * delayed jobs at once.
     */
    private Class<? extends Activity> mFirstActivityClass, mIndexActivityClass;

    // Fallback: runs the delayed jobs if the index Activity has not triggered them in time
    private CountDownTimer mDelayedJobVerification = new CountDownTimer(VERIFICATION_DELAYED_TIME, VERIFICATION_DELAYED_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            executeDelayedJobs();
        }
    };

    /**
     * Shared with both WorkThreads and the executors so all splits land in one log. Android's
     * TimingLogger records splits only when its tag is loggable at VERBOSE.
     */
    private TimingLogger mTimingLogger = new TimingLogger(Constant.TIMING_LOGGER_TAG, TAG);

    /**
     * Written on the AsyncExecutor thread and read on the main thread, hence atomic.
     * mAsyncInitListener itself is only touched on the main thread.
     */
    private AtomicBoolean mIsAsyncInitFinished;
    private AsyncInitListener mAsyncInitListener;

    public Engine(Application app, boolean delayedJobInSeparateThread) {
        mApplication = app;

        // Both WorkThreads are built even when the second one goes unused.
        WorkThread workThread = new WorkThread(app, mTimingLogger);
        WorkThread workThreadForDelayedJobs = new WorkThread(app, mTimingLogger, true);
        mKeyJobExecutor = new KeyJobExecutor(app, mTimingLogger);
        // Normal, background and (by default) delayed executors share this WorkThread. Key and
        // hot-start executors get none.
        mNormalJobExecutor = new NormalJobExecutor(app, workThread, mTimingLogger);
        mBackgroundJobExecutor = new AsyncJobExecutor(app, workThread, mTimingLogger);
        mDelayJobExecutor = new AsyncJobExecutor(app, delayedJobInSeparateThread ?
                workThreadForDelayedJobs : workThread, mTimingLogger);
        mHotStartJobExecutor = new HotStartJobExecutor(app);

        mMapActivityClass2JobsStartedBeforeOnCreate = new HashMap<>();

        mIsAsyncInitFinished = new AtomicBoolean(false);
    }

    public void setOnJobExecuteListener(JobWrapper.OnJobExecuteListener listener) {
        JobWrapperManager.setOnJobExecuteListener(listener);
    }

    public void setFirstActivityClass(Class<? extends Activity> firstActivityClass) {
        Log.d(TAG, "setFirstActivityClass:" + firstActivityClass);
        mFirstActivityClass = firstActivityClass;
    }

    public void setIndexActivityClass(Class<? extends Activity> indexActivityClass) {
        Log.d(TAG, "setIndexActivityClass:" + indexActivityClass);
        mIndexActivityClass = indexActivityClass;
    }

    public void setDelayedTime(int delayTime) {
        Log.d(TAG, "setDelayedDelay:" + delayTime);
        mDelayTime = delayTime;
    }

    /**
     * Each add method hands the name, class and selector to JobWrapperManager unchanged;
     * InitEngine passes a null selector when none is given.
     */
    public void addKeyJob(String name, Class<? extends IJob> clazz, ProcessSelector processSelector) {
        mKeyJobExecutor.addJob(JobWrapperManager.getJobWrapper(name, clazz, processSelector));
    }

    public void addJob(String name, Class<? extends IJob> clazz, ProcessSelector processSelector) {
        mNormalJobExecutor.addJob(JobWrapperManager.getJobWrapper(name, clazz, processSelector));
    }

    public void addDelayedJob(String name, Class<? extends IJob> clazz, ProcessSelector processSelector) {
        mDelayJobExecutor.addJob(JobWrapperManager.getJobWrapper(name, clazz, processSelector));
    }

    public void addBackgroundJob(String name, Class<? extends IJob> clazz, ProcessSelector processSelector) {
        mBackgroundJobExecutor.addJob(JobWrapperManager.getJobWrapper(name, clazz, processSelector));
    }

    /**
     * Creates the list on the first job for a class. Later jobs, duplicates included, are appended
     * and later started in insertion order. These wrappers take no ProcessSelector, and they are
     * started only in the main process, where the lazy-job callback is registered.
     */
    public void addLazyJobStartedBeforeActivityOnCreate(Class<? extends Activity> activityClass,
                                                        String name, Class<? extends IJob> clazz) {
        ArrayList<JobWrapper> list = mMapActivityClass2JobsStartedBeforeOnCreate.get(activityClass);

        if (list == null) {
            list = new ArrayList<>();
            mMapActivityClass2JobsStartedBeforeOnCreate.put(activityClass, list);
        }

        list.add(JobWrapperManager.getJobWrapper(name, clazz));
    }

    public void addHotStartJob(Class<? extends HotStartJob> clazz) {
        mHotStartJobExecutor.addJob(JobWrapperManager.getHotStartJobWrapper(clazz));
    }

    /**
     * Runs in order on the caller thread and does not check isAuthorized. It never sets
     * mIsAsyncInitFinished, so a listener registered through registerAsyncInitListener is not
     * called on this path.
     */
    public void start() { // async = false
        Log.d(TAG, "start");
        mTimingLogger.addSplit("start");
        executeKeyJobs();
        executeOtherJobs();
        mTimingLogger.dumpToLog();
    }

    /**
     * When the flag is false nothing starts here; authorize later calls launch itself.
     */
    public void asyncStart() { // async = true
        Log.d(TAG, "asyncStart");
        if (isAuthorized()) {
            launch();
        }
    }

    public interface AsyncInitListener {
        void onFinish();
    }

    /**
     * Posting to the main thread orders this against launch's posted notification. If the other
     * jobs have already finished, onFinish is called directly; otherwise the listener is stored
     * for that notification. Only one listener is held, so a second registration replaces the
     * first.
     */
    public void registerAsyncInitListener(final AsyncInitListener asyncInitListener) {
        if (asyncInitListener == null) {
            throw new IllegalArgumentException("registerAsyncInitListener param listener is null");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsAsyncInitFinished.get()) {
                    asyncInitListener.onFinish();
                } else {
                    mAsyncInitListener = asyncInitListener;
                }
            }
        });
    }

    /**
     * Clears inline on the main thread; from any other thread the clear is posted, so it takes
     * effect only after work already queued on the main looper.
     */
    public void unregisterAsyncInitListener() {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            mAsyncInitListener = null;
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mAsyncInitListener = null;
                }
            });
        }
    }

    /**
     * Key jobs block the caller; normal and background jobs run on AsyncExecutor. The finished
     * flag is set after executeOtherJobs returns. The notification is posted to the main thread,
     * where the listener is cleared after onFinish so it fires at most once.
     */
    private void launch() { // key jobs on the caller thread, the others in the background
        mTimingLogger.addSplit("start");

        executeKeyJobs();

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                executeOtherJobs();
                mIsAsyncInitFinished.set(true);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTimingLogger.dumpToLog();
                        if (mAsyncInitListener != null) {
                            mAsyncInitListener.onFinish();
                            mAsyncInitListener = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Normal jobs are handed to their executor before background jobs.
     */
    private void executeOtherJobs() {
        executeNormalJobs();
        executeBackgroundJobs();
    }

    /**
     * Besides key jobs, this chooses how delayed jobs are released and installs the lifecycle
     * callbacks. Example: in a secondary process, the timer is started and then cancelled straight
     * away by executeDelayedJobs, and no callbacks are registered.
     */
    private void executeKeyJobs() {
        Log.d(TAG, "executeKeyJobs");
        addTimingSplit("executeKeyJobs");

        mKeyJobExecutor.execute();

        // Started before the delayed jobs are run or deferred: running them at once cancels it,
        // and otherwise it covers the case where the index Activity never resumes.
        mDelayedJobVerification.start();

        // Only the main process with an index class waits for Activity events.
        if (ProcessUtil.isMainProcess(mApplication) && mIndexActivityClass != null) {
            registerActivityLifecycleCallbackForDelayedJobs(mApplication);
        } else {
            executeDelayedJobs();
        }

        // Lazy and hot-start callbacks exist only in the main process, so neither job type runs
        // elsewhere.
        if (ProcessUtil.isMainProcess(mApplication)) {
            registerActivityLifecycleCallbackForLazyJobs(mApplication);
        }

        if (ProcessUtil.isMainProcess(mApplication)) {
            registerActivityLifecycleCallbackForHotStartJobs(mApplication);
        }

        addTimingSplit("executeKeyJobs end");
    }

    private void executeNormalJobs() {
        Log.d(TAG, "executeNormalJobs");
        addTimingSplit("executeNormalJobs");
        mNormalJobExecutor.execute();
        addTimingSplit("executeNormalJobs end");
    }

    private void executeBackgroundJobs() {
        Log.d(TAG, "executeBackgroundJobs");
        addTimingSplit("executeBackgroundJobs");
        mBackgroundJobExecutor.execute();
        addTimingSplit("executeBackgroundJobs end");
    }

    /**
     * Cancelling first keeps the 10-second fallback from running the delayed executor again after
     * this call.
     */
    private void executeDelayedJobs() {
        Log.d(TAG, "executeDelayedJobs");

        mDelayedJobVerification.cancel();
        addTimingSplit("executeDelayedJobs");
        mDelayJobExecutor.execute();
        addTimingSplit("executeDelayedJobs end");
    }

    private void executeHotStartJob() {
        Log.d(TAG, "executeHotStartJob");
        mHotStartJobExecutor.execute();
    }

    /**
     * Guards against a null label; the logger is never null after construction.
     */
    private void addTimingSplit(String splitLabel) {
        if (splitLabel != null && mTimingLogger != null) {
            mTimingLogger.addSplit(splitLabel);
        }
    }

    private void registerActivityLifecycleCallbackForDelayedJobs(final Application application) {
        application.registerActivityLifecycleCallbacks(new AbsActivityLifecycleCallbacks() {
            // True until the first Activity is created, whichever class it is; later creations
            // skip the check.
            private boolean mNeedCheckFirstActivity = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (mNeedCheckFirstActivity) {
                    // When the first Activity created is not the launcher class, await is called
                    // on the normal executor before delayed jobs run. The callback is then
                    // removed, so index-Activity resumes no longer trigger them.
                    if (activity.getClass() != mFirstActivityClass) {
                        UT.logd("bring to front skip StartActivity");
                        mNormalJobExecutor.await();
                        executeDelayedJobs();
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }
                mNeedCheckFirstActivity = false;
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Exact class match. Example: with the default 250, the delayed jobs are posted to
                // run 250 ms after the index Activity resumes. The callback is removed at once, so
                // later resumes do not post again.
                if (activity.getClass() == mIndexActivityClass) {
                    if (mDelayTime > 0) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                executeDelayedJobs();
                            }
                        }, mDelayTime);
                    } else {
                        executeDelayedJobs();
                    }
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    private void registerActivityLifecycleCallbackForLazyJobs(final Application application) {
        application.registerActivityLifecycleCallbacks(new AbsActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                startLazyJobsIfNeed(activity);
            }

            // Starts the class's jobs in list order, then removes the entry so they start only
            // once. The callback unregisters itself when the last mapped class has been handled.
            private void startLazyJobsIfNeed(Activity activity) {
                Class<? extends Activity> activityClass = activity.getClass();
                ArrayList<JobWrapper> list = mMapActivityClass2JobsStartedBeforeOnCreate.get(activityClass);

                if (list == null) {
                    return;
                }

                int count = list.size();
                for (int i = 0; i < count; i++) {
                    list.get(i).start(application);
                }

                mMapActivityClass2JobsStartedBeforeOnCreate.remove(activityClass);

                if (mMapActivityClass2JobsStartedBeforeOnCreate.isEmpty()) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    private void registerActivityLifecycleCallbackForHotStartJobs(final Application application) {
        application.registerActivityLifecycleCallbacks(new AbsActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Never unregistered, so hot-start jobs run on every creation of the launcher
                // Activity class, the first one included.
                if (activity.getClass() == mFirstActivityClass) {
                    executeHotStartJob();
                }
            }
        });
    }

    /**
     * Reads the stored flag, which defaults to false when absent.
     */
    public boolean isAuthorized() {
        return mApplication.getSharedPreferences(Constant.SHARE_PRES_NAME, Context.MODE_PRIVATE)
                .getBoolean(Constant.SHARE_PRES_KEY_AUTH, false);
    }

    /**
     * apply writes the flag to memory immediately and to disk later, so isAuthorized is true at
     * once. A second authorize call is then a no-op and does not launch again.
     */
    public void authorize() {
        if (!isAuthorized()) {
            mApplication.getSharedPreferences(Constant.SHARE_PRES_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(Constant.SHARE_PRES_KEY_AUTH, true)
                    .apply();

            launch();
        }
    }
}
