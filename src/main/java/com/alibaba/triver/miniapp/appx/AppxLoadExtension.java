/*
 * Before an app loads, makes sure the global package pool holds the framework resource package
 * that matches the app's engine type. Mini apps get one of two Appx packages, chosen by the
 * appxRouteFramework start parameter. Widgets get one of three widget framework packages, chosen
 * by TRiverUtils. In each branch a package is created and added when the pool lacks one of the
 * expected class. An existing package is rebuilt when its app model version differs from the one
 * RVAppInfoManager reports, but only if the running app records permit it. The mini app branch
 * then publishes the package's model as Triver.currentAppxModel.
 */
package com.alibaba.triver.miniapp.appx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.LongSparseArray;

import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.miniapp.resource.TRWidgetFrameworkPluginPackage;
import com.alibaba.triver.miniapp.resource.TRWidgetFrameworkResourcePackage;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.resource.TriverAppx2ResourcePackage;
import com.alibaba.triver.utils.CommonUtils;

/**
 * 无论appx还是appx2都需要走这里来挂载
 */
public class AppxLoadExtension implements AppLoadInterceptorPoint {

    private static final String TAG = "AppxLoadExtension";

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    /**
     * Only MINIAPP and WIDGET engine types are handled. Any other type mounts nothing, and result
     * is never touched.
     */
    @Override
    public void intercept(String appId, Bundle startParams, Bundle sceneParams, AppLoadResult result) {
        EngineType engineType = EngineType.getEngineType(sceneParams);
        if (engineType == EngineType.MINIAPP) {
            // Defaults to "NO" when there are no start params or the key is absent. Only an
            // explicit "YES", in any letter case, selects the Appx2 package.
            String flag = "NO";
            if (startParams != null) {
                flag = startParams.getString("appxRouteFramework", "NO");
            }

            if ("YES".equalsIgnoreCase(flag)) {
                ResourcePackage appx2Package = GlobalPackagePool.getInstance().getPackage("68687209");
                // The instanceof test also covers a null from the pool and a pooled package of
                // another class under this id.
                if (!(appx2Package instanceof TriverAppx2ResourcePackage)) {
                    appx2Package = new TriverAppx2ResourcePackage(new ResourceContext());
                    // In both places that create the Appx2 package, setup(true) runs before it is
                    // added to the pool.
                    appx2Package.setup(true);
                    GlobalPackagePool.getInstance().add(appx2Package);
                } else {
                    AppInfoQuery query = new AppInfoQuery("68687209");
                    AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(query);
                    if (appModel != null) {
                        TriverAppx2ResourcePackage appx2ResourcePackage = (TriverAppx2ResourcePackage) appx2Package;
                        AppModel pooledAppModel = appx2ResourcePackage.getAppModel();
                        // A rebuild needs both models present and different version strings.
                        // TextUtils.equals treats two nulls as equal.
                        if (pooledAppModel != null && !TextUtils.equals(pooledAppModel.getAppVersion(), appModel.getAppVersion())) {
                            LongSparseArray<RVAppRecord> appRecords = RVMain.getAppRecords();
                            // With at most one app record the package is rebuilt. With two or more
                            // records, or no record array at all, the pooled version stays until a
                            // later load.
                            if (appRecords != null && appRecords.size() <= 1) {
                                appx2Package = new TriverAppx2ResourcePackage(new ResourceContext());
                                appx2Package.setup(true);
                                GlobalPackagePool.getInstance().add(appx2Package);
                            }
                        }
                    }
                }

                // Debug builds show a toast through the UI executor, because a Toast has to be
                // made on a Looper thread such as the main thread.
                if (CommonUtils.isApkDebug()) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                        @Override
                        public void run() {
                            Context applicationContext = RVProxy.get(RVEnvironmentService.class)
                                    .getApplicationContext();
                            Toast.makeText(applicationContext, "成功挂载Appx2.0框架包",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // appx2Package is either newly built or has passed the instanceof test, so the
                // catch mainly guards getAppModel. A null model leaves Triver.currentAppxModel
                // unchanged.
                try {
                    AppModel appModel = ((TriverAppx2ResourcePackage) appx2Package).getAppModel();
                    if (appModel != null) {
                        Triver.currentAppxModel = appModel;
                        RVLogger.d(TAG, "current Appx2 version is " + appModel.getAppVersion());
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "getAppx2Version error", e);
                }
            } else {
                ResourcePackage appxPackage = GlobalPackagePool.getInstance().getPackage("66666692");
                if (!(appxPackage instanceof TriverAppxResourcePackage)) {
                    // Unlike the Appx2 branch, this package is added to the pool without a setup
                    // call.
                    appxPackage = new TriverAppxResourcePackage(new ResourceContext());
                    GlobalPackagePool.getInstance().add(appxPackage);
                } else {
                    AppInfoQuery query = new AppInfoQuery("66666692");
                    AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(query);
                    if (appModel != null) {
                        TriverAppxResourcePackage appxResourcePackage = (TriverAppxResourcePackage) appxPackage;
                        AppModel pooledAppModel = appxResourcePackage.getAppModel();
                        if (pooledAppModel != null) {
                            if (!TextUtils.equals(pooledAppModel.getAppVersion(), appModel.getAppVersion())) {
                                LongSparseArray<RVAppRecord> appRecords = RVMain.getAppRecords();
                                // Same rule as Appx2: the rebuild happens only when there is at
                                // most one app record.
                                if (appRecords != null && appRecords.size() <= 1) {
                                    appxPackage = new TriverAppxResourcePackage(new ResourceContext());
                                    GlobalPackagePool.getInstance().add(appxPackage);
                                }
                            }
                        }
                    }
                }

                try {
                    // Publishes the pooled or new Appx model as the current one, as the Appx2
                    // branch does.
                    AppModel appModel = ((TriverAppxResourcePackage) appxPackage).getAppModel();
                    if (appModel != null) {
                        Triver.currentAppxModel = appModel;
                        RVLogger.d(TAG, "current Appx version is " + appModel.getAppVersion());
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "getAppxVersion error", e);
                }
            }
        }

        if (engineType == EngineType.WIDGET) {
            // isWidget2 is tested before isWidget3, so when both hold, the first id wins. The last
            // id is the fallback when neither holds.
            if (TRiverUtils.isWidget2(startParams, sceneParams)) {
                AppxLoadExtension.loadWidgetFramework("3000000050943074");
            } else if (TRiverUtils.isWidget3(startParams, sceneParams)) {
                AppxLoadExtension.loadWidgetFramework("3000000059492345");
            } else {
                AppxLoadExtension.loadWidgetFramework("3000000051480571");
            }
        }
    }

    /**
     * Ensures the widget framework package for appId is pooled and up to date. Each newly built
     * package adds every plugin package handed to onEachPluginPackageSetup to the pool. The
     * framework package itself is added once setup(true) returns.
     */
    private static void loadWidgetFramework(String appId) {

        ResourcePackage frameworkPackage = GlobalPackagePool.getInstance().getPackage(appId);
        if (!(frameworkPackage instanceof TRWidgetFrameworkResourcePackage)) {
            frameworkPackage = new TRWidgetFrameworkResourcePackage(appId, new ResourceContext()) {
                @Override
                public void onEachPluginPackageSetup(TRWidgetFrameworkPluginPackage pluginPackage) {
                    GlobalPackagePool.getInstance().add(pluginPackage);
                }
            };
            frameworkPackage.setup(true);
            GlobalPackagePool.getInstance().add(frameworkPackage);
        } else {
            AppInfoQuery query = new AppInfoQuery(appId);
            AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(query);
            if (appModel != null) {
                TRWidgetFrameworkResourcePackage widgetPackage = (TRWidgetFrameworkResourcePackage) frameworkPackage;
                AppModel pooledAppModel = widgetPackage.getAppModel();
                if (pooledAppModel != null && !TextUtils.equals(pooledAppModel.getAppVersion(), appModel.getAppVersion())) {
                    // Unlike Appx, this check counts only widget records. The rebuild is refused
                    // once two widget apps are present.
                    if (canUpdateWidgetFramework()) {
                        RVLogger.e(TAG, "widget framework2 update , new version is = " + appModel.getAppVersion());
                        frameworkPackage = new TRWidgetFrameworkResourcePackage(appId, new ResourceContext()) {
                            @Override
                            public void onEachPluginPackageSetup(TRWidgetFrameworkPluginPackage pluginPackage) {
                                GlobalPackagePool.getInstance().add(pluginPackage);
                            }
                        };
                        frameworkPackage.setup(true);
                        GlobalPackagePool.getInstance().add(frameworkPackage);
                    }
                }
            }
        }
    }

    /**
     * Counts WIDGET-engine records, skipping null entries, and stops at two. For example, WIDGET,
     * MINIAPP, WIDGET, WIDGET reaches 2 at the third record, breaks before the fourth and returns
     * false. A missing record array returns true.
     */
    private static boolean canUpdateWidgetFramework() {
        //2个或以上的widget页面，不更新，等下次进入
        LongSparseArray<RVAppRecord> records = RVMain.getAppRecords();
        if (records == null) {
            return true;
        }
        int widgetCount = 0;
        for (int index = 0; index < records.size(); index++) {
            if (widgetCount >= 2) {
                break;
            }
            RVAppRecord record = records.valueAt(index);
            if (record != null) {
                EngineType type = EngineType.getEngineType(record.getSceneParams());
                if (type == EngineType.WIDGET) {
                    widgetCount++;
                }
            }
        }
        return !(widgetCount >= 2);
    }
}
