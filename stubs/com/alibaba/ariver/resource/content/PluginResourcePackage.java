package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

/** Stand-in for the Ariver kernel's plugin package (outside host program, not fetched): a plugin of an app. */
public class PluginResourcePackage extends BaseResourcePackage {
    private final AppModel mAppModel;
    private final PluginModel mPluginModel;

    public PluginResourcePackage(AppModel appModel, PluginModel pluginModel, ResourceContext context) {
        super(pluginModel == null ? null : pluginModel.getAppId(), context);
        mAppModel = appModel;
        mPluginModel = pluginModel;
    }

    @Override
    public AppModel getAppModel() { return mAppModel; }
    public PluginModel getPluginModel() { return mPluginModel; }
}
