/*
 * Places shared framework resource packages into the process-wide GlobalPackagePool and reads them
 * back. The two appx loaders check a preload switch and look up the app model for a fixed id
 * through RVAppInfoManager. The two widget framework loaders check their own switch and only need
 * the manager to be present. Each loader reuses a package of the right type already pooled under
 * its id; otherwise it creates one and adds it to the pool. Every loader catches any exception and
 * returns null, as it also does when a switch is off or a lookup fails, while the getters only
 * read the pool.
 */
package com.alibaba.triver.miniapp.preload.appx;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.miniapp.resource.TRWidgetFrameworkPluginPackage;
import com.alibaba.triver.miniapp.resource.TRWidgetFrameworkResourcePackage;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.resource.TriverAppx2ResourcePackage;
import com.alibaba.triver.utils.CommonUtils;

import java.io.Serializable;

public class AppxLoadUtils implements Serializable {

    public static TriverAppxResourcePackage loadAppxToGlobal() {
        try {
            // A closed preload switch returns null before any lookup, leaving the pool untouched.
            if (CommonUtils.closeAppxPreload()){
                return null;
            }
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            if (appInfoManager == null) {
                return null;
            }
            // The "*" version asks for any version of this id; if no model is found, nothing is
            // pooled and null is returned.
            AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make("66666692").version("*"));
            if (appModel == null) {
                return null;
            }
            ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
            // A missing entry, or one of another type, is replaced by a fresh package with a new
            // ResourceContext and added to the pool; an existing instance of the right type is
            // reused.
            if (!(resourcePackage instanceof TriverAppxResourcePackage)) {
                resourcePackage = new TriverAppxResourcePackage(new ResourceContext());
                GlobalPackagePool.getInstance().add(resourcePackage);
            }
            // The global current appx model is set from the looked-up model only when the pooled
            // package already reports a model of its own; either way the package is returned.
            if (((TriverAppxResourcePackage) resourcePackage).getAppModel() != null) {
                Triver.currentAppxModel = appModel;
                RVLogger.d("CurrentAppx", "current Appx version is " + appModel.getAppVersion());
            }
            return (TriverAppxResourcePackage) resourcePackage;
        } catch (Exception e) {
            RVLogger.e("AppxLoadUtils", "loadAppxToGlobal error", e);
            return null;
        }
    }

    /**
     * Same flow as loadAppxToGlobal under id 68687209 with the second package type, writing the
     * same Triver.currentAppxModel field, so whichever loader last runs this branch wins.
     */
    public static TriverAppx2ResourcePackage loadAppx2ToGlobal() {
        try {
            if (CommonUtils.closeAppxPreload()){
                return null;
            }
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            if (appInfoManager == null) {
                return null;
            }
            AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make("68687209").version("*"));
            if (appModel == null) {
                return null;
            }
            ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("68687209");
            if (!(resourcePackage instanceof TriverAppx2ResourcePackage)) {
                resourcePackage = new TriverAppx2ResourcePackage(new ResourceContext());
                GlobalPackagePool.getInstance().add(resourcePackage);
            }
            if (((TriverAppx2ResourcePackage) resourcePackage).getAppModel() != null) {
                Triver.currentAppxModel = appModel;
                RVLogger.d("CurrentAppx", "current Appx version is " + appModel.getAppVersion());
            }
            return (TriverAppx2ResourcePackage) resourcePackage;
        } catch (Exception e) {
            RVLogger.e("AppxLoadUtils", "loadAppxToGlobal error", e);
            return null;
        }
    }

    /**
     * No app model is looked up here; once the switch is open and the manager exists, the package
     * for this id is taken from the pool or created.
     */
    public static TRWidgetFrameworkResourcePackage loadWidgetFrameworkV2ToGlobal() {
        try {
            if (TROrangeController.closeWidgetFrameworkPreload()) {
                return null;
            }
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            if (appInfoManager == null) {
                return null;
            }
            ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("3000000050943074");
            if (!(resourcePackage instanceof TRWidgetFrameworkResourcePackage)) {
                // The anonymous subclass adds each plugin package to the global pool as it is set
                // up, so plugins become reachable by pool lookup alongside the framework package.
                resourcePackage = new TRWidgetFrameworkResourcePackage("3000000050943074", new ResourceContext()) {
                    @Override
                    public void onEachPluginPackageSetup(TRWidgetFrameworkPluginPackage trwfpp) {
                        //挨个的加
                        GlobalPackagePool.getInstance().add(trwfpp);
                    }
                };
                GlobalPackagePool.getInstance().add(resourcePackage);
            }
            return (TRWidgetFrameworkResourcePackage) resourcePackage;
        } catch (Exception e) {
            RVLogger.e("AppxLoadUtils", "load widget framework error", e);
            return null;
        }
    }


    /**
     * Same as the V2 loader under id 3000000059492345, honouring the same
     * closeWidgetFrameworkPreload switch.
     */
    public static TRWidgetFrameworkResourcePackage loadWidgetFrameworkV3ToGlobal() {
        try {
            if (TROrangeController.closeWidgetFrameworkPreload()) {
                return null;
            }
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            if (appInfoManager == null) {
                return null;
            }
            ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("3000000059492345");
            if (!(resourcePackage instanceof TRWidgetFrameworkResourcePackage)) {
                resourcePackage = new TRWidgetFrameworkResourcePackage("3000000059492345", new ResourceContext()) {
                    @Override
                    public void onEachPluginPackageSetup(TRWidgetFrameworkPluginPackage trwfpp) {
                        //挨个的加
                        GlobalPackagePool.getInstance().add(trwfpp);
                    }
                };
                GlobalPackagePool.getInstance().add(resourcePackage);
            }
            return (TRWidgetFrameworkResourcePackage) resourcePackage;
        } catch (Exception e) {
            RVLogger.e("AppxLoadUtils", "load widget framework error", e);
            return null;
        }
    }

    /**
     * Returns null when nothing is pooled under this id or the entry is of another type; it never
     * triggers a load.
     */
    public static TriverAppxResourcePackage getAppxPackageFromRAM() {
        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
        if (resourcePackage instanceof TriverAppxResourcePackage) {
            return (TriverAppxResourcePackage) resourcePackage;
        }
        return null;
    }

    public static TriverAppx2ResourcePackage getAppx2PackageFromRAM() {
        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("68687209");
        if (resourcePackage instanceof TriverAppx2ResourcePackage) {
            return (TriverAppx2ResourcePackage) resourcePackage;
        }
        return null;
    }


    /**
     * The result can be null either because no appx package is pooled or because the pooled
     * package holds no model.
     */
    public static AppModel getAppxModelFromRAM() {
        ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
        if (resourcePackage instanceof TriverAppxResourcePackage) {
            return ((TriverAppxResourcePackage) resourcePackage).getAppModel();
        }
        return null;
    }

}
