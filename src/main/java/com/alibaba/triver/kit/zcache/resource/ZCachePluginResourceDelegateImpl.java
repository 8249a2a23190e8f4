/*
 * Resolves plugin packages through ZCache. Each method first picks the plugin's new package URL
 * when TRiverUtils treats the host app as appx2, and its regular package URL otherwise.
 * Availability and install path are cache lookups by plugin app id and that URL. downloadApp runs
 * a synchronous ZCache pack update and then looks up the path, with an empty string meaning
 * failure. downloadAppAsync runs downloadApp on the URGENT_DISPLAY executor and reports the result
 * through the callback.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.resource.InnerPluginDownloadCallback;
import com.alibaba.triver.resource.PluginResourceDelegate;

import java.util.concurrent.Executor;

/**
 * zcache 插件包
 *
 */
public class ZCachePluginResourceDelegateImpl implements PluginResourceDelegate {

    private final static String TAG ="ZCachePluginResourceDelegateImpl";
    @Override
    public boolean isAvailable(AppModel appModel, PluginModel pluginModel) {
        if(pluginModel == null){
            return false;
        }
        String packUrl;
        // An empty URL from either getter makes the plugin unavailable.
        if(TRiverUtils.isAppx2(appModel)){
            packUrl = pluginModel.getNewPackageUrl();
        }else{
            packUrl = pluginModel.getPackageUrl();
        }
        if(TextUtils.isEmpty(packUrl)){
            return false;
        }
        // Availability means ZCache already holds a non-empty file path for this plugin.
        String res = ZCacheUtils.getZcacheFilePathRemote(pluginModel.getAppId(), packUrl, "");
        if (!TextUtils.isEmpty(res)) {
            RVLogger.d(TAG,pluginModel.getAppId() + " plugin isAvailable use zcache fallback");
            return true;
        }
        return false;
    }

    @Override
    public String downloadApp(AppModel appModel, PluginModel pluginModel) {
        if(pluginModel == null){
            return "";
        }
        String packUrl;
        if(TRiverUtils.isAppx2(appModel)){
            packUrl = pluginModel.getNewPackageUrl();
        }else{
            packUrl = pluginModel.getPackageUrl();
        }
        IZCacheProxy zCacheProxy = RVProxy.get(IZCacheProxy.class);
        Bundle bundle = zCacheProxy.updatePackRemote(packUrl, "", 6);

        // A missing bundle, a missing "error" entry, or a non-zero errCode all return an empty
        // string, which downloadAppAsync reports as a failure.
        if (bundle == null || bundle.get("error") == null || ((com.taobao.zcachecorewrapper.model.Error)bundle.get("error")).errCode != 0) {
            return "";
        }

        RVLogger.d(TAG,pluginModel.getAppId() + " downloadPlugin use zcache fallback succ.");

        // Even after a successful update this lookup may be empty, which the async caller also
        // treats as a failure.
        return ZCacheUtils.getZcacheFilePathRemote(pluginModel.getAppId(), packUrl, "");
    }

    @Override
    public String downloadAppAsync(final AppModel appModel, final PluginModel pluginModel, final InnerPluginDownloadCallback callback) {
        // The return value is always null; the result arrives only through the callback, which
        // must be non-null and is called on the executor's thread.
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        Executor executor = executorService.getExecutor(ExecutorType.URGENT_DISPLAY);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = downloadApp(appModel, pluginModel);
                if(TextUtils.isEmpty(path)) {
                    // Any empty path is reported with code 1, whatever the cause.
                    callback.onFailed(pluginModel, 1, "basic download failed");
                } else {
                    callback.onSuccess(pluginModel);
                }
            }
        });
        return null;
    }

    @Override
    public String getInstallPath(AppModel appModel, PluginModel pluginModel) {
        if(pluginModel == null){
            return null;
        }
        String packUrl;
        if(TRiverUtils.isAppx2(appModel)){
            packUrl = pluginModel.getNewPackageUrl();
        }else{
            packUrl = pluginModel.getPackageUrl();
        }
        if(TextUtils.isEmpty(packUrl)){
            return null;
        }
        // Returns null for a missing plugin or an empty URL; otherwise it returns the raw ZCache
        // lookup.
        return ZCacheUtils.getZcacheFilePathRemote(pluginModel.getAppId(), packUrl, "");
    }
}
