/*
 * Implements the plugin resource manager: plugin metadata is stored in PluginInfoCenter, and all
 * file work goes to a PluginResourceDelegate given to the constructor. downloadPlugins keeps only
 * the plugins the delegate reports missing and starts each of them through downloadAppAsync. It
 * then blocks the calling thread until every download reports back or 15 seconds pass, and it
 * combines the results into at most one onFailed or one onSuccess call. installPlugins does no
 * unpacking; it only pairs each plugin with the path the delegate resolves. With a null delegate,
 * availability is false, downloads fail with code 3, installs fail with code 2 and path lookups
 * return null.
 */
package com.alibaba.triver.resource;

import android.util.Log;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BasicPluginResourceManager implements RVPluginResourceManager {
    /**
     * Set once by the constructor and may be null; every method that uses it checks for null
     * first.
     */
    private PluginResourceDelegate delegate;
    private static final String TAG = "AriverTriver:PluginInfoCenter";

    public BasicPluginResourceManager(PluginResourceDelegate pluginResourceDelegate){
        this.delegate = pluginResourceDelegate;
    }

    @Override
    public void savePluginModelList(List<PluginModel> plugins) {
        // A null list does nothing; plugins are saved one at a time in list order.
        if(plugins != null){
            for(PluginModel plugin : plugins){
                PluginInfoCenter.savePluginInfo(plugin);
            }
        }
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String appId) {
        return PluginInfoCenter.getPluginInfo(pluginId, appId);
    }

    @Override
    public boolean isAvailable(AppModel appInfoModel, List<PluginModel> pluginModels) {
        List<PluginModel> miniprogramPluginModels = pluginModels;
        if (delegate == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "delegate is null");
            return false;
        }

        // Every plugin must be present. The first one the delegate reports missing ends the check
        // with false, and an empty list gives true.
        for (int i = 0; i < miniprogramPluginModels.size(); ++i) {
            if (!delegate.isAvailable(appInfoModel, miniprogramPluginModels.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void downloadPlugins(final AppModel appInfoModel, List<PluginModel> pluginModels, final PluginDownloadCallback pluginDownloadCallback) {
        final List<PluginModel> miniprogramPluginModels = pluginModels;
        if (delegate == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "delegate is null");
            pluginDownloadCallback.onFailed(3, "inner error");
            return;
        }

        // An empty list only logs and returns, so the callback receives neither onSuccess nor
        // onFailed.
        if (miniprogramPluginModels.size() == 0) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "downloadApp but no plugin model.");
            return;
        }

        // Only plugins not already on disk are downloaded; if all are present, the callback gets
        // onSuccess right away.
        final List<PluginModel> pluginList = new ArrayList<PluginModel>();
        for (int i = 0; i < miniprogramPluginModels.size(); ++i) {
            if (!delegate.isAvailable(appInfoModel, miniprogramPluginModels.get(i))) {
                pluginList.add(miniprogramPluginModels.get(i));
            }
        }
        if (pluginList.size() <= 0) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "we should have at least one plugin modle.");
            pluginDownloadCallback.onSuccess();
            return;
        }

        // There is one count per pending plugin, and both success and failure count down, so the
        // latch reaches zero once every download has reported, whatever the outcome.
        final CountDownLatch countDownLatch = new CountDownLatch(pluginList.size());
        final AtomicBoolean isCallbackCalled = new AtomicBoolean(false);
        InnerPluginDownloadCallback callback = new InnerPluginDownloadCallback() {
            @Override
            public void onSuccess(PluginModel pluginModel) {
                countDownLatch.countDown();
            }

            @Override
            public void onFailed(PluginModel pluginModel, int error, String message) {
                pluginDownloadCallback.onSingleFailed(pluginModel, error, message);
                // Every failure is passed to onSingleFailed, but the compareAndSet lets only the
                // first failure, or the timeout below, send the overall onFailed with code 1.
                if (isCallbackCalled.compareAndSet(false, true)) {
                    pluginDownloadCallback.onFailed(1, pluginModel.getAppId() + " download failed");
                }
                countDownLatch.countDown();
            }
        };
        for (int i = 0; i < pluginList.size(); ++i) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Download", "Start http download plugin, url = " +
                    pluginList.get(i).getPackageUrl());
            delegate.downloadAppAsync(appInfoModel, pluginList.get(i), callback);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Download", "End http download plugin, url = " +
                    pluginList.get(i).getPackageUrl());
        }

        try {
            // One 15-second wait covers all downloads together. Example: with two pending plugins,
            // one fails at 3 s and the other succeeds at 5 s. onFailed(1) fires at 3 s, the latch
            // completes at 5 s, and onSuccess is skipped because the flag is already set.
            boolean finished = countDownLatch.await(15000L, TimeUnit.MILLISECONDS);
            if (!finished) {
                if (isCallbackCalled.compareAndSet(false, true)) {
                    pluginDownloadCallback.onFailed(2, "request timeout");
                }
            } else if(!isCallbackCalled.get()){
                pluginDownloadCallback.onSuccess();
            }
        } catch ( InterruptedException e ){
            // An interrupt is reported the same way as a timeout, with code 2, unless a failure
            // was already reported.
            if(isCallbackCalled.compareAndSet(false, true)){
                pluginDownloadCallback.onFailed(2, "request timeout");
            }
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void installPlugins(AppModel appInfoModel, List<PluginModel> pluginModels, PluginInstallCallback pluginInstallCallback) {
        if (delegate == null) {
            pluginInstallCallback.onFailed(2, "delegate is null");
        } else {
            // The pairs keep the input order; when the delegate returns null for a plugin, its
            // pair holds a null path and onSuccess is still called.
            List<Pair<PluginModel, String>> result = new ArrayList<Pair<PluginModel, String>>();
            for (int i = 0; i < pluginModels.size(); i++) {
                String installPath = delegate.getInstallPath(appInfoModel, pluginModels.get(i));
                result.add(Pair.create(pluginModels.get(i), installPath));
            }
            pluginInstallCallback.onSuccess(result);
        }
    }

    @Override
    public String getInstallPath(AppModel appInfoModel, PluginModel pluginModel) {
        if (delegate == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "delegate is null");
            return null;
        }

        return delegate.getInstallPath(appInfoModel, pluginModel);
    }

}
