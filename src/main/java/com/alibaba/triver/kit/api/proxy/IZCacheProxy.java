/*
 * Contract for the zcache package layer. It covers switching it on by app key, resolving mini app
 * file paths locally or remotely, updating and removing remote packs, and syncing sub-process
 * config.
 */
package com.alibaba.triver.kit.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

public interface IZCacheProxy extends Proxiable {

    /**
     * Every method here is marked with the SYNC executor type.
     */
    @ThreadType(ExecutorType.SYNC)
    void setConfig(boolean open, String appkey);

    @ThreadType(ExecutorType.SYNC)
    String getMiniAppFilePath(String appId, String page);

    @ThreadType(ExecutorType.SYNC)
    String getMiniAppFilePathRemote(String appId, String page);

    @ThreadType(ExecutorType.SYNC)
    boolean isZCacheOpenByAppKey(String appKey);

    /**
     * This overload takes only the app model, and the next one also takes a plugin model.
     */
    @ThreadType(ExecutorType.SYNC)
    void updatePackRemoteDiscOnly(final AppModel appModel);
    @ThreadType(ExecutorType.SYNC)
    void updatePackRemoteDiscOnly(final AppModel appModel, PluginModel pluginModel);
    /**
     * 更新zcache包资源
     */
    @ThreadType(ExecutorType.SYNC)
    Bundle updatePackRemote(String appKey, String version, final int type);

    @ThreadType(ExecutorType.SYNC)
    void syncSubProcessConfig();

    @ThreadType(ExecutorType.SYNC)
    void removeAZCacheRemote(String appId);

}
