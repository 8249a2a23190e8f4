/*
 * Extends the base Triver manifest with this app's proxy implementations and bridge extensions.
 * getProxies appends lazily built proxies to the list the parent returns. getBridgeExtensions
 * copies the parent's extensions into a new list and appends more, two of them with extra
 * BridgeDSL entries. getExtensions passes the parent's list through unchanged.
 */
package com.alibaba.ariver;

import com.alibaba.ariver.extension.AuthSettingBridgeExtension;
import com.alibaba.ariver.extension.ClipboardBridgeExtension;
import com.alibaba.ariver.extension.MMCLoginBridgeExtension;
import com.alibaba.ariver.extension.MakePhoneCallBridgeExtension;
import com.alibaba.ariver.extension.ScanBridgeExtension;
import com.alibaba.ariver.extension.TbLoginBridgeExtension;
import com.alibaba.ariver.extension.ToastBridgeExtension;
import com.alibaba.ariver.jsapi.LoadingBridgeExtension;
import com.alibaba.ariver.jsapi.internalapi.InternalApiBridgeExtension;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.jsapi.mtop.MtopBridgeExtention;
import com.alibaba.ariver.mtop.SendMtopProxyImpl;
import com.alibaba.ariver.jsapi.resource.ResourceJsApiBridgeExtension;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.pay.ProTradePayBridgeExtension;
import com.alibaba.triver.TriverManifest;
import com.alibaba.triver.alibaba.api.AlibabaSnapshotExtension;
import com.alibaba.triver.appinfo.storage.TriverDBProxy;
import com.alibaba.triver.basic.api.TRFileBridgeExtension;
import com.alibaba.triver.image.TRImageBridgeExtension;
import com.alibaba.triver.inside.impl.DefDBProxy;
import com.alibaba.triver.kit.api.proxy.IExecutorProxy;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.alibaba.triver.kit.api.proxy.impl.DefaultExecutorProxyImpl;

import java.util.ArrayList;
import java.util.List;

public class AriverManifest extends TriverManifest {

    @Override
    public List<IProxyManifest> getProxies() {
        // The parent's list is appended to in place rather than copied, unlike in
        // getBridgeExtensions below.
        List<IProxyManifest> proxyManifestList = super.getProxies();
        // Each LazyProxyManifest pairs a proxy interface with a getter that builds a new
        // implementation every time get is invoked; when get runs is left to the framework.
        proxyManifestList.add(new LazyProxyManifest(IShareProxy.class, new RVProxy.LazyGetter<IShareProxy>() {
            @Override
            public IShareProxy get() {
                return new ShareProxyImpl();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(IRouterProxy.class, new RVProxy.LazyGetter<IRouterProxy>() {
            @Override
            public IRouterProxy get() {
                return new RouterProxyImpl();
            }
        }));

        // Page loading uses MMCPageLoadProxyImpl, which removes the share and complaints items
        // from the title-bar menu.
        proxyManifestList.add(new LazyProxyManifest(IPageLoadProxy.class, new RVProxy.LazyGetter<IPageLoadProxy>() {
            @Override
            public IPageLoadProxy get() {
                return new MMCPageLoadProxyImpl();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(IFeedbackProxy.class, new RVProxy.LazyGetter<IFeedbackProxy>() {
            @Override
            public IFeedbackProxy get() {
                return new FeedbackProxyImpl();
            }
        }));

        // The database and executor proxies use default implementations from the imported
        // inside.impl and kit packages.
        proxyManifestList.add(new LazyProxyManifest(TriverDBProxy.class, new RVProxy.LazyGetter<TriverDBProxy>() {
            @Override
            public TriverDBProxy get() {
                return new DefDBProxy();
            }
        }));

        proxyManifestList.add(new LazyProxyManifest(IExecutorProxy.class, new RVProxy.LazyGetter<IExecutorProxy>() {
            @Override
            public IExecutorProxy get() {
                return new DefaultExecutorProxyImpl();
            }
        }));

        // Same pattern, written as a constructor reference; the diamond infers the type from
        // IMtopProxy.class.
        proxyManifestList.add(new LazyProxyManifest<>(IMtopProxy.class, SendMtopProxyImpl::new));

        return proxyManifestList;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> list = new ArrayList<>();
        // The parent's extensions come first, then each class is wrapped with
        // BridgeExtensionManifest.make and appended.
        list.addAll(super.getBridgeExtensions());
        list.add(BridgeExtensionManifest.make(ProTradePayBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(MtopBridgeExtention.class));
        list.add(BridgeExtensionManifest.make(ClipboardBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(TRImageBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(TRFileBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(ResourceJsApiBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AlibabaSnapshotExtension.class));
        list.add(BridgeExtensionManifest.make(InternalApiBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(ToastBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(LoadingBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(TbLoginBridgeExtension.class));

        BridgeExtensionManifest mmcLoginExtension = BridgeExtensionManifest.make(MMCLoginBridgeExtension.class);
        // Four BridgeDSL entries are attached to the login extension; each repeats its action name
        // in the first two arguments and uses the same "mmc" and "invoke" strings.
        mmcLoginExtension.addBridgeExtensionDSL(new BridgeDSL("logout", "logout", "mmc", "invoke"));
        mmcLoginExtension.addBridgeExtensionDSL(new BridgeDSL("login", "login", "mmc", "invoke"));
        mmcLoginExtension.addBridgeExtensionDSL(new BridgeDSL("isInstall", "isInstall", "mmc", "invoke"));
        mmcLoginExtension.addBridgeExtensionDSL(new BridgeDSL("checkAppUpdate", "checkAppUpdate", "mmc", "invoke"));
        list.add(mmcLoginExtension);

        BridgeExtensionManifest authSettingManifest = BridgeExtensionManifest.make(AuthSettingBridgeExtension.class);
        // The auth-setting extension gets one such entry, for getSetting, before being added.
        authSettingManifest.addBridgeExtensionDSL(new BridgeDSL("getSetting", "getSetting", "mmc", "invoke"));
        list.add(authSettingManifest);
        list.add(BridgeExtensionManifest.make(MakePhoneCallBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(ScanBridgeExtension.class));
        // The list is newly created, so changing it does not alter the parent's list.
        return list;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        // Overridden without change; the parent's extensions are returned as they are.
        return super.getExtensions();
    }
}
