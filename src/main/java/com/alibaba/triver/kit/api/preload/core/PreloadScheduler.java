/*
 * Runs registered preload jobs at lifecycle points and caches what they produce, for later lookup
 * by class. Callers register job classes per PointType, then call preLoad for that point; each job
 * is instantiated and sent to an executor chosen from annotations on its preLoad(Map, PointType)
 * method. Jobs marked AppxJob run one at a time under the scheduler's monitor and count down a
 * shared latch. Jobs marked RunningAfterAppxJob wait on that latch for up to ten seconds before
 * running. Results land in mLocalCache keyed by class, and each fetch records the producing job's
 * name under the caller's startFrom value.
 */
package com.alibaba.triver.kit.api.preload.core;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.preload.annotation.AppxJob;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Preload 的调度器
 */
public class PreloadScheduler {
    public static final String TAG = "PreloadScheduler";
    public static String UA;
    /**
     * Created lazily on the first getInstance call and then held in this static field.
     */
    private static PreloadScheduler mInstance;
    /**
     * Job classes for each point, in registration order. preLoad reads this map, so a job must be
     * registered before its point fires to take part.
     */
    private Map<PointType, List<Class<? extends IPreloadJob>>> mJobList = new HashMap<>();
    /**
     * Latest result per class key; a later result with the same key replaces the earlier one.
     * Results are put from executor threads and read by callers, hence the synchronized wrapper.
     */
    private Map<Class, PreloadResultWrapper> mLocalCache = Collections.synchronizedMap(new HashMap<Class, PreloadResultWrapper>());
    /**
     * Starts at count 1, so a waiting job blocks until the first appx job finishes or the wait
     * times out. It is replaced with a fresh latch whenever an appx job starts after an earlier
     * one has already counted it down.
     */
    private volatile CountDownLatch mAppxJobLock = new CountDownLatch(1);
    /**
     * Names of jobs whose results were handed out, grouped by the startFrom value that callers
     * pass to the getters.
     */
    private Map<Long, List<String>> mSucceedPreloadList = new HashMap<>();

    public static PreloadScheduler getInstance() {
        if (mInstance == null) {
            mInstance = new PreloadScheduler();
        }
        return mInstance;
    }

    /**
     * 注册preload
     */
    public void registerPreLoadJob(PointType pointType, Class<? extends IPreloadJob> jobClazz) {
        // A class already registered for the point is ignored, so registering it twice does not
        // run it twice.
        List<Class<? extends IPreloadJob>> jobList = mJobList.get(pointType);
        if (jobList != null) {
            if (!jobList.contains(jobClazz)) {
                jobList.add(jobClazz);
            }
        } else {
            List<Class<? extends IPreloadJob>> list = new ArrayList<>();
            list.add(jobClazz);
            mJobList.put(pointType, list);
        }
    }

