/*
 * Picks, for each plugin, between resources served by ZCache and the basic delegate. A plugin
 * takes the ZCache route when its pack data parses and ZCache is open for its app id, and a
 * non-empty ZCache file path then means it is already present. isAvailable, downloadPlugins,
 * installPlugins and getInstallPath all apply this same rule, so a plugin resolves to the same
 * source in each of them. downloadPlugins fetches missing plugins in parallel: ZCache ones through
 * PluginRunnable on the urgent executor, basic ones through the delegate's async download. It then
 * blocks on a latch until every item reports or 15 seconds pass. Saving and looking up plugin
 * models go straight to PluginInfoCenter.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.alibaba.triver.resource.InnerPluginDownloadCallback;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.resource.TriverResourceMonitor;
import com.taobao.zcachecorewrapper.model.Error;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TriverPluginResourceManager implements RVPluginResourceManager {
    /**
     * Key set in a plugin's extend info once its cache monitor event has been committed, so the
     * event is sent at most once per model.
     */
    private static final String TAKE_PAK_ALREADY = "takePkgAlready";
    private static final String TAG = "TriverPluginResourceManager";
    /**
     * When null, isAvailable returns false for a non-empty list, download and install fail with a
     * code, and getInstallPath returns "".
     */
    private PluginResourceDelegate delegate;

    public TriverPluginResourceManager(PluginResourceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void savePluginModelList(List<PluginModel> pluginList) {
        if (pluginList != null) {
            for (PluginModel pluginModel : pluginList) {
                PluginInfoCenter.savePluginInfo(pluginModel);
            }
        }
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String version) {
        return PluginInfoCenter.getPluginInfo(pluginId, version);
    }

    /**
     * Returns false at the first plugin found unavailable and true otherwise. An empty list counts
     * as available before the delegate is checked.
     */
    @Override
    public boolean isAvailable(AppModel appModel, List<PluginModel> pluginList) {
        if (pluginList.size() == 0) {
            RVLogger.e(TAG, "plugin list is null");
            return true;
        }
        if (delegate == null) {
            RVLogger.e(TAG, "plugin manager init fatal");
            return false;
        }
        RVLogger.d(TAG, "plugin isAvailable, num = " + pluginList.size());
        for (int i=0; i<pluginList.size(); ++i) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(appModel, pluginList.get(i));
            boolean available;
            // This is the ZCache route: the pack data parsed and ZCache is open for this plugin's
            // app id.
            if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginList.get(i).getAppId())) {
                String zcacheFilePath = ZCacheUtils.getZcacheFilePath(pluginList.get(i).getAppId(), pluginData.name, pluginData.config.toString());
                // Either source is enough. With no ZCache path but the delegate reporting the
                // plugin available, the plugin still counts as available.
                if (!TextUtils.isEmpty(zcacheFilePath) || delegate.isAvailable(appModel, pluginList.get(i))) {
                    available = true;
                    try {
                        // isFallback is true when no ZCache path was found, meaning the plugin is
                        // served through the delegate.
                        commitPluginResourceCacheMonitor(pluginList.get(i), pluginData, TextUtils.isEmpty(zcacheFilePath), true);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    RVLogger.d(TAG, "plugin " + i + ", id " + pluginList.get(i).getAppId() + " isAvailable " + available + ", " + (TextUtils.isEmpty(zcacheFilePath) ? "zcache" : "basic"));
                    continue;
                } else {
                    available = false;
                    try {
                        commitPluginResourceCacheMonitor(pluginList.get(i), pluginData, true, false);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    RVLogger.d(TAG, "plugin " + i + ", id " + pluginList.get(i).getAppId() + " isAvailable " + available + ", both zcache and basic");
                }
            } else if (!delegate.isAvailable(appModel, pluginList.get(i))) {
                available = false;
                try {
                    commitPluginResourceCacheMonitor(pluginList.get(i), null, false, false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                RVLogger.d(TAG, "plugin " + i + ", id " + pluginList.get(i).getAppId() + " isAvailable " + available + ", basic");
            } else {
                continue;
            }
            // Reached only from the two unavailable branches, so this always returns false.
            return available;
        }
        return true;
    }

    @Override
    public void downloadPlugins(final AppModel appModel, List<PluginModel> pluginList, final PluginDownloadCallback downloadCallback) {
        if (delegate == null) {
            downloadCallback.onFailed(3, "inner error");
            return;
        }
        // An empty list returns without calling any callback on downloadCallback.
        if (pluginList.size() == 0) {
            RVLogger.e(TAG, "plugin downloadApp but no plugin model.");
            return;
        }
        // Only ZCache-route plugins with no cached path, and non-ZCache plugins the delegate
        // reports unavailable, are queued. Everything else is skipped as already present.
        final List<PluginModel> zcachePlugins = new ArrayList<>();
        List<PluginModel> basicPlugins = new ArrayList<>();
        for (int i=0; i<pluginList.size(); ++i) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(appModel, pluginList.get(i));
            if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginList.get(i).getAppId())) {
                if (TextUtils.isEmpty(ZCacheUtils.getZcacheFilePath(pluginList.get(i).getAppId(), pluginData.name, pluginData.config.toString()))) {
                    zcachePlugins.add(pluginList.get(i));
                }
            } else if (!delegate.isAvailable(appModel, pluginList.get(i))) {
                basicPlugins.add(pluginList.get(i));
            }
        }
        // Nothing needs downloading, so success is reported at once.
        if (zcachePlugins.size() <= 0 && basicPlugins.size() <= 0) {
            RVLogger.e(TAG, "plugin we should have at least one plugin modle.");
            downloadCallback.onSuccess();
            return;
        }
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        // One count per queued plugin. Each item's onSuccess or onFailed counts down exactly once,
        // so the latch opens when every item has reported.
        final CountDownLatch countDownLatch = new CountDownLatch(zcachePlugins.size() + basicPlugins.size());
        // Ensures the aggregate failure is reported at most once, and that success is reported
        // only if no failure was recorded.
        final AtomicBoolean isCallbackCalled = new AtomicBoolean(false);
        InnerPluginDownloadCallback innerPluginDownloadCallback = new InnerPluginDownloadCallback() {
            @Override
            public void onSuccess(PluginModel pluginModel) {
                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + pluginModel,
                        "Plugin", null, null, null);
                RVLogger.d(TAG, "plugin " + pluginModel.getAppId() + " downloadPlugin item success");
                countDownLatch.countDown();
            }

            @Override
            public void onFailed(PluginModel pluginModel, int i, String s) {
                // Each failed item is first reported through onSingleFailed. The delegate's
                // synchronous download is then tried, and a non-empty result counts as success.
                downloadCallback.onSingleFailed(pluginModel, i, s);
                RVLogger.d(TAG, "plugin " + pluginModel.getAppId() + " downloadPlugin item failed, code = " + i + ", msg = " + s);
                if (delegate != null) {
                    // fall back to the delegate's synchronous download
                    String alreadyExist = delegate.downloadApp(appModel, pluginModel);
                    // onFailed is sent only for the first plugin whose fallback returns empty.
                    // Once the flag is set, later empty results fall into this branch and are
                    // logged with the success event.
                    if (!TextUtils.isEmpty(alreadyExist) || !isCallbackCalled.compareAndSet(false, true)) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + pluginModel,
                                "Plugin", null, null, null);
                    } else {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_FAILED", "pluginId" + pluginModel,
                                "Plugin", null, null, null);
                        downloadCallback.onFailed(1, pluginModel.getAppId() + " download failed");
                        RVLogger.e(TAG, "plugin " + pluginModel.getAppId() + " downloadPlugins failed because of " + pluginModel.getAppId());
                    }
                }
                // Counts down whatever the outcome, so a failed item does not hold the waiting
                // thread until the timeout.
                countDownLatch.countDown();
            }
        };
        for (int i=0; i<zcachePlugins.size(); ++i) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(appModel, zcachePlugins.get(i));
            if (pluginData != null) {
                // Each PluginRunnable blocks on updatePackRemote on an executor thread, so the
                // ZCache downloads run in parallel.
                executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new PluginRunnable(zcachePlugins.get(i), pluginData, innerPluginDownloadCallback));
            }
        }
        for (int i=0; i<basicPlugins.size(); ++i) {
            PluginModel pluginModel = basicPlugins.get(i);
            if (pluginModel != null) {
                RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_PLUGIN", "pluginId" + pluginModel,
                        "Plugin", null, null, null);
            }
            // Basic downloads report through the same inner callback, so they share the latch and
            // the failure flag.
            delegate.downloadAppAsync(appModel, pluginModel, innerPluginDownloadCallback);
        }
        try {
            // Blocks the calling thread for up to 15 s. A timeout is reported as a failure unless
            // a failure was already recorded.
            boolean finished = countDownLatch.await(15 * 1000L, TimeUnit.MILLISECONDS);
            if (!finished) {
                if (isCallbackCalled.compareAndSet(false, true)) {
                    downloadCallback.onFailed(2, "request timeout");
                    RVLogger.e(TAG, "plugin downloadPlugins timeout");
                }
            } else if (!isCallbackCalled.get()) {
                downloadCallback.onSuccess();
                RVLogger.d(TAG, "plugin downloadPlugins success");
            }
        } catch (InterruptedException e) {
            // An interrupt is reported like a timeout, with code 2, and only if no failure was
            // reported yet.
            if (isCallbackCalled.compareAndSet(false, true)) {
                downloadCallback.onFailed(2, "request timeout");
                RVLogger.e(TAG, "plugin downloadPlugins failed");
            }
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Always calls onSuccess with one plugin-path pair per input plugin, in input order. It uses
     * the ZCache path when that path is non-empty and otherwise the delegate's install path.
     */
    @Override
    public void installPlugins(AppModel appModel, List<PluginModel> pluginList, PluginInstallCallback installCallback) {
        if (delegate == null) {
            installCallback.onFailed(2, "delegate is null");
            return;
        }
        List<Pair<PluginModel, String>> pluginPathPairs = new ArrayList<>();//plugin, path
        for (int i=0; i<pluginList.size(); ++i) {
            // Stays empty for plugins outside the ZCache route, so they drop through to the
            // delegate branch.
            String zcacheFilePath = "";
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(appModel, pluginList.get(i));
            if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginList.get(i).getAppId())) {
                zcacheFilePath = ZCacheUtils.getZcacheFilePath(pluginList.get(i).getAppId(), pluginData.name, pluginData.config.toString());
            }
            if (pluginData != null && !TextUtils.isEmpty(zcacheFilePath)) {
                // zcache
                pluginPathPairs.add(Pair.create(pluginList.get(i), zcacheFilePath));
                RVLogger.d(TAG, "plugin " + i + ", appid = " + pluginList.get(i).getAppId() + " installPlugins use zcache, res = " + zcacheFilePath);
            } else {
                // basic
                String basicFilePath = delegate.getInstallPath(appModel, pluginList.get(i));
                pluginPathPairs.add(Pair.create(pluginList.get(i), basicFilePath));
                RVLogger.d(TAG, "plugin " + i + ", appid = " + pluginList.get(i).getAppId() + " installPlugins use basic, res = " + basicFilePath);
            }
        }
        installCallback.onSuccess(pluginPathPairs);
    }

    /**
     * Uses the same rule as installPlugins for a single plugin. For example, a plugin whose pack
     * data fails to parse always gets the delegate's path.
     */
    @Override
    public String getInstallPath(AppModel appModel, PluginModel plugin) {
        if (delegate == null) {
            return "";
        }
        String zcacheFilePath = "";
        ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(appModel, plugin);
        if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(plugin.getAppId())) {
            zcacheFilePath = ZCacheUtils.getZcacheFilePath(plugin.getAppId(), pluginData.name, pluginData.config.toString());
        }
        if (pluginData != null && !TextUtils.isEmpty(zcacheFilePath)) {
            RVLogger.d(TAG, "plugin " + plugin.getAppId() + " getInstallPath use zcache, res = " + zcacheFilePath);
            return zcacheFilePath;
        } else {
            String basicFilePath = delegate.getInstallPath(appModel, plugin);
            RVLogger.d(TAG, "plugin " + plugin.getAppId() + " getInstallPath use basic, res = " + basicFilePath);
            return basicFilePath;
        }
    }

    /**
     * Does nothing outside the main process, or when the marker is already set on the plugin
     * model.
     */
    private void commitPluginResourceCacheMonitor(final PluginModel pluginModel, ResUtils.PackPluginData pluginData, boolean isFallback, boolean isServerResource) {
        try {
            if (!Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
                return;
            }
            if (pluginModel.getExtendInfo() == null) {
                pluginModel.setExtendInfo(new JSONObject());
            }
            // containsKey guards getBoolean, so a model without the key is treated as not yet
            // committed.
            if (pluginModel.getExtendInfo().containsKey(TAKE_PAK_ALREADY) &&
                    pluginModel.getExtendInfo().getBoolean(TAKE_PAK_ALREADY)) {
                return;
            }
            // The marker is set before the commit call, so if the commit throws it is not retried
            // for this model.
            pluginModel.getExtendInfo().put(TAKE_PAK_ALREADY, true);
            String name = "";
            String config = "";
            if (pluginData != null) {
                name = pluginData.name;
                // A null config becomes "", so the monitor always receives non-null strings.
                config = pluginData.config != null ? pluginData.config.toString() : "";
            }
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverPluginResourceCache(pluginModel, name, config, false, isFallback, isServerResource);
        } catch (final Throwable thr) {
            RVLogger.e(TAG, thr.getMessage());
        }
    }

    /**
     * Copies the pack name and config string at construction, so packPluginData and its config
     * must be non-null when it is created.
     */
    class PluginRunnable implements Runnable {
        PluginModel pluginModel;
        String name;
        String config;
        InnerPluginDownloadCallback callback;
        public PluginRunnable(PluginModel pluginModel, ResUtils.PackPluginData packPluginData, InnerPluginDownloadCallback callback) {
            this.pluginModel = pluginModel;
            this.name = packPluginData.name;
            this.config = packPluginData.config.toString();
            this.callback = callback;
        }

        @Override
        public void run() {
            // Blocks until updatePackRemote returns, which happens after the update callback or
            // the configured timeout.
            Bundle result = RVProxy.get(IZCacheProxy.class).updatePackRemote(name, config, 6);
            // A null bundle comes only from an interrupted wait in updatePackRemote.
            if (result == null) {
                callback.onFailed(pluginModel, -1, "bundle is null");
                TriverResourceMonitor.resourceHitRate(pluginModel, false, true, name, config, "UPDATE_PACK_RETURN_NULL");
            } else {
                // A missing "error" key gives null, which happens when the wait timed out before
                // the callback filled the bundle.
                Error error = (Error) result.get("error");
                if (error == null) {
                    callback.onFailed(pluginModel, -1, "error is null");
                    TriverResourceMonitor.resourceHitRate(pluginModel, false, true, name, config, "ERROR_IS_NULL");
                } else if (error.errCode != 0) {
                    callback.onFailed(pluginModel, error.errCode, error.errMsg);
                    TriverResourceMonitor.resourceHitRate(pluginModel, false, true, name, config, error.errCode + "");
                } else {
                    callback.onSuccess(pluginModel);
                    TriverResourceMonitor.resourceHitRate(pluginModel, true, true, name, config, "");
                }
            }
        }
    }
}
