/*
 * Prepares one plugin's content for a widget framework, either by parsing it from its install path
 * or by downloading and installing it first. setup asks the plugin resource manager whether this
 * single plugin is available. If it is, setup parses at once; otherwise it starts a download whose
 * callback installs the plugin on the urgent display executor and then parses from the install
 * path. A download or install failure calls onPrepareDone and onParseDone instead, so setup still
 * finishes without content. With sync set, setup then waits on the inherited setup lock for up to
 * five seconds.
 */
package com.alibaba.triver.miniapp.resource;

import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.BaseStoragePackage;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TRWidgetFrameworkPluginPackage extends BaseStoragePackage {

    /**
     * Built per instance from the plugin app id and version, e.g. app id abc and version 1.0 give
     * TRWidgetFrameworkPluginPackage_abc_1.0.
     */
    protected String LOG_TAG;

    protected boolean mAlreadySetup;
    protected AppModel mAppModel;

    protected PluginModel mPluginModel;
    protected ResourceContext mResourceContext;

    private RVPluginResourceManager mResourceManager;

    public TRWidgetFrameworkPluginPackage(AppModel appModel, PluginModel pluginModel, ResourceContext resourceContext) {
        mAppModel = appModel;
        mPluginModel = pluginModel;
        mResourceContext = resourceContext;
        mResourceManager = RVProxy.get(RVPluginResourceManager.class);
        // The plugin model is dereferenced here, so it must be non-null even though appId() and
        // version() allow null.
        LOG_TAG = "TRWidgetFrameworkPluginPackage_" + mPluginModel.getAppId() + "_" + mPluginModel.getVersion();
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public String appId() {
        return mPluginModel != null ? mPluginModel.getAppId() : "";
    }

    @Override
    public String version() {
        // Reports the developer version, which can differ from the getVersion value used in the
        // log tag.
        return mPluginModel != null ? mPluginModel.getDeveloperVersion() : "";
    }

    @Override
    public boolean needWaitForSetup() {
        return true;
    }

    @Override
    public void reload() {}

    @Override
    public void setup(boolean sync) {
        // Set before any work, so it reads true while a download is still running and after one
        // has failed.
        mAlreadySetup = true;
        RVLogger.d(LOG_TAG, "begin setup with lock: " + sync);
        long s = System.currentTimeMillis();
        if (sync) {
            RVLogger.w(LOG_TAG, "prepareContent with lock!");
        }
        // The resource manager APIs take lists, so the one plugin is wrapped in an immutable
        // single-element list.
        List pls = Collections.singletonList(mPluginModel);
        boolean bl = mResourceManager.isAvailable(mAppModel, pls);
        RVLogger.d(LOG_TAG, "prepareContent appId:" + mPluginModel.getAppId()
                + " appVersion " + mPluginModel.getVersion() + " installed:" + bl);
        if (bl) {
            parseContent(mPluginModel.getAppId(), mResourceManager.getInstallPath(mAppModel, mPluginModel));
        } else {
            mResourceManager.downloadPlugins(mAppModel, pls, new MyPluginDownloadCallback(mAppModel, mPluginModel));
        }
        if (sync) {
            try {
                // The wait is capped at five seconds, so setup can return while download or
                // install is still in progress; an interrupt only logs and ends the wait early.
                getSetupLock().await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                RVLogger.w(LOG_TAG, "prepareContent block error", e);
            }

            RVLogger.d(LOG_TAG, "prepareContent block " + (System.currentTimeMillis() - s) + " ms");
        }
    }

    private class MyPluginDownloadCallback implements PluginDownloadCallback {

        private final AppModel appModel;
        private final PluginModel pluginModel;

        MyPluginDownloadCallback(AppModel appModel, PluginModel pluginModel) {
            this.appModel = appModel;
            this.pluginModel = pluginModel;
        }

        public void onSuccess() {
            // Installation is moved onto the URGENT_DISPLAY executor rather than running on the
            // download callback's thread.
            ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
                public void run() {
                    RVProxy.get(RVPluginResourceManager.class).installPlugins(appModel, Collections.singletonList(pluginModel),
                            new PluginInstallCallback() {
                        public void onSuccess(List<Pair<PluginModel, String>> results) {
                            RVLogger.d(LOG_TAG, "installPlugins onSuccess");
                            // Uses the same install path lookup that setup uses for an already
                            // available plugin.
                            parseContent(pluginModel.getAppId(), mResourceManager.getInstallPath(appModel, pluginModel));
                        }

                        public void onFailed(int errorCode, String msg) {
                            RVLogger.w(LOG_TAG, "installPlugins onFailed " + errorCode + ", " + msg);
                            // Nothing was installed, so prepare and parse are reported done and
                            // setup ends without content.
                            onPrepareDone();
                            onParseDone();
                        }

                        public void onSingleFailed(PluginModel plugin, int errorCode, String errorMsg) {
                        }
                    });
                }
            });
        }

        public void onFailed(int errorCode, String msg) {
            RVLogger.w(LOG_TAG, "onFailed " + errorCode + " " + msg);
            onPrepareDone();
            onParseDone();
        }

        /**
         * Per-plugin failures are not acted on here; only onFailed ends setup early.
         */
        public void onSingleFailed(PluginModel plugin, int errorCode, String errorMsg) {
        }
    }
}
