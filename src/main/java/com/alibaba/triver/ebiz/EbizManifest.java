/*
 * Declares, as an RVManifest, the bridge extensions and extension implementations this module
 * contributes. getBridgeExtensions builds three BridgeExtensionManifest entries, one per extension
 * class, each listing the bridge actions it serves. getExtensions maps two implementation classes
 * to the extension-point interfaces they fill. The service-bean and proxy hooks return new empty
 * lists, while the access controller, remote controller, updater rules, bridge DSLs and embed
 * views come back as null. No instance state is held, so a serialized instance carries only its
 * class.
 */
package com.alibaba.triver.ebiz;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.permission.api.extension.PermissionSettingPoint;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.triver.ebiz.api.AddressBridgeExtension;
import com.alibaba.triver.ebiz.impl.EBizProxyImpl;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.ebiz.api.EBizCapabilityBridgeExtension;
import com.alibaba.triver.ebiz.api.SKUBridgeExtension;
import com.alibaba.triver.extensions.PermissionSettingPointImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EbizManifest implements RVManifest, Serializable {

    private static final String TAG = "EbizManifest";

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        // Returns a new empty list on each call, so this manifest adds no service beans, and a
        // caller that adds to the result does not change later calls.
        return new ArrayList<ServiceBeanManifest>();
    }

    @Override
    public AccessController getAccessController() {
        // Returns null, so this manifest supplies no access controller of its own.
        return null;
    }

    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<IProxyManifest> getProxies() {
        // Returns an empty list rather than null, so no proxies are registered here; IEBizProxy is
        // registered as an extension in getExtensions instead.
        return new ArrayList<RVManifest.IProxyManifest>();
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // Each manifest is made from its extension class and then given BridgeDSL entries. Every
        // entry repeats the action name as its first two arguments and uses the same tb and invoke
        // values. Manifests are added to the list in the order SKU, capability, address.
        List<BridgeExtensionManifest> bridgeExtensionManifests = new ArrayList<BridgeExtensionManifest>();
        BridgeExtensionManifest bridgeExtensionManifest = BridgeExtensionManifest.make(SKUBridgeExtension.class);
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("showSku", "showSku", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("hideSku", "hideSku", "tb", "invoke"));
        bridgeExtensionManifests.add(bridgeExtensionManifest);

        // The capability manifest carries the largest group of actions, covering shop favoriting,
        // cart, goods collection, messages, subscriptions and order confirmation.
        bridgeExtensionManifest = BridgeExtensionManifest.make(EBizCapabilityBridgeExtension.class);
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("favorShop", "favorShop", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("addToCart", "addToCart", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("unFavorShop", "unFavorShop", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("openDetail", "openDetail", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("openMessage", "openMessage", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("collectGoods", "collectGoods", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("checkShopFavoredStatus", "checkShopFavoredStatus", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("checkGoodsCollectedStatus", "checkGoodsCollectedStatus", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("unCollectGoods", "unCollectGoods", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("openCart", "openCart", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("openDetail", "openDetail", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("subscribeMessage", "subscribeMessage", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("subscribe", "subscribe", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("confirmOrder", "confirmOrder", "tb", "invoke"));
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("navigateToTaobaoPage", "navigateToTaobaoPage", "tb", "invoke"));
        bridgeExtensionManifests.add(bridgeExtensionManifest);

        // Address selection is a single action on its own extension class.
        bridgeExtensionManifest = BridgeExtensionManifest.make(AddressBridgeExtension.class);
        bridgeExtensionManifest.addBridgeExtensionDSL(new BridgeDSL("chooseAddress", "chooseAddress", "tb", "invoke"));
        bridgeExtensionManifests.add(bridgeExtensionManifest);
        return bridgeExtensionManifests;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> extensionMetaInfos = new ArrayList<ExtensionMetaInfo>();
        // Each meta info pairs the ariver group with an implementation class name and a
        // one-element list naming the interface it fills. Taking the names from getName keeps them
        // in step with the classes if they are renamed.
        extensionMetaInfos.add(new ExtensionMetaInfo("ariver", PermissionSettingPointImpl.class
                .getName(), Collections.singletonList(PermissionSettingPoint.class.getName())));
        extensionMetaInfos.add(new ExtensionMetaInfo("ariver", EBizProxyImpl.class.getName(),
                Collections.singletonList(IEBizProxy.class.getName())));
        return extensionMetaInfos;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        // This hook and the two below return null instead of an empty collection, unlike
        // getServiceBeans and getProxies.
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
}
