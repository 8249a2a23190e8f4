/*
 * Runs one registered job class in the current process. The process selector decides first whether
 * the job runs here at all. The listener held by JobWrapperManager is then told when the job
 * starts and ends. Between those two calls a fresh instance is created by reflection and started
 * as an IJob or, failing that, as a HotStartJob. Any throwable is logged and swallowed.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.UT;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

/**
 * Holds a job class with its name and process selector, and runs a new instance of it. A failing
 * job is logged and does not stop the others.
 */
public class JobWrapper {

    public interface OnJobExecuteListener {
        void onStart(String jobName);

        void onEnd(String jobName);
    }

    private final String mName;
    private final Class<?> mJobClass;
    private final ProcessSelector mProcessSelector;

    JobWrapper(String name, Class<?> jobClass, ProcessSelector processSelector) {
        // Falls back to the class's simple name, which is also the name the listener and the
        // executors' timing splits receive.
        mName = name != null ? name : jobClass.getSimpleName();
        mJobClass = jobClass;
        mProcessSelector = processSelector;
    }

    public String getName() {
        return mName;
    }

    public void start(Application application) {
        // A rejected process returns here, before the listener hears anything, so onStart and
        // onEnd only come in pairs for jobs that actually run.
        if (mProcessSelector != null && !mProcessSelector.filter(application)) {
            return;
        }
        OnJobExecuteListener listener = JobWrapperManager.getOnJobExecuteListener();
        try {
            if (listener != null) {
                listener.onStart(mName);
            }
            Object job = mJobClass.newInstance();
            if (job instanceof IJob) {
                ((IJob) job).start(application);
            } else {
                ((HotStartJob) job).start(application);
            }
        } catch (Throwable e) {
            UT.loge("job %s failed: %s", mName, Log.getStackTraceString(e));
        } finally {
            // In finally so every onStart is followed by onEnd, even when creating or starting the
            // job throws.
            if (listener != null) {
                listener.onEnd(mName);
            }
        }
    }
}
