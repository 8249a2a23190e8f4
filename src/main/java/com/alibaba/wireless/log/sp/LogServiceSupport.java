/*
 * Provides the log service with empty lifecycle methods. init, lazyInit, resume, stop and destory
 * do nothing, so registering this class adds no startup or shutdown work.
 */
package com.alibaba.wireless.log.sp;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.service.LogService;

/**
 * LogService registered by ServiceManagerJob; logging itself goes through core.util.Log.
 */
public class LogServiceSupport implements LogService {
    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destory() {
    }
}
