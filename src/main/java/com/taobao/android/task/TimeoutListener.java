/*
 * Reports each over-long task to BizErrorReporter as a business error, using the Context held by
 * Global. Errors are aggregated by content under business type HA_THREAD_INFO and keyed by class
 * name. The detail text carries the task's toString and its duration.
 */
package com.taobao.android.task;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class TimeoutListener implements RunnableTimeoutListener {

    @Override
    public void onTimeout(Runnable runnable, long duration) {
        // Null if Global.setContext was never called; it is passed on unchanged.
        Context context = Global.instance().context();
        BizErrorModule module = stage2BizError(runnable, duration);
        //上报
        BizErrorReporter.getInstance().send(context, module);
    }

    private BizErrorModule stage2BizError(Runnable runnable, long duration) {
        // When AsyncRunnableWrapper is the caller, the runnable is the wrapper itself, so the code
        // key is the wrapper's class name and the wrapped task shows up only through the wrapper's
        // toString in the detail. The id appends uptime millis to the business type, giving for
        // example HA_THREAD_INFO52000, so two reports in the same millisecond share an id.
        BizErrorModule bizErrorModule = new BizErrorModule();
        // 业务线名称
        bizErrorModule.businessType = "HA_THREAD_INFO";
        // 聚合类型
        bizErrorModule.aggregationType = AggregationType.valueOf("CONTENT");
        // 聚合码
        bizErrorModule.exceptionCode = runnable.getClass().getName();
        // 异常id
        bizErrorModule.exceptionId = bizErrorModule.businessType + SystemClock.uptimeMillis();
        // 详细错误信息
        bizErrorModule.exceptionDetail = "Runnable Name:" + runnable.toString() + ";Duration:" + duration;
        // Throwable信息
        bizErrorModule.throwable = null;
        // 发生异常的线程
        bizErrorModule.thread = null;
        bizErrorModule.exceptionVersion = "1.0.0";

        // 自定义字段
        bizErrorModule.exceptionArg1 = "arg1";
        bizErrorModule.exceptionArg2 = "arg2";
        bizErrorModule.exceptionArg3 = "arg3";
        return bizErrorModule;
    }
}
