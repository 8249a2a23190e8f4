/*
 * Registers three proxies with the container: a resource manager that pairs a ZCache-backed
 * manager with a fallback manager, a plugin resource manager built on a ZCache plugin delegate,
 * and the ZCache proxy itself. Each proxy is built inside a LazyGetter rather than when the
 * manifest is read, so none of them is created until the container calls the getter. The other
 * hooks add nothing. Bridge extensions and extensions come back as empty lists, and every
 * remaining hook returns null.
 */
package com.alibaba.triver.kit.zcache;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.zcache.ipc.ZCacheProxy;
import com.alibaba.triver.kit.zcache.resource.TriverPluginResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.kit.zcache.resource.ZCacheFallbackResourceManager;
import com.alibaba.triver.kit.zcache.resource.ZCachePluginResourceDelegateImpl;
import com.alibaba.triver.kit.zcache.resource.ZCacheResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializable, and the class has no fields, so an instance carries no state of its own.
 */
public class ZcacheManifest implements RVManifest, Serializable {
    @Override
    public List<IProxyManifest> getProxies() {
        List<IProxyManifest> list = new ArrayList<>();
        // The resource manager gets both the ZCache manager and the fallback manager through
        // setZcacheProxy before it is returned. Any manager handed out by this getter therefore
        // already has both of them set.
        list.add(new LazyProxyManifest(RVResourceManager.class, new RVProxy.LazyGetter<RVResourceManager>() {
            @Override
            public RVResourceManager get() {
                TriverResourceManager result = new TriverResourceManager();
                result.setZcacheProxy(new ZCacheResourceManager(), new ZCacheFallbackResourceManager());
                return result;
            }
        }));
        list.add(new LazyProxyManifest(RVPluginResourceManager.class, new RVProxy.LazyGetter<RVPluginResourceManager>() {
            @Override
            public RVPluginResourceManager get() {
                // The plugin manager gets a non-null ZCache delegate here, so its null-delegate
                // branches (failing or returning empty) are not reached through this manifest.
                return new TriverPluginResourceManager(new ZCachePluginResourceDelegateImpl());
            }
        }));
        list.add(new LazyProxyManifest(IZCacheProxy.class, new RVProxy.LazyGetter<IZCacheProxy>() {
            @Override
            public IZCacheProxy get() {
                return new ZCacheProxy();
            }
        }));
        return list;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // Returns a fresh empty list rather than null, so this manifest contributes no bridge
        // extensions.
        return new ArrayList<>();
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        return new ArrayList<>();
    }

    @Override
    public AccessController getAccessController() {
        // Returns null, so this manifest supplies no access controller. The same applies to each
        // hook below that returns null.
        return null;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        return null;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }
}
