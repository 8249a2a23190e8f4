/*
 * Chooses the resource package object used for a mini app's main package and for each of its
 * plugins. In a debuggable build whose scene params carry a "debugInfo" entry, the main package is
 * a LocalDebugResource. Otherwise it is a TriverResourcePackage. Plugins always get a
 * TriverPluginResourcePackage, and the init and finalize hooks do nothing.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.resource.debug.LocalDebugResource;
import com.alibaba.triver.utils.CommonUtils;

import java.util.Set;

public class PackageQueryExtension implements PackageQueryPoint {
    @Override
    public void onInitialized() {

    }
    
    @Override
    public ResourcePackage getMainPackage(ResourceContext context) {
        // All three checks must pass, in order. A build that is not debuggable, null scene params
        // or a missing "debugInfo" value each fall through to the normal package.
        if (CommonUtils.isApkDebug() && context.getSceneParams() != null && context.getSceneParams().getSerializable("debugInfo") != null) {
            return new LocalDebugResource(context.getAppId(), context);
        }
        return new TriverResourcePackage(context);
    }
    
    @Override
    public ResourcePackage createPluginPackage(AppModel appModel, PluginModel pluginModel, ResourceContext context) {
        return new TriverPluginResourcePackage(appModel, pluginModel, context);
    }
    
    @Override
    public Set<ResourcePackage> getResourcePackages(ResourceContext context) {
        return null;
    }
    
    @Override
    public void onFinalized() {
    
    }
}
