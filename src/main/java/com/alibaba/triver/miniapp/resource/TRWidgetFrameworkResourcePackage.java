/*
 * Resource package for a widget framework app. After the normal setup, it sets up one
 * TRWidgetFrameworkPluginPackage for each plugin in the app info, each with a new ResourceContext
 * and in sync mode, and passes each package to an overridable hook.
 */
package com.alibaba.triver.miniapp.resource;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.content.NormalResourcePackage;

import java.util.List;

public class TRWidgetFrameworkResourcePackage extends NormalResourcePackage {
    public TRWidgetFrameworkResourcePackage(String packageAppId, ResourceContext resourceContext) {
        super(packageAppId, resourceContext);
    }

    @Override
    protected boolean canHotUpdate(String previousVersion) {
        // Hot update is allowed when nothing is loaded yet or the setup lock still holds a count
        // of one; once content exists and the lock has been counted down, it is refused.
        if (count() == 0 || mSetupLock.getCount() == 1) {
            RVLogger.d(getLogTag(), "canHotUpdate true because no content || mSetupLock.count() == 1");
            return true;
        }
        return false;
    }

    @Override
    public void setup(boolean sync) {
        super.setup(sync);

        if (getAppModel() != null && getAppModel().getAppInfoModel() != null) {
            List<PluginModel> pluginModels = getAppModel().getAppInfoModel().getPlugins();
            if (pluginModels == null) return;
            for (PluginModel pluginModel : pluginModels) {
                TRWidgetFrameworkPluginPackage widgetFrameworkPluginPackage = new TRWidgetFrameworkPluginPackage(
                        getAppModel(), pluginModel, new ResourceContext());
                // A sync setup can block this thread for up to five seconds per plugin, so three
                // uninstalled plugins can add about fifteen seconds of waiting.
                widgetFrameworkPluginPackage.setup(true);
                onEachPluginPackageSetup(widgetFrameworkPluginPackage);
            }
        }
    }

    @Override
    public boolean needWaitForSetup() {
        return true;
    }

    @Override
    protected boolean needWaitSetupWhenGet() {
        return true;
    }

    /**
     * Empty hook called after each plugin package finishes setup; subclasses override it to use
     * the package.
     */
    public void onEachPluginPackageSetup(TRWidgetFrameworkPluginPackage widgetFrameworkPluginPackage) {

    }
}
