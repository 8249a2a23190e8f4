/*
 * Startup job for debug tooling: it builds an EnvStartUpProvider and calls its onCreate with the
 * application, then runs the TMDisguiser and TinyUI debugger init tasks.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.TMDisguiserInitTask;
import com.alibaba.mmcHmjs.TinyUIDebuggerTask;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.velviria.android.debug.base.EnvStartUpProvider;

public class DebugJob implements IJob {

    @Override
    public void start(Application application) {
        EnvStartUpProvider provider = new EnvStartUpProvider();
        provider.onCreate(application);

        TMDisguiserInitTask.init(application);

        TinyUIDebuggerTask.init();
    }

}
