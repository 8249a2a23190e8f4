/*
 * Static facade over one ShareSDKProxy that is created on first use. It also holds a share
 * listener and a contact-share callback, which other code reads back through the getters. Platform
 * dev info and intent handling are forwarded to the proxy. stopHandleIntent and destroy both tear
 * down the cached share instances through the proxy, but only destroy also drops the proxy, which
 * discards its stored platform infos and app keys. setPlatformDevInfo must run before
 * startHandleIntent, since the proxy ignores intents for platforms without a stored app key.
 */
package com.alibaba.wireless.mmc.share;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ShareSDK {
    /**
     * ShareTool.share reads this after each share; a new registration replaces the previous
     * listener.
     */
    private static OnShareListener sOnShareListener;
    private static ShareSDKProxy sShareSDKProxy;
    private static ContractShareCallback sContractShareCallback;

    private static ShareSDKProxy sharedInstance() {
        if(sShareSDKProxy == null) {
            sShareSDKProxy = new ShareSDKProxy();
        }

        return sShareSDKProxy;
    }

    public static void registerOnShareListener(OnShareListener onShareListener) {
        sOnShareListener = onShareListener;
    }

    public static void unregisterOnShareListener() {
        sOnShareListener = null;
    }

    public static OnShareListener getOnShareListener() {
        return sOnShareListener;
    }

    public static void setPlatformDevInfo(Platform platform, HashMap<String, Object> arrayListMap) {
        sharedInstance().setPlatformDevInfo(platform, arrayListMap);
    }

    /**
     * Returns null until setPlatformDevInfo has been called on the current proxy, and again after
     * destroy.
     */
    public static LinkedHashMap<ShareSDKProxy.SubPlatform, ShareSDKProxy.PlatformInfo> getPlatformInfos() {
        return sharedInstance().getPlatformInfos();
    }

    public static void startHandleIntent(Platform platform, Context context, Intent intent, IShare.IEventHandler eventHandler) {
        sharedInstance().handleIntent(platform, context, intent, eventHandler);
    }

    /**
     * Keeps the proxy and its registered platform info, so later intents still resolve their app
     * key.
     */
    public static void stopHandleIntent() {
        sharedInstance().destroy();
    }

    public static void destroy() {
        sharedInstance().destroy();
        sShareSDKProxy = null;
    }

    public static void setContractShareCallback(ContractShareCallback contractShareCallback) {
        sContractShareCallback = contractShareCallback;
    }

    public static ContractShareCallback getContractShareCallback() {
        return sContractShareCallback;
    }

    public interface OnShareListener {
        /**
         * 分享界面显示回调
         */
        void onShow();

        /**
         * 自动保存选择落地时回调
         * @param autoSave 是否自动保存
         */
        void onAutoSaveImageChanged(boolean autoSave);

        /**
         * 保存图片成功时回调
         */
        void onSaveImage();

        /**
         * 取消分享操作回调
         */
        void onCanceled();

        /**
         * 生成分享口令密码回调
         * @param password 分享口令
         */
        void onSavePassword(String password);

        /**
         * 分享成功回调
         */
        void onShared(ShareSDKProxy.SubPlatform subPlatform, String title, String description, String text, String url, String thumbPath, String imagePath, String extra);

        /**
         * 分享失败回调
         */
        void onShareFailed(String title, String description, String url);
    }


    /**
     * 分享联系人功能
     */
    public interface ContractShareCallback {
        /**
         * 当打开分享联系人功能时调用
         */
        boolean openSelectChatPage(String name);
    }
}
