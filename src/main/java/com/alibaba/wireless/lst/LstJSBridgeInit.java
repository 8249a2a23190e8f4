/*
 * Registers the app's native bridges for web and Weex pages at startup. initWvJsBridges first
 * hands the handlers collected in a Builder to the WebContainer singleton. It then subscribes the
 * LST JS bridge classes with WebContainer, then registers WindVane plugins by name with
 * WVPluginManager. registerWeexJsBridges is a separate entry point that registers Weex modules
 * with WXSDKEngine, and initWvJsBridges does not call it. This class keeps no state of its own:
 * everything it sets lands in WebContainer or in the two framework registries.
 */
package com.alibaba.wireless.lst;

import android.content.Context;
import android.preference.PreferenceManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.DownloadListener;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.lst.business.plugin.LstGlobalRecommendSwitch;
import com.alibaba.lstywy.app.weex.jsbridge.WXCameraModule;
import com.alibaba.mmcHmjs.common.core.jsbridge.BCBasePlugin;
import com.alibaba.mmcHmjs.common.core.jsbridge.LocationPlugin;
import com.alibaba.mmcHmjs.common.core.jsbridge.LoginPlugin;
import com.alibaba.mmcHmjs.common.core.jsbridge.MMCNavigatorPlugin;
import com.alibaba.mmcHmjs.common.core.jsbridge.TCCWVImage;
import com.alibaba.lstywy.app.weex.jsbridge.WXLocation;
import com.alibaba.lstywy.app.weex.jsbridge.WXScanModule;
import com.alibaba.weex.plugin.gcanvas.GCanvasLightningModule;
import com.alibaba.wireless.lst.pay.TBWVPayPasswrdValidateHandler;
import com.alibaba.wireless.lst.tao.password.LingPasswordPlugin;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.handler.IDeviceHandler;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;
import com.alibaba.wireless.lst.wc.handler.IStorageHandler;
import com.alibaba.wireless.lst.wc.handler.IUTHandler;
import com.alibaba.wireless.lst.wc.handler.IWangWangHandler;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.AliPaySubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.AppInfoSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.DeviceSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.KeyboardSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.MainScreenSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.NavSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.NetworkSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.ToolSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.TooltipSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AlbumPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliAccountPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliBarPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliLoginPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliPayPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AppInfoPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AppUpdatePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.BadgePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CalendarWvPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CameraPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CameraViewEmbededBridge;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ClearAppUserDataPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.DevelopToolPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.DialogPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.KeyboardPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LoadingPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.MapPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.NativeHeaderPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.PopupWinPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.PrinterPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanCodePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.SharePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StoragePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.TooltipPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UIPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UTPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UrlViewPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVCameraExt;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVClientPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVNativePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WangWangPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WebAppInterfacePlugin;
import com.alibaba.wireless.lst.weex.jsbridge.LstNavigatorModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstPullRefreshModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstUIAdapterModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXDialogModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXNavigationBarModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXPerformanceModule;
import com.alibaba.wireless.lstretailer.jsbridge.BasePlugin;
import com.alibaba.wireless.lstretailer.jsbridge.ClipboardPlugin;
import com.alibaba.wireless.lstretailer.jsbridge.media.MediaPlugin;
import com.alibaba.wireless.speech.asr.LstAsrPlugin;
import com.alibaba.wireless.windvane.ReplenishmentPlugin;
import com.taobao.mtop.statplugin.MtopStatPlugin;
import com.taobao.mtop.wvplugin.MtopWVPlugin;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class LstJSBridgeInit {
    /**
     * Collects the handlers that initHandlers passes to WebContainer. There is no build step: the
     * Builder itself is handed to initWvJsBridges. Each setter returns this so calls can be
     * chained. Any handler never set stays null and is passed on as null, except the storage
     * handler, which gets a default when left unset.
     */
    public static class Builder {
        /**
         * These private fields are read directly by initHandlers in the enclosing class, which
         * Java permits for members of a nested class, so there are no getters.
         */
        private IUTHandler utHandler;
        private IWangWangHandler wangWangHandler;
        private IBadgeHandler badgeHandler;
        private IAccountHandler accountHandler;
        /**
         * Unlike the other fields, this one is a plain android.webkit.DownloadListener rather than
         * one of the WebContainer handler interfaces.
         */
        private DownloadListener downloadListener;
        private IStorageHandler storageHandler;
        private IBaseHandler baseHandler;
        private IShareHandler shareHandler;
        private IAliPayHandler aliPayHandler;
        private IDeviceHandler deviceHandler;

        public Builder setDownloadListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        public Builder setAccountHandler(IAccountHandler accountHandler) {
            this.accountHandler = accountHandler;
            return this;
        }

        public Builder setUtHandler(IUTHandler utHandler) {
            this.utHandler = utHandler;
            return this;
        }

        public Builder setWangWangHandler(IWangWangHandler wangWangHandler) {
            this.wangWangHandler = wangWangHandler;
            return this;
        }

        public Builder setBadgeHandler(IBadgeHandler badgeHandler) {
            this.badgeHandler = badgeHandler;
            return this;
        }
        public Builder setStorageHandler(IStorageHandler storageHandler) {
            this.storageHandler = storageHandler;
            return this;
        }

        public Builder setBaseHandler(IBaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }

        public Builder setShareHandler(IShareHandler shareHandler) {
            this.shareHandler = shareHandler;
            return this;
        }
        public Builder setAliPayHandler(IAliPayHandler aliPayHandler){
            this.aliPayHandler = aliPayHandler;
            return this;
        }
        public Builder setDeviceHandler(IDeviceHandler deivceHandler){
            this.deviceHandler = deivceHandler;
            return this;
        }
    }

    /**
     * Runs in a fixed order: handlers, then LST bridge subscriptions, then WindVane plugins. The
     * Weex modules are not part of this call.
     */
    public static void initWvJsBridges(Builder builder) {
        // init handlers
        if (builder != null) {
            // With a null builder nothing is set on WebContainer, so even the default storage
            // handler is not installed. The bridge and plugin registration below still runs.
            initHandlers(builder);
        }

        // init LST javascript bridges
        initLstJsBridges();

        // init windvane plugins
        initWVApiPlugins();
    }

    /**
     * Passes each Builder field to the matching WebContainer setter, null values included. The
     * only substitution is the storage handler, which is replaced by a SharedPreferences-backed
     * default when it is null.
     */
    private static void initHandlers(Builder builder) {
        WebContainer.get().setAccountHandler(builder.accountHandler);
        WebContainer.get().setBaseHandler(builder.baseHandler);
        WebContainer.get().setShareHandler(builder.shareHandler);
        WebContainer.get().setDownloadListener(builder.downloadListener);
        WebContainer.get().setUtHandler(builder.utHandler);
        WebContainer.get().setWangWangHandler(builder.wangWangHandler);
        WebContainer.get().setBadgeHandler(builder.badgeHandler);
        // fall back to default shared preferences when no storage handler is given
        WebContainer.get().setStorageHandler(builder.storageHandler == null ? new IStorageHandler() {
            // save uses commit(), so it writes synchronously and can return whether the write
            // succeeded. apply() returns nothing, so it could not give this boolean.
            @Override
            public boolean save(Context context, String key, String value) {
                return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
            }

            @Override
            public boolean delete(Context context, String key) {
                return PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
            }

            // Returns null for a missing key, the default passed to getString. All three methods
            // use the context's default SharedPreferences file, so page keys share that file with
            // anything else the app stores there.
            @Override
            public String get(Context context, String key) {
                return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
            }
        } : builder.storageHandler);
        WebContainer.get().setAliPayHandler(builder.aliPayHandler);
        WebContainer.get().setDeviceHandler(builder.deviceHandler);

    }

    /**
     * Maps bridge names to subscriber classes on WebContainer, passing classes rather than
     * instances. Several names (UI, Keyboard, AliPay1688, ToolTip) are also registered as WindVane
     * plugins below, in a separate registry and to different classes. For example, UI maps to
     * NavSubscriber here but to UIPlugin in initWVApiPlugins.
     */
    private static void initLstJsBridges() {
        // init LST javascript bridges
        WebContainer.get().subscribeJsBridge("Network", NetworkSubscriber.class);
        WebContainer.get().subscribeJsBridge("UI", NavSubscriber.class);
        WebContainer.get().subscribeJsBridge("Keyboard", KeyboardSubscriber.class);
        WebContainer.get().subscribeJsBridge("AliPay1688", AliPaySubscriber.class);
        WebContainer.get().subscribeJsBridge("NavigateNative", MainScreenSubscriber.class);
        WebContainer.get().subscribeJsBridge("ToolTip", TooltipSubscriber.class);
        WebContainer.get().subscribeJsBridge("AppInfo", AppInfoSubscriber.class);
        WebContainer.get().subscribeJsBridge("Device", DeviceSubscriber.class);
        WebContainer.get().subscribeJsBridge("V5Tool", ToolSubscriber.class);
    }


    /**
     * Each string is the plugin name that WindVane routes page calls to, and the class is what
     * handles those calls.
     */
    private static void initWVApiPlugins() {
        WVPluginManager.registerPlugin("Base", BasePlugin.class);
        WVPluginManager.registerPlugin("Album", AlbumPlugin.class);
        WVPluginManager.registerPlugin("H5Storage", StoragePlugin.class);

        WVPluginManager.registerPlugin("UI", UIPlugin.class);
        // These two Mtop plugins register themselves through their own static register methods
        // instead of being given a name here.
        MtopWVPlugin.register();
        MtopStatPlugin.register();
        
        WVPluginManager.registerPlugin("ToolTip", TooltipPlugin.class);
        WVPluginManager.registerPlugin("PopupWindow", PopupWinPlugin.class);
        WVPluginManager.registerPlugin("Camera", CameraPlugin.class);
        WVPluginManager.registerPlugin("UTHandler", UTPlugin.class);

        WVPluginManager.registerPlugin("Lst", AliAccountPlugin.class);
        WVPluginManager.registerPlugin("Login", LoginPlugin.class);
        WVPluginManager.registerPlugin("AliLogin", AliLoginPlugin.class);
        WVPluginManager.registerPlugin("WangWang", WangWangPlugin.class);
        WVPluginManager.registerPlugin("MyInfo", BadgePlugin.class);
        WVPluginManager.registerPlugin("Navigator", MMCNavigatorPlugin.class);

        WVPluginManager.registerPlugin("TBAppInfo", AppInfoPlugin.class);
        // JSBridgeProduct maps to ScanPlugin, a different class from the ScanCodePlugin used by
        // the two scan names below.
        WVPluginManager.registerPlugin("JSBridgeProduct", ScanPlugin.class);
        // Scancode and scan both map to ScanCodePlugin, so a page can use either name and reach
        // the same class.
        WVPluginManager.registerPlugin("Scancode", ScanCodePlugin.class);
        WVPluginManager.registerPlugin("scan", ScanCodePlugin.class);
        WVPluginManager.registerPlugin("Map", MapPlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterfacePlugin.class);
        WVPluginManager.registerPlugin("NativeHeader", NativeHeaderPlugin.class);
        WVPluginManager.registerPlugin("AliNavBar", AliBarPlugin.class);
        WVPluginManager.registerPlugin("Location", LocationPlugin.class);
        WVPluginManager.registerPlugin("Loading", LoadingPlugin.class);
        WVPluginManager.registerPlugin("AliPay1688", AliPayPlugin.class);
        WVPluginManager.registerPlugin("View", UrlViewPlugin.class);
        WVPluginManager.registerPlugin("Dialog", DialogPlugin.class);
        WVPluginManager.registerPlugin("posprinter", PrinterPlugin.class);
        WVPluginManager.registerPlugin("Share", SharePlugin.class);
        WVPluginManager.registerPlugin("Keyboard", KeyboardPlugin.class);
        WVPluginManager.registerPlugin("WVCamera", WVCameraExt.class);

        // This is the only registration in the method that uses the three-argument overload,
        // passing true.
        WVPluginManager.registerPlugin("WVDevelopTool", DevelopToolPlugin.class, true);
        WVPluginManager.registerPlugin("Taopassword", LingPasswordPlugin.class);
        WVPluginManager.registerPlugin("Reminder", CalendarWvPlugin.class);
        WVPluginManager.registerPlugin("EmbedCaptureBarcode", CameraViewEmbededBridge.class);
        WVPluginManager.registerPlugin("AppUpdate", AppUpdatePlugin.class);
        WVPluginManager.registerPlugin("Login", LoginPlugin.class);
        WVPluginManager.registerPlugin("ClearAppUserData", ClearAppUserDataPlugin.class);
        WVPluginManager.registerPlugin("WVClient", WVClientPlugin.class);
        WVPluginManager.registerPlugin("WVNative", WVNativePlugin.class);
        // named as the ones above, after the class less "Plugin"; the ASR events are "LstAsr.Event.*",
        // and TCCWVImage takes the place of WindVane's own WVImage
        WVPluginManager.registerPlugin("Clipboard", ClipboardPlugin.class);
        WVPluginManager.registerPlugin("Media", MediaPlugin.class);
        WVPluginManager.registerPlugin("LstAsr", LstAsrPlugin.class);
        WVPluginManager.registerPlugin("Replenishment", ReplenishmentPlugin.class);
        WVPluginManager.registerPlugin("TBWVPayPasswrdValidateHandler", TBWVPayPasswrdValidateHandler.class);
        WVPluginManager.registerPlugin("BCBase", BCBasePlugin.class);
        WVPluginManager.registerPlugin("WVImage", TCCWVImage.class);
        WVPluginManager.registerPlugin("LstGlobalRecommendSwitch", LstGlobalRecommendSwitch.class);

    }

    /**
     * Registers Weex modules with WXSDKEngine under the names Weex pages use for them. It must be
     * called on its own, since initWvJsBridges does not invoke it. One try block covers every
     * call, so a WXException from any registration skips all the registrations after it.
     */
    public static void registerWeexJsBridges() {
        try {
            WXSDKEngine.registerModule("navigator", LstNavigatorModule.class);
            WXSDKEngine.registerModule("dialog-module", LstWXDialogModule.class);
            WXSDKEngine.registerModule("weexPerformance", LstWXPerformanceModule.class);
            WXSDKEngine.registerModule("uiadapter", LstUIAdapterModule.class);
            // BindingX registers its own modules here, between the named ones. Because it shares
            // the same try block, a failure in an earlier registration means it never runs.
            BindingX.register();
            WXSDKEngine.registerModule("gcanvas", GCanvasLightningModule.class);
            WXSDKEngine.registerModule("navigationBar", LstWXNavigationBarModule.class);
            WXSDKEngine.registerModule("lstPullRefresh", LstPullRefreshModule.class);
            WXSDKEngine.registerModule("scan-module", WXScanModule.class);
            WXSDKEngine.registerModule("camera-module", WXCameraModule.class);
            WXSDKEngine.registerModule("location-module", WXLocation.class);
        } catch (WXException e) {
            // Printing the stack trace is the only handling, so the caller gets no signal that
            // registration stopped part way.
            e.printStackTrace();
        }
    }
}
