package com.alibaba.wireless.lst.platform.core;

import android.content.Context;

import com.alibaba.android.common.ServiceProxy;

/**
 * The app's ServiceProxy: its context; named services are not offered here.
 */
public class GlobalServiceProxy implements ServiceProxy {

    private final Context context;

    public GlobalServiceProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public Object getService(String name) {
        return null;
    }
}