    /**
     * 预加载
     */
    public void preLoad(final PointType pointType, final Map<String, Object> params) {
        // A global switch and then a per-point switch from CommonUtils can skip the whole point
        // before any job is created.
        if (CommonUtils.closePreloadScheduler()) {
            RVLogger.d(TAG, "PreloadScheduler close");
            return;
        }

        if (CommonUtils.closePreloadSchedulerPoints(pointType)) {
            RVLogger.d(TAG, "PreloadScheduler " + pointType + " point preload close");
            return;
        }

        List<Class<? extends IPreloadJob>> jobList = mJobList.get(pointType);
        if (jobList != null) {
            for (Class<? extends IPreloadJob> clazz : jobList) {
                if (clazz == null) {
                    continue;
                }

                final String clazzName = clazz.getSimpleName();
                RVLogger.d(TAG, clazzName + " preload start");
                try {
                    // Needs an accessible no-argument constructor. A failure here, like any other
                    // Throwable in this loop body, is logged by the catch below, and the loop
                    // moves on to the next class.
                    final IPreloadJob job = clazz.newInstance();
                    if (job == null) {
                        RVLogger.d(TAG, "PreloadScheduler this is a null job");
                        continue;
                    }

                    // The per-job switch is keyed by job name, which is only known once an
                    // instance exists.
                    if (CommonUtils.closePreloadSchedulerJob(job.getJobName())) {
                        RVLogger.d(TAG, "PreloadScheduler " + job.getJobName() + " job close");
                        continue;
                    }

                    // Annotations are read from the public preLoad(Map, PointType) method. A class
                    // without that method throws NoSuchMethodException and is skipped through the
                    // catch.
                    final Method preloadMethod = clazz.getMethod("preLoad", Map.class, PointType.class);
                    PreloadThreadType threadType = preloadMethod.getAnnotation(PreloadThreadType.class);
                    ExecutorType executorServiceType = null;

                    if (threadType != null) {
                        executorServiceType = threadType.value();
                    }

                    // Without a PreloadThreadType annotation, the job runs on the IDLE executor.
                    if (executorServiceType == null) {
                        executorServiceType = ExecutorType.IDLE;
                    }

                    if (executorServiceType != ExecutorType.UI) {
                        RVProxy.get(RVExecutorService.class).getExecutor(executorServiceType).execute(new Runnable() {
                            @Override
                            public void run() {
                                final AppxJob appxJob = preloadMethod.getAnnotation(AppxJob.class);
                                // Appx jobs hold the scheduler monitor while they run, so two appx
                                // jobs never overlap.
                                if (appxJob != null && appxJob.value()) {
                                    //lock
                                    synchronized (PreloadScheduler.this) {
                                        //reset at the begin
                                        if (mAppxJobLock.getCount() == 0) {
                                            // A latch already at zero means an earlier appx job
                                            // finished. A new latch is made so that waiters
                                            // reading it from now on wait for this run instead of
                                            // passing straight through.
                                            mAppxJobLock = new CountDownLatch(1);
                                        }

                                        RVLogger.d(TAG, clazzName + " is appx job begin.");
                                        doPreload(job, params, pointType);
                                        // The latch is counted down only after doPreload returns.
                                        // Because doPreload catches exceptions thrown by the job,
                                        // a failing job still releases the waiters.
                                        RVLogger.d(TAG, clazzName + " is appx job end.");

                                        //release at end
                                        mAppxJobLock.countDown();
                                    }
                                } else {
                                    RunningAfterAppxJob runningAfterAppxJob = preloadMethod.getAnnotation(RunningAfterAppxJob.class);
                                    if (runningAfterAppxJob != null && runningAfterAppxJob.value()) {
                                        //这里的逻辑是 先等待异步任务结束 再执行同步任务
                                        synchronized (this) {
                                            try {
                                                RVLogger.d(TAG, "Sync job " + clazzName + " waiting for appx preload.");
                                                // await returns after at most ten seconds whether or
                                                // not the latch reached zero. Its result is not
                                                // checked, so the job then runs either way.
                                                mAppxJobLock.await(10, TimeUnit.SECONDS);
                                                RVLogger.d(TAG, "Sync job " + clazzName + " begin.");
                                            } catch (Exception e) {
                                                RVLogger.e(TAG, "preLoad wait appx error", e);
                                            }
                                        }
                                    }

                                    // Jobs with neither annotation reach this call directly and
                                    // run without waiting.
                                    doPreload(job, params, pointType);
                                }
                            }
                        });
                    } else {
                        // UI jobs do not wait on the latch on the UI thread. A job that must wait
                        // does so on an IDLE thread first, and only then posts doPreload to the UI
                        // executor.
                        if (threadType.value() == ExecutorType.UI) {
                            RunningAfterAppxJob runningAfterAppxJob = preloadMethod.getAnnotation(RunningAfterAppxJob.class);
                            if (runningAfterAppxJob != null && runningAfterAppxJob.value()) {
                                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        //这里的逻辑是 先等待异步任务结束 再执行同步任务
                                        synchronized (this) {
                                            try {
                                                RVLogger.d(TAG, "Sync UI job " + clazzName + " waiting for appx preload.");
                                                mAppxJobLock.await(10, TimeUnit.SECONDS);
                                                RVLogger.d(TAG, "Sync UI job " + clazzName + " begin.");
                                            } catch (Exception e) {
                                                RVLogger.e(TAG, "preLoad wait appx error", e);
                                            }
                                        }


                                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                doPreload(job, params, pointType);
                                            }
                                        });
                                    }
                                });
                            } else {
                                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        doPreload(job, params, pointType);
                                    }
                                });
                            }
                        }
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, clazzName + " invoke error", e);
                }
                RVLogger.e(TAG, clazzName + " preload job commit.");
            }
        } else {
            // A point with no registered jobs is logged and otherwise ignored.
            RVLogger.e(TAG, pointType + " list is null");
        }
    }

    /**
     * Runs one job and caches a non-null result under its runtime class, together with the job's
     * name. A null result caches nothing and leaves any earlier entry in place. For example, a job
     * returning an ArrayList is stored under ArrayList.class, so a lookup with List.class misses
     * it.
     */
    private void doPreload(final IPreloadJob job, final Map<String, Object> params, PointType pointType) {
        try {
            Object readyObj = job.preLoad(params, pointType);
            if (readyObj != null) {
                PreloadResultWrapper wrapper = new PreloadResultWrapper(job.getJobName(), readyObj);
                mLocalCache.put(readyObj.getClass(), wrapper);
                RVLogger.d(TAG, job.getJobName() + " preload finish with result.");
            } else {
                RVLogger.d(TAG, job.getJobName() + " preload finish with no result.");
            }
        } catch (Exception ex) {
            RVLogger.e(TAG, job.getJobName() + " preload error", ex);
        }
    }

    /**
     * 放置预加载资源
     */
    public <T> void putReadyResult(Class<T> clazz, IPreloadJob job, T readyObj) {
        // Lets a job store a result under an explicit key, such as an interface type, instead of
        // the runtime class that doPreload would use.
        mLocalCache.put(clazz, new PreloadResultWrapper(job.getJobName(), readyObj));
    }

    public <T> T getReadyResult(long startFrom, Class<T> clazz) {
        T resultObj = null;
        // Reads without removing, so repeated calls for the same class return the same object and
        // append the job name again. The result is null when nothing is cached for the class.
        PreloadResultWrapper wrapper = mLocalCache.get(clazz);
        if (wrapper != null && wrapper.obj != null) {
            try {
                resultObj = (T) wrapper.obj;
                if (mSucceedPreloadList != null) {
                    // The first hit for a startFrom value creates its list; later hits, even from
                    // the same job, are appended.
                    List<String> nameList = mSucceedPreloadList.get(startFrom);
                    if (nameList == null) {
                        nameList = new ArrayList<>();
                        nameList.add(wrapper.name);
                        mSucceedPreloadList.put(startFrom, nameList);
                    } else {
                        nameList.add(wrapper.name);
                    }
                }
            } catch (Throwable t) {
                RVLogger.e(TAG, wrapper.name + " class cast error", t);
            }
        }
        return resultObj;
    }

    /**
     * 获取并删除
     */
    public <T> T getAndRemoveReadyResult(long startFrom, Class<T> clazz) {
        T resultObj = null;
        // Removing makes the result single-use: a second call for the same class returns null
        // until a job stores a new one.
        PreloadResultWrapper wrapper = mLocalCache.remove(clazz);
        if (wrapper != null && wrapper.obj != null) {
            try {
                resultObj = (T) wrapper.obj;
                if (mSucceedPreloadList != null) {
                    List<String> nameList = mSucceedPreloadList.get(startFrom);
                    if (nameList == null) {
                        nameList = new ArrayList<>();
                        nameList.add(wrapper.name);
                        mSucceedPreloadList.put(startFrom, nameList);
                    } else {
                        nameList.add(wrapper.name);
                    }
                }
            } catch (Throwable t) {
                RVLogger.e(TAG, wrapper.name + " class cast error", t);
            }
        }
        return resultObj;
    }

    public List<String> getSucceedPreloadName(long startFrom) {
        if (mSucceedPreloadList != null) {
            // Null when no result has been fetched yet with this startFrom value.
            return mSucceedPreloadList.get(startFrom);
        }

        return null;
    }

    /**
     * Pairs the producing job's name with its result, so the getters can record which job served a
     * caller.
     */
    private class PreloadResultWrapper {
        public String name;
        public Object obj;

        public PreloadResultWrapper(String jobName, Object resultObj) {
            name = jobName;
            obj = resultObj;
        }
    }

    /**
     * Keys of mJobList. The value is also passed to the per-point switch and to each job's
     * preLoad.
     */
    public enum PointType {
        PROCESS_CREATE,
        PRELOAD_RESOURCE,
        WIDGET_START,
        WIDGET_V2_START,
        WIDGET_V3_START,
        CREATE_ACTIVITY,
        CREATE_APP,
        CLOSE_APP,
        AFTER_OPEN_PAGE,
        DATA_PREFETCH,
        AFTER_PARSE_PACKAGE,
        PROCESS_DIED,
        AFTER_PAGE_LOADED,
        MIX_ENGINE_START
    }
}
