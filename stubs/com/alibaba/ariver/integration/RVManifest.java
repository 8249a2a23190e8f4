/*
 * Lists what one module supplies. LazyProxyManifest.register passes its class and getter to
 * RVProxy.setLazy. A BridgeExtensionManifest can only be made through make. addBridgeExtensionDSL
 * returns the same manifest so DSL calls can be chained.
 */
package com.alibaba.ariver.integration;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's module manifest (outside host program, not fetched):
 * what one module contributes (proxies, JS API extensions, extension point implementations).
 * The kernel stand-in reads it in {@link com.alibaba.ariver.kernel.api.extension.ExtensionManager#register}.
 */
public interface RVManifest {
    List<IProxyManifest> getProxies();

    List<BridgeExtensionManifest> getBridgeExtensions();

    List<BridgeDSL> getBridgeDSLs();

    List<ExtensionMetaInfo> getExtensions();

    List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager);

    Map<String, EmbedViewMetaInfo> getEmbedViews();

    AccessController getAccessController();

    RemoteController getRemoteController();

    List<AppUpdaterFactory.Rule> getAppUpdaterRules();

    interface IProxyManifest {
        void register();
    }

    class LazyProxyManifest<T> implements IProxyManifest {
        private final Class<T> mClass;
        private final RVProxy.LazyGetter<? extends T> mGetter;

        public LazyProxyManifest(Class<T> clazz, RVProxy.LazyGetter<? extends T> getter) {
            mClass = clazz;
            mGetter = getter;
        }

        @Override
        public void register() {
            RVProxy.setLazy(mClass, mGetter);
        }
    }

    class BridgeExtensionManifest {
        public final Class<? extends BridgeExtension> extensionClass;
        public final List<BridgeDSL> dsls = new ArrayList<>();

        private BridgeExtensionManifest(Class<? extends BridgeExtension> clazz) {
            extensionClass = clazz;
        }

        public static BridgeExtensionManifest make(Class<? extends BridgeExtension> clazz) {
            return new BridgeExtensionManifest(clazz);
        }

        public BridgeExtensionManifest addBridgeExtensionDSL(BridgeDSL dsl) {
            dsls.add(dsl);
            return this;
        }
    }

    class ServiceBeanManifest {
    }
}
