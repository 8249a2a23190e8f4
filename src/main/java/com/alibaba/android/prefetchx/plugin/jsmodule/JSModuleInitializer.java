/*
 * Holds the plugin's process-wide configuration: a lazily created singleton stores one factory for
 * each adapter the plugin uses, namely disk cache, script executor, network, zcache and load
 * callbacks. init must run before any getter, since each getter throws a RuntimeException until
 * hasInit is set. Callers such as CuberManager and CuberPreParser then ask a factory for an
 * adapter each time they need one. Factories left null at init are replaced with built-in
 * defaults.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IJavaScriptExecutor;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IZcacheHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.impl.AVFSDiskCacheImpl;
import com.alibaba.android.prefetchx.plugin.jsmodule.impl.DefaultJSExecutorImpl;
import com.alibaba.android.prefetchx.plugin.jsmodule.impl.DefaultNetworkHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;

import java.util.Map;

public final class JSModuleInitializer {
  public static final String TAG = "PrefetchX-JSModule";

  public static final boolean ENABLE_LOG = false;

    private static final Object sLock = new Object();

    /**
     * Each factory interface is a single-method hook that a host app can pass to init to supply
     * its own adapter implementation.
     */
    public interface NetworkRequestHandlerFactory {
        INetworkRequestHandler createNetworkHandler();
    }

    public interface JavaScriptExecutorFactory {
        IJavaScriptExecutor createScriptExecutor(String vmName);
    }

    public interface DiskCacheFactory {
        IDiskCache createDiskCache();
    }

    public interface ZcacheHandlerFactory {
        IZcacheHandler createZcacheHandler();
    }

    public interface LoadCallBackFactory {
        IPFXLoadCallbackHandler createLoadCallback();
    }

  private static JSModuleInitializer sInstance = null;

    private DiskCacheFactory mDiskCacheFactory;
    private JavaScriptExecutorFactory mJSExecutorFactory;
    private NetworkRequestHandlerFactory mNetworkHandlerFactory;
    private ZcacheHandlerFactory mZcacheHandlerFactory;
    private LoadCallBackFactory mLoadCallbackFactory;
    /**
     * Guards both re-initialisation and every getter; it is set only after all five factories are
     * assigned.
     */
    private boolean hasInit;

    private JSModuleInitializer() {

    }

  /**
   * Creates the instance on first call, re-checking inside the sLock block so that two threads
   * passing the outer null check together do not each construct one.
   */
  public final static JSModuleInitializer getInstance() {
    if (sInstance == null) {
      synchronized (sLock) {
        if (sInstance == null) {
          sInstance = new JSModuleInitializer();
        }
      }
    }
    return sInstance;
  }

  public boolean isHasInit() {
    return hasInit;
  }

  /**
   * Initialises with every adapter set to its built-in default.
   */
  public void init() throws WXException {
    init(null, null, null, null, null);
    }

    public void init(DiskCacheFactory diskCache, JavaScriptExecutorFactory scriptExecutor, NetworkRequestHandlerFactory networkHandler, ZcacheHandlerFactory zcacheHandler, LoadCallBackFactory loadCallBack) throws WXException {
        // Only the first init call takes effect; later calls, even with different factories, are
        // ignored, so the configuration cannot be swapped at runtime through this method.
        if (hasInit) {
            return;
        }
        setDiskCacheFactory(diskCache);
        setJSExecutorFactory(scriptExecutor);
        setNetworkHandlerFactory(networkHandler);
        setZcacheHandlerFactory(zcacheHandler);
        setLoadCallbackFactory(loadCallBack);
        hasInit = true;
    }

    private void setZcacheHandlerFactory(ZcacheHandlerFactory zcacheHandlerFactory) {
        // The default zcache handler returns null for every module URL, so it never supplies
        // module data.
        mZcacheHandlerFactory = zcacheHandlerFactory != null ? zcacheHandlerFactory : new ZcacheHandlerFactory() {
            @Override
            public IZcacheHandler createZcacheHandler() {
                return new IZcacheHandler() {
                    @Override
                    public String getModuleData(String moduleUrl) {
                        return null;
                    }
                };
            }
        };
    }

    private void setLoadCallbackFactory(LoadCallBackFactory loadCallbackFactory) {
        // The default load-callback handler ignores all errors and tracking events, so reporting
        // in CuberPreParser and JSModuleParser has no effect.
        mLoadCallbackFactory = loadCallbackFactory != null ? loadCallbackFactory : new LoadCallBackFactory() {
            @Override
            public IPFXLoadCallbackHandler createLoadCallback() {
                return new IPFXLoadCallbackHandler() {
                    @Override
                    public void loadError(WXSDKInstance instance, String url, String msg) {

                    }
                    @Override
                    public void trackLog(WXSDKInstance wxSdkInstance, String metricKey, Map<String, String> params) {
                    }
                };
            }
        };
    }

    private void setDiskCacheFactory(DiskCacheFactory diskCacheFactory) {
        // The default factory builds a new AVFSDiskCacheImpl on each createDiskCache call rather
        // than reusing one.
        mDiskCacheFactory = diskCacheFactory != null ? diskCacheFactory : new DiskCacheFactory() {
            @Override
            public IDiskCache createDiskCache() {
                return new AVFSDiskCacheImpl();
            }
        };
    }

    private void setJSExecutorFactory(JavaScriptExecutorFactory scriptExecutorFactory) {
        // The VM name given to the factory is passed straight to each new default executor.
        mJSExecutorFactory = scriptExecutorFactory != null ? scriptExecutorFactory : new JavaScriptExecutorFactory() {
            @Override
            public IJavaScriptExecutor createScriptExecutor(String vmName) {
                return new DefaultJSExecutorImpl(vmName);
            }
        };
    }

    private void setNetworkHandlerFactory(NetworkRequestHandlerFactory networkRequestHandlerFactory) {
        // Like the other defaults, this creates a new DefaultNetworkHandler each time a handler is
        // requested.
        mNetworkHandlerFactory = networkRequestHandlerFactory != null ? networkRequestHandlerFactory : new NetworkRequestHandlerFactory() {
            @Override
            public INetworkRequestHandler createNetworkHandler() {
                return new DefaultNetworkHandler();
            }
        };
    }

    /**
     * Getters are package-private and each throws until init has completed;
     * CuberManager.registerJsServiceCombo tests isHasInit first and so returns quietly instead.
     */
    DiskCacheFactory getDiskCacheFactory() {
        if(!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mDiskCacheFactory;
    }

    JavaScriptExecutorFactory getJSExecutorFactory() {
        if(!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mJSExecutorFactory;
    }

    NetworkRequestHandlerFactory getNetworkHandlerFactory() {
        if(!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mNetworkHandlerFactory;
    }

    ZcacheHandlerFactory getZcacheHandlerFactory() {
        if(!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mZcacheHandlerFactory;
    }

    LoadCallBackFactory getLoadCallbackFactory() {
        if(!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mLoadCallbackFactory;
    }
}
