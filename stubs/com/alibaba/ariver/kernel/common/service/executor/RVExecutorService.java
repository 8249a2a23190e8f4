package com.alibaba.ariver.kernel.common.service.executor;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVExecutorService {
    default java.util.concurrent.Executor getExecutor(com.alibaba.ariver.kernel.common.service.executor.ExecutorType p0) { return null; }
    default java.util.concurrent.ScheduledThreadPoolExecutor getScheduledExecutor() { return null; }
    default java.lang.String getCurrentScheduleType() { return null; }
}
