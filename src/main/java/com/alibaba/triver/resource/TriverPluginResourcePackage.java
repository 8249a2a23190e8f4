/*
 * Plugin package that turns verification on only when the registered plugin resource manager is a
 * BasicPluginResourceManager. When verification fails, it removes the plugin's cached ZCache
 * entry, named by the parsed main file and the plugin's "cacheInfo" JSON from its extend info.
 * Successful parses are left entirely to the base class.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.PluginResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.zcache.ZCache;

public class TriverPluginResourcePackage extends PluginResourcePackage {
    private static final String TAG = "TriverPluginResourcePac";
    private ResourceContext mResourceContext;
    private PluginModel mPluginModel;

    /**
     * The plugin model is kept because onVerifyError reads "cacheInfo" from its extend info rather
     * than from the parse context.
     */
    public TriverPluginResourcePackage(AppModel appModel, PluginModel pluginModel, ResourceContext context) {
        super(appModel, pluginModel, context);
        mResourceContext = context;
        mPluginModel = pluginModel;
    }

    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        super.beforeParsePackage(parseContext);
        // With any other registered plugin manager, verification stays off for this parse.
        parseContext.needVerify = RVProxy.get(RVPluginResourceManager.class) instanceof BasicPluginResourceManager;
    }

    @Override
    protected void onParsePackageSuccess(ParseContext parseContext) {
        super.onParsePackageSuccess(parseContext);
    }

    @Override
    protected void onVerifyError(ParseFailedException e) {
        // Removal is skipped when the plugin model, its extend info or "cacheInfo" is null. Any
        // exception during cleanup is logged as an error, not rethrown.
        super.onVerifyError(e);
        try {
            if (mPluginModel != null) {
                if (e != null) {
                    String.valueOf(e.getCode());
                    e.getMessage();
                }
                RVLogger.e(TAG, "Remove onVerify Error Plugin = " + mPluginModel);
                JSONObject extInfo = mPluginModel.getExtendInfo();
                if (extInfo != null) {
                    JSONObject cacheInfo = extInfo.getJSONObject("cacheInfo");
                    if (cacheInfo != null) {
                        ZCache.removeACache(e.getParseContext().mainFileName, cacheInfo.toJSONString());
                    }
                }
            }
        } catch (Exception ee) {
            RVLogger.e(TAG, ee);
        }
    }
}
