/*
 * Tells the container what this module plugs in, as plain lists read through the RVManifest
 * methods. It gives 26 proxies, each keyed by the interface or class it stands for and built from
 * a constructor reference, and 19 JS bridge extension classes. It gives 22 extension entries, each
 * tying an implementation class to the point classes it serves by fully qualified name, and one
 * app updater rule. The methods share no state, and each non-null one builds a new list on every
 * call. Bridge DSLs, service beans, embed views and both controllers are given as null.
 */
package com.alibaba.triver;

import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.app.PushWindowPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.page.PageBackPoint;
import com.alibaba.ariver.app.api.point.page.PageCreateRenderPoint;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.commonability.device.jsapi.system.GetBatteryInfoBridgeExtension;
import com.alibaba.ariver.commonability.device.jsapi.system.SystemInfoBridgeExtension;
import com.alibaba.ariver.commonability.device.jsapi.system.SystemRootStatusBridgeExtension;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.common.extension.proxy.InvokerProxy;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.integration.ipc.server.AppRecordCreatePoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.mtop.SendMtopProxyImpl;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.triver.inside.impl.MtopProxyImpl;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.extension.PermissionKeyPoint;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.extension.AppModelInitPoint;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.ariver.websocket.proxy.ConnectSocketInterceptPoint;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationBridgeExtension;
import com.alibaba.triver.audio.AudioRecorderBridgeExtension;
import com.alibaba.triver.audio.ForeGroundAudioBridgeExtension;
import com.alibaba.triver.basic.api.LocationBridgeExtension;
import com.alibaba.triver.basic.api.MemoryWarningBridgeExtension;
import com.alibaba.triver.basic.api.OriginRouteUrlBridgeExtension;
import com.alibaba.triver.basic.remotelog.RemoteLogBridgeExtension;
import com.alibaba.triver.basic.storage.PluginStorageBridgeExtension;
import com.alibaba.triver.basic.storage.StorageBridgeExtension;
import com.alibaba.triver.bridge.MiniProgramBridge;
import com.alibaba.triver.bridge.PluginBridgeExtension;
import com.alibaba.triver.bridge.TriverAppUpdateBridgeExtension;
import com.alibaba.triver.bridge.TriverPullRefreshBridgeExtension;
import com.alibaba.triver.embed.video.TriverVideoBridgeExtension;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.extensions.AuthDialogExtentionV3;
import com.alibaba.triver.extensions.DefaultSendToRenderExtension;
import com.alibaba.triver.extensions.GetTopAppExtension;
import com.alibaba.triver.extensions.OnGetAppInfoExtension;
import com.alibaba.triver.extensions.PermissionKeyExtension;
import com.alibaba.triver.extensions.TitleBarExtension;
import com.alibaba.triver.extensions.TriverBackKeyDownExtension;
import com.alibaba.triver.extensions.TriverOnLoadResultExtension;
import com.alibaba.triver.impl.TriverExecutorService;
import com.alibaba.triver.impl.TriverSnapshotProxyImpl;
import com.alibaba.triver.inside.impl.RpcProxyImpl;
import com.alibaba.triver.inside.impl.TBStorageProxyImpl;
import com.alibaba.triver.inside.impl.TriverMonitorProxyImpl;
import com.alibaba.triver.inside.impl.TriverResourceEnvProxy;
import com.alibaba.triver.kernel.CreateRenderPoint;
import com.alibaba.triver.kernel.SendToRenderPoint;
import com.alibaba.triver.kit.api.opentrace.TBAppRecordCreateExtension;
import com.alibaba.triver.kit.api.point.impl.WebSocketInterceptPoint;
import com.alibaba.triver.kit.api.proxy.ICreateContainerProxy;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.impl.DefaultCreateContainerProxyImpl;
import com.alibaba.triver.kit.api.proxy.impl.DefaultPermissionRequestProxyImpl;
import com.alibaba.triver.map.MapInitPoint;
import com.alibaba.triver.embed.camera.CameraInitPoint;
import com.alibaba.triver.miniapp.appx.AppxLoadExtension;
import com.alibaba.triver.miniapp.appx.AppxUpdateExtension;
import com.alibaba.triver.miniapp.appx.WidgetFrameworkUpdateExtension;
import com.alibaba.triver.miniapp.extension.DefaultCreateRenderExtension;
import com.alibaba.triver.miniapp.lifecycle.MiniappLifecycleExtension;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.MegaInvokerImpl;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.jsapi.CheckPermissionBridge;
import com.alibaba.triver.permission.AccountProxyImpl;
import com.alibaba.triver.point.GetTopAppPoint;
import com.alibaba.triver.point.OnAppDestroyPoint;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.preload.TriverOnPreloadExtension;
import com.alibaba.triver.resource.PackageQueryExtension;
import com.alibaba.triver.resource.TriverResourcePreseter;
import com.alibaba.triver.support.ui.PageCreateExtension;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingBridge;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.trace.remoteLog.TBRemoteLogExtension;
import com.alibaba.triver.tracedebug.TRTraceDebugPointImpl;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvokerFactory;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.triver.appinfo.TriverAppInfoManager;
import com.alibaba.triver.appinfo.TriverAppInfoUpdater;
import com.alibaba.triver.appinfo.TriverAppInfoRequestEngine;
import com.alibaba.triver.appinfo.core.AppInfoClient;
import com.alibaba.triver.impl.TriverEngineFactory;
import com.alibaba.triver.impl.TriverExtensionInvokerFactory;
import com.alibaba.triver.inside.impl.TriverEventTrackerProxy;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.monitor.TriverPerformanceAndErrorTracker;
import com.alibaba.ariver.integration.proxy.impl.DefaultPageFactoryImpl;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.triver.impl.TriverPageFactoryImpl;
import com.alibaba.triver.inside.impl.TransportService;
import com.alibaba.triver.inside.impl.TriverAuthenticationProxyImp;
import com.alibaba.triver.inside.impl.TriverExecutorProxyImpl;
import com.alibaba.triver.kit.api.proxy.IExecutorProxy;
import com.alibaba.triver.logger.TriverLogProxyImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base mini-app module: the container's own proxies, the JS API extensions that no other
 * manifest lists, and the lifecycle and point extensions. AriverManifest adds the app's own on top.
 */
