/*
 * Registers a do-nothing LogsInterface with ServiceManager on the first provide() call and returns
 * that same instance afterwards. Every callback, including onMtopError, ignores its input.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.net.LogsInterface;
import com.alibaba.wireless.service.net.NetResult;

public class LogsService implements LogsInterface{

    private static LogsService sInstance;

    /**
     * Declared to return the interface type, so callers do not get the LogsService type itself.
     */
    public static LogsInterface provide() {
        if (sInstance == null) {
            sInstance = new LogsService();
            ServiceManager.instance().add(LogsInterface.class, sInstance);
        }
        return sInstance;
    }

    @Override
    public void destory() {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

    }

    @Override
    public void onMtopError(NetResult netResult){}

    @Override
    public void resume(){}

    @Override
    public void stop(){}
}
