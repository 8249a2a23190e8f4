/*
 * Supplies named HandlerThread instances by delegating to HandlerThreadFactory, returning its
 * thread without starting or changing it.
 */
package com.alibaba.triver.inside.impl;

import android.os.HandlerThread;

import com.alibaba.triver.kit.api.proxy.IExecutorProxy;
import com.taobao.android.tbexecutor.tbhandler.HandlerThreadFactory;

public class TriverExecutorProxyImpl implements IExecutorProxy {

    @Override
    public HandlerThread getHandlerThread(String name) {
        return HandlerThreadFactory.handlerThread(name);
    }
}