public class TriverManifest implements RVManifest, Serializable {

    /**
     * Each entry pairs a lookup key with a constructor reference rather than an instance, so no
     * implementation object is created while this list is built; creating it is left to whoever
     * calls the reference.
     */
    @Override
    public List<IProxyManifest> getProxies() {
        List<IProxyManifest> list = new ArrayList<>();
        list.add(new LazyProxyManifest<>(ICreateContainerProxy.class, DefaultCreateContainerProxyImpl::new));
        list.add(new LazyProxyManifest<>(IPermissionRequestProxy.class, DefaultPermissionRequestProxyImpl::new));
        list.add(new LazyProxyManifest<>(ITriverMonitorProxy.class, TriverMonitorProxyImpl::new));
        list.add(new LazyProxyManifest<>(RVExecutorService.class, TriverExecutorService::new));
        list.add(new LazyProxyManifest<>(RVAccountService.class, AccountProxyImpl::new));
        list.add(new LazyProxyManifest<>(KVStorageProxy.class, TBStorageProxyImpl::new));
        // AuthDialogProxy is served by AuthDialogExtentionV3, a class from the extensions package;
        // it is registered only as a proxy here and appears in no getExtensions entry.
        list.add(new LazyProxyManifest<>(AuthDialogProxy.class, AuthDialogExtentionV3::new));
        list.add(new LazyProxyManifest<>(InvokerProxy.class, MegaInvokerImpl::new));
        list.add(new LazyProxyManifest<>(RVResourcePresetProxy.class, TriverResourcePreseter::new));
        list.add(new LazyProxyManifest<>(RVResourceEnviromentProxy.class, TriverResourceEnvProxy::new));
        list.add(new LazyProxyManifest<>(ISnapshotProxy.class, TriverSnapshotProxyImpl::new));
        list.add(new LazyProxyManifest<>(RVRpcProxy.class, RpcProxyImpl::new));
        // Two network routes are registered side by side: IMtopProxy goes to SendMtopProxyImpl,
        // while INetworkProxy, the one AppInfoDefaultRequestClient fetches app info through, goes
        // to MtopProxyImpl.
        list.add(new LazyProxyManifest<>(IMtopProxy.class, SendMtopProxyImpl::new));
        list.add(new LazyProxyManifest<>(INetworkProxy.class, MtopProxyImpl::new));
        list.add(new LazyProxyManifest<>(RVClientStarter.class, TriverStartClientProxy::new));
        list.add(new LazyProxyManifest<>(IPerformanceAndErrorTracker.class, TriverPerformanceAndErrorTracker::new));
        list.add(new LazyProxyManifest<>(EventTracker.class, TriverEventTrackerProxy::new));
        list.add(new LazyProxyManifest<>(ExtensionInvokerFactory.class, TriverExtensionInvokerFactory::new));
        // RVAppInfoManager and AppInfoClient both resolve into the appinfo package;
        // TriverAppInfoUpdater from the same package is supplied separately, as the rule in
        // getAppUpdaterRules.
        list.add(new LazyProxyManifest<>(RVAppInfoManager.class, TriverAppInfoManager::new));
        list.add(new LazyProxyManifest<>(AppInfoClient.class, TriverAppInfoRequestEngine::new));
        list.add(new LazyProxyManifest<>(EngineFactory.class, TriverEngineFactory::new));
        list.add(new LazyProxyManifest<>(RVTransportService.class, TransportService::new));
        list.add(new LazyProxyManifest<>(AuthenticationProxy.class, TriverAuthenticationProxyImp::new));
        // RVExecutorService and IExecutorProxy are separate keys with separate implementations,
        // TriverExecutorService and TriverExecutorProxyImpl, so a lookup by one key is not
        // answered by the other's entry.
        list.add(new LazyProxyManifest<>(IExecutorProxy.class, TriverExecutorProxyImpl::new));
        // The key here is DefaultPageFactoryImpl, a concrete class rather than an interface, and
        // TriverPageFactoryImpl is what this entry offers under that class.
        list.add(new LazyProxyManifest<>(DefaultPageFactoryImpl.class, TriverPageFactoryImpl::new));
        list.add(new LazyProxyManifest<>(RVLogger.Proxy.class, TriverLogProxyImpl::new));
        return list;
    }

