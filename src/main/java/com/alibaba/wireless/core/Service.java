package com.alibaba.wireless.core;

import android.content.Context;

/**
 * A service kept by ServiceManager. init runs once when ServiceManager.init starts the services;
 * lazyInit runs on every ServiceManager.get/require.
 */
public interface Service {

    void init(Context context, ServiceConfig config);

    void lazyInit();

    void resume();

    void stop();

    void destory();
}
