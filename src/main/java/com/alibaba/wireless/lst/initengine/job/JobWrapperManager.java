/*
 * Builds the JobWrappers and holds the one static listener. Each wrapper reads the listener at the
 * moment it starts, so setting it affects only jobs started afterwards. A null selector is
 * replaced by the main-process selector. Hot start wrappers always get that selector and a null
 * name, so they are named after their class.
 */
package com.alibaba.wireless.lst.initengine.job;

import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

/**
 * Makes the wrappers the executors run. A job registered without a selector runs in the main
 * process only.
 */
public class JobWrapperManager {
    private static JobWrapper.OnJobExecuteListener sOnJobExecuteListener;

    public static void setOnJobExecuteListener(JobWrapper.OnJobExecuteListener listener) {
        sOnJobExecuteListener = listener;
    }

    static JobWrapper.OnJobExecuteListener getOnJobExecuteListener() {
        return sOnJobExecuteListener;
    }

    public static JobWrapper getJobWrapper(String name, Class<? extends IJob> clazz,
                                           ProcessSelector processSelector) {
        return new JobWrapper(name, clazz,
                processSelector != null ? processSelector : ProcessSelector.Process.MAIN);
    }

    public static JobWrapper getJobWrapper(String name, Class<? extends IJob> clazz) {
        return getJobWrapper(name, clazz, null);
    }

    public static JobWrapper getHotStartJobWrapper(Class<? extends HotStartJob> clazz) {
        return new JobWrapper(null, clazz, ProcessSelector.Process.MAIN);
    }
}
