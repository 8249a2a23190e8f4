/*
 * Supplies the container with this kit's implementations: proxy interfaces bound to lazily built
 * implementations, three bridge extensions each mapped to one action name, and three extension
 * classes given by name with the interface each implements. The proxy getters construct their
 * implementation only when invoked, so building the list creates none of them. getProxies also has
 * a side effect: in the main process it initializes AppInfoSyncCenter with the application context
 * each time it runs. The remaining manifest hooks return null rather than empty collections.
 */
package com.alibaba.triver.kit.alibaba;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.extensions.CustomServerMsgExtension;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.jsapi.logging.TRVMonitor;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.v8worker.JSApiCachePoint;
import com.alibaba.triver.appinfo.core.AppInfoSyncCenter;
import com.alibaba.triver.appinfo.storage.TriverDBProxy;
import com.alibaba.triver.extensions.CustomServerMessageImpl;
import com.alibaba.triver.inside.impl.TriverAppMonitorProxyImpl;
import com.alibaba.triver.kit.alibaba.api.AlibabaPriTitleBarBridge;
import com.alibaba.triver.kit.alibaba.deviceCache.TRSystemInfoCachePoint;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchBridge;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.RVFileAbilityProviderImpl;
import com.alibaba.triver.kit.alibaba.proxy.TBDBProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverRVConfigService;
import com.alibaba.triver.kit.alibaba.proxy.TriverTransportImpl;
import com.alibaba.triver.kit.alibaba.proxy.UserInfoExtensionImpl;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.bridge.NewContentBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlibabaManifest implements RVManifest, Serializable {

    /**
     * Builds a new list on every call, so each caller gets an independent list.
     */
    @Override
    public List<RVManifest.IProxyManifest> getProxies() {
        List<RVManifest.IProxyManifest> proxyManifestList = new ArrayList<>();
        // Each entry pairs an interface class with a getter; the getter creates a new ConfigProxy
        // on every call, and any caching is left to whoever calls it.
        proxyManifestList.add(new LazyProxyManifest(IConfigProxy.class, new RVProxy.LazyGetter<IConfigProxy>() {
            @Override
            public IConfigProxy get() {
                return new ConfigProxy();
            }
        }));
        proxyManifestList.add(new LazyProxyManifest(RVConfigService.class, new RVProxy.LazyGetter<RVConfigService>() {
            @Override
            public RVConfigService get() {
                return new TriverRVConfigService();
            }
        }));
        proxyManifestList.add(new LazyProxyManifest(IImageProxy.class, new RVProxy.LazyGetter<IImageProxy>() {
            @Override
            public IImageProxy get() {
                return new ImageProxyImpl();
            }
        }));
        proxyManifestList.add(new LazyProxyManifest(RVTransportService.class, new RVProxy.LazyGetter<RVTransportService>() {
            @Override
            public RVTransportService get() {
                return new TriverTransportImpl();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(TriverDBProxy.class, new RVProxy.LazyGetter<TriverDBProxy>() {
            @Override
            public TriverDBProxy get() {
                return new TBDBProxyImpl();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new RVFileAbilityProviderImpl();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new RVFileAbilityProviderImpl();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(TRVMonitor.class, new RVProxy.LazyGetter<TRVMonitor>() {
            @Override
            public TRVMonitor get() {
                return new TriverAppMonitorProxyImpl();
            }
        }));

        // Runs while the proxy list is being assembled, before it is returned, and only in the
        // main process; it obtains the application context from RVEnvironmentService through
        // RVProxy.
        if (ProcessUtils.isMainProcess()) {
            AppInfoSyncCenter.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }

        return proxyManifestList;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // Each bridge class is wrapped by BridgeExtensionManifest.make and given one BridgeDSL.
        // The action name fills both of the first two arguments, and all three share "tb" and
        // "invoke" as the last two.
        List<BridgeExtensionManifest> bridgeExtensionManifestList = new ArrayList<>();

        BridgeExtensionManifest alibabaPriTitleBarExt = BridgeExtensionManifest.make(AlibabaPriTitleBarBridge.class);
        alibabaPriTitleBarExt.addBridgeExtensionDSL(new BridgeDSL("showMenuTip", "showMenuTip", "tb", "invoke"));
        bridgeExtensionManifestList.add(alibabaPriTitleBarExt);

        BridgeExtensionManifest prefetchDataBridge = BridgeExtensionManifest.make(TriverDataPrefetchBridge.class);
        prefetchDataBridge.addBridgeExtensionDSL(new BridgeDSL("getPrefetchData", "getPrefetchData", "tb", "invoke"));
        bridgeExtensionManifestList.add(prefetchDataBridge);

        BridgeExtensionManifest newContentBridge = BridgeExtensionManifest.make(NewContentBridge.class);
        newContentBridge.addBridgeExtensionDSL(new BridgeDSL("getSwitchValue", "getSwitchValue", "tb", "invoke"));
        bridgeExtensionManifestList.add(newContentBridge);

        return bridgeExtensionManifestList;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        // Returns null, not an empty list; the same holds for service beans, embed views, the
        // access controller, the remote controller and updater rules.
        return null;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        // Each extension is named by a class-name string plus the single interface it implements,
        // all with "ariver" as the first argument.
        List<ExtensionMetaInfo> extensions = new ArrayList<>();

        extensions.add(new ExtensionMetaInfo("ariver", UserInfoExtensionImpl.class.getName(),
                Collections.singletonList(IUserInfoExtension.class.getName())));

        // Only this entry also passes App.class to the constructor.
        extensions.add(new ExtensionMetaInfo("ariver", TRSystemInfoCachePoint.class.getName(),
                Collections.singletonList(JSApiCachePoint.class.getName()), App.class));

        extensions.add(new ExtensionMetaInfo("ariver", CustomServerMessageImpl.class.getName(),
                Collections.singletonList(CustomServerMsgExtension.class.getName())));

        return extensions;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }

    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        return null;
    }
}
