/*
 * Holds one process-wide set of web container settings, returned by get(). The app stores its
 * handlers and download listener through the setters, and plugin code reads them back through the
 * getters. Each getter returns null until its setter has been called, so the setters need to run
 * before any page asks for a handler. The subscriber map pairs a bridge name with a class, and a
 * lookup returns whatever class was stored last under that name.
 */
package com.alibaba.wireless.lst.wc;

import android.webkit.DownloadListener;

import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.handler.IDeviceHandler;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;
import com.alibaba.wireless.lst.wc.handler.IStorageHandler;
import com.alibaba.wireless.lst.wc.handler.IUTHandler;
import com.alibaba.wireless.lst.wc.handler.IWangWangHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide settings of the web container: the app's handlers the plugins call, the download
 * listener, and the classes subscribed under each "ali1688" bridge name.
 */
public class WebContainer {
    /**
     * Created eagerly when the class loads, so get() needs no lock and always returns this same
     * instance.
     */
    private static final WebContainer INSTANCE = new WebContainer();

    /**
     * A ConcurrentHashMap accepts no null key or value, so subscribing with a null name or a null
     * class throws NullPointerException.
     */
    private final Map<String, Class<?>> mSubscribers = new ConcurrentHashMap<>();
    /**
     * Every handler starts null; a setter replaces the old one without a check, so passing null
     * clears it.
     */
    private IAccountHandler accountHandler;
    private IBaseHandler baseHandler;
    private IShareHandler shareHandler;
    /**
     * The android.webkit listener for downloads a page starts.
     */
    private DownloadListener downloadListener;
    private IUTHandler utHandler;
    private IWangWangHandler wangWangHandler;
    private IBadgeHandler badgeHandler;
    private IStorageHandler storageHandler;
    private IAliPayHandler aliPayHandler;
    private IDeviceHandler deviceHandler;

    public static WebContainer get() {
        return INSTANCE;
    }

    /** A later subscription under the same name replaces the earlier class. */
    public void subscribeJsBridge(String name, Class<?> subscriber) {
        // Throws on a null name or class (see mSubscribers).
        mSubscribers.put(name, subscriber);
    }

    public Class<?> getJsBridgeSubscriber(String name) {
        // The null check is needed because ConcurrentHashMap.get(null) throws; an unknown name
        // returns null.
        return name == null ? null : mSubscribers.get(name);
    }

    public IAccountHandler getAccountHandler() {
        return accountHandler;
    }

    public void setAccountHandler(IAccountHandler accountHandler) {
        this.accountHandler = accountHandler;
    }

    public IBaseHandler getBaseHandler() {
        return baseHandler;
    }

    public void setBaseHandler(IBaseHandler baseHandler) {
        this.baseHandler = baseHandler;
    }

    public IShareHandler getShareHandler() {
        return shareHandler;
    }

    public void setShareHandler(IShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public IUTHandler getUtHandler() {
        return utHandler;
    }

    public void setUtHandler(IUTHandler utHandler) {
        this.utHandler = utHandler;
    }

    public IWangWangHandler getWangWangHandler() {
        return wangWangHandler;
    }

    public void setWangWangHandler(IWangWangHandler wangWangHandler) {
        this.wangWangHandler = wangWangHandler;
    }

    public IBadgeHandler getBadgeHandler() {
        return badgeHandler;
    }

    public void setBadgeHandler(IBadgeHandler badgeHandler) {
        this.badgeHandler = badgeHandler;
    }

    public IStorageHandler getStorageHandler() {
        return storageHandler;
    }

    public void setStorageHandler(IStorageHandler storageHandler) {
        this.storageHandler = storageHandler;
    }

    public IAliPayHandler getAliPayHandler() {
        return aliPayHandler;
    }

    public void setAliPayHandler(IAliPayHandler aliPayHandler) {
        this.aliPayHandler = aliPayHandler;
    }

    public IDeviceHandler getDeviceHandler() {
        return deviceHandler;
    }

    public void setDeviceHandler(IDeviceHandler deviceHandler) {
        this.deviceHandler = deviceHandler;
    }
}