    /**
     * Each entry is built from the class alone, with no API names or other arguments given here;
     * no class appears twice in the list.
     */
    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> list = new ArrayList<>();
        // The three system entries come from the common device ability package; the rest come from
        // this module and its kits.
        list.add(BridgeExtensionManifest.make(SystemInfoBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(GetBatteryInfoBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(SystemRootStatusBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(LocationBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AlibabaOpenLocationBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(StorageBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(PluginStorageBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(ForeGroundAudioBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AudioRecorderBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(TriverVideoBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(MiniProgramBridge.class));
        list.add(BridgeExtensionManifest.make(TriverPullRefreshBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(PluginBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(TriverAppUpdateBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(RemoteLogBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(MemoryWarningBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(OriginRouteUrlBridgeExtension.class));
        // AuthorizeSettingBridge and CheckPermissionBridge sit beside the other permission pieces
        // of this manifest: PermissionKeyExtension in getExtensions and the permission request and
        // auth dialog proxies in getProxies.
        list.add(BridgeExtensionManifest.make(AuthorizeSettingBridge.class));
        list.add(BridgeExtensionManifest.make(CheckPermissionBridge.class));
        return list;
    }

    /**
     * No bridge DSLs are declared, and this is reported as null, not as an empty list, as are the
     * other null-returning methods below.
     */
    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    /**
     * Every entry comes from the add helper below, and each add call makes its own entry. A point
     * may be named under several implementations, and an implementation may serve many points.
     */
    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> list = new ArrayList<>();
        // AppLifecycleExtension is the broadest listener, with 19 points. Ten are page points,
        // from PageInitPoint to BackPressedPoint, and nine are app points, from AppStartPoint to
        // EngineInitFailedPoint, including PushWindowPoint.
        add(list, AppLifecycleExtension.class, PageInitPoint.class, PageEnterPoint.class, PageExitPoint.class,
                PageShowPoint.class, PageHidePoint.class, PageResumePoint.class, PagePausePoint.class,
                PageBackPoint.class, PageDestroyPoint.class, BackPressedPoint.class, AppStartPoint.class,
                AppLoadPoint.class, AppRestartPoint.class, AppResumePoint.class, AppPausePoint.class,
                AppDestroyPoint.class, AppExitPoint.class, PushWindowPoint.class, EngineInitFailedPoint.class);
        // TitleBarExtension takes four points that AppLifecycleExtension also takes, so page show,
        // resume, hide and pause each end up named in two entries.
        add(list, TitleBarExtension.class, PageShowPoint.class, PageResumePoint.class, PageHidePoint.class,
                PagePausePoint.class);
        add(list, PermissionKeyExtension.class, PermissionKeyPoint.class);
        add(list, OnGetAppInfoExtension.class, AppModelInitPoint.class);
        add(list, TriverOnLoadResultExtension.class, AppOnLoadResultPoint.class);
        add(list, GetTopAppExtension.class, GetTopAppPoint.class);
        add(list, DefaultSendToRenderExtension.class, SendToRenderPoint.class);
        add(list, TriverBackKeyDownExtension.class, BackKeyDownPoint.class);
        // TRTraceDebugPointImpl, WebSocketInterceptPoint, MapInitPoint and CameraInitPoint are
        // passed in the implementation slot of add even though their names end in Point or
        // PointImpl; the point each one serves is the argument after it.
        add(list, TRTraceDebugPointImpl.class, TraceDebugPoint.class);
        add(list, TBRemoteLogExtension.class, RemoteLogPoint.class);
        add(list, TBAppRecordCreateExtension.class, AppRecordCreatePoint.class);
        add(list, WebSocketInterceptPoint.class, ConnectSocketInterceptPoint.class);
        // AppxUpdateExtension and WidgetFrameworkUpdateExtension are bound to the same
        // OnAppDestroyPoint as two separate entries.
        add(list, AppxUpdateExtension.class, OnAppDestroyPoint.class);
        add(list, WidgetFrameworkUpdateExtension.class, OnAppDestroyPoint.class);
        add(list, AppxLoadExtension.class, AppLoadInterceptorPoint.class);
        add(list, DefaultCreateRenderExtension.class, CreateRenderPoint.class);
        // AppStartPoint ends up in four entries: AppLifecycleExtension above,
        // MiniappLifecycleExtension here, and MapInitPoint and CameraInitPoint just below, added
        // to the list in that order.
        add(list, MiniappLifecycleExtension.class, AppStartPoint.class);
        add(list, PackageQueryExtension.class, PackageQueryPoint.class);
        add(list, MapInitPoint.class, AppStartPoint.class);
        add(list, CameraInitPoint.class, AppStartPoint.class);
        add(list, PageCreateExtension.class, PageCreateRenderPoint.class);
        add(list, TriverOnPreloadExtension.class, OnPreloadPoint.class);
        return list;
    }

    /**
     * Builds one ExtensionMetaInfo from an implementation and any number of points, using
     * getName() for all of them, so the entry holds fully qualified class names rather than Class
     * objects. For TitleBarExtension with its four points, the entry is "triver",
     * "com.alibaba.triver.extensions.TitleBarExtension" and a list of four point names. With no
     * points the names list is empty, but the entry is still added, and a point passed twice is
     * listed twice.
     */
    private static void add(List<ExtensionMetaInfo> list, Class<?> impl, Class<?>... points) {
        List<String> names = new ArrayList<>();
        for (Class<?> point : points) {
            names.add(point.getName());
        }
        // Every entry this manifest makes carries the same first argument, the string "triver".
        list.add(new ExtensionMetaInfo("triver", impl.getName(), names));
    }

    /**
     * No service beans are declared, and the ExtensionManager argument is not read.
     */
    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }

    /**
     * No embed views are declared; the result is null rather than an empty map.
     */
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

    /**
     * No access controller is supplied by this manifest.
     */
    @Override
    public AccessController getAccessController() {
        return null;
    }

    /**
     * No remote controller is supplied by this manifest.
     */
    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    /**
     * Returns a new list with a single rule whose updater comes from TriverAppInfoUpdater's
     * constructor reference; as with the proxies, nothing is constructed while the list is built.
     */
    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        List<AppUpdaterFactory.Rule> list = new ArrayList<>();
        list.add(new AppUpdaterFactory.Rule(TriverAppInfoUpdater::new));
        return list;
    }
}
