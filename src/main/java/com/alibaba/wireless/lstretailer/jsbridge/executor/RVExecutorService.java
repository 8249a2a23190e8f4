package com.alibaba.wireless.lstretailer.jsbridge.executor;

import com.alibaba.wireless.core.Service;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 管理线程池
 */
public interface RVExecutorService extends Service {
    /**
     * 获取一个Executor
     */
    Executor getExecutor(ExecutorType type);

    /**
     * 获取一个定时任务线程池
     */
    ScheduledThreadPoolExecutor getScheduledExecutor();
}
