/*
 * Supplies the V8 worker runtime with one lazily created engine delegate and the async
 * event-dispatch handler. It routes WebView core library path and unzip requests to that delegate
 * and gives fixed answers to the other queries.
 */
package com.alibaba.triver.triver_worker.v8worker.jsi;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.ariver.H5EventDispatchHandler;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.v8worker.V8Proxy;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alipay.mobile.jsengine.Delegate;

public class TriverJSIProxy implements V8Proxy {
    Delegate mDelegate;
    /**
     * 事件分发用的异步 Handler
     */
    private Handler mHandler;

    @Override
    public Delegate generateDelegate() {
        // The delegate is created once and reused, but the handler is fetched again on every call.
        if (mDelegate == null) {
            mDelegate = new AriverJSEngineDelegate();
        }
        mHandler = H5EventDispatchHandler.getAsyncHandler();
        return mDelegate;
    }

    @Override
    public String getWebViewCoreSoPath() {
        // Creates the delegate on demand, so this works before generateDelegate has been called.
        if (null == mDelegate) {
            generateDelegate();
        }
        return mDelegate.getWebViewCoreSoPath();
    }

    @Override
    public boolean unzipWebViewCoreSo() {
        if (null == mDelegate) {
            generateDelegate();
        }
        mDelegate.unzipWebViewCoreSo();
        return true;
    }

    @Override
    public int quickVerifyWebViewCoreSo(String path) {
        // Returns 1 for any path; the path is not examined.
        return 1;
    }

    @Override
    public boolean removeWebViewCore() {
        return true;
    }

    @Override
    public Handler getDispatchHandler(String appId) {
        // Stays null until generateDelegate has run; appId is ignored.
        return mHandler;
    }

    @Override
    public String[] getV8PluginNameList(String appId, Bundle params) {
        // "mnn" is included only when its remote switch is on; TRVJSIWorker appends "_jsi" to each
        // name.
        if (TROrangeController.shouldLoadMNNJSIPlugin()) {
            return new String[]{"fcanvas", "mnn"};
        } else {
            return new String[]{"fcanvas"};
        }
    }

    @Override
    public boolean hasSyncApiPermission(String appId) {
        return true;
    }


    @Override
    public void addAssociatedThread(String appId) {

    }

    @Override
    public int getAllowCreatedWorkerMaxCount() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return "ExampleVendor";
    }

    @Override
    public String getSessionId(Render render) {
        return "";
    }
}
