/*
 * When the main process receives this point for a WIDGET engine type, it requests an update of the
 * widget framework packages. AppInfoCenter's strategies decide which of the three framework ids
 * are requested. The requested ids go into one forced update. Each returned model, and then each
 * of its plugins, goes to the IZCacheProxy disk-only pack update. Nothing is requested when
 * TROrangeController reports Appx updates closed.
 */
package com.alibaba.triver.miniapp.appx;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.point.OnAppDestroyPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetFrameworkUpdateExtension implements OnAppDestroyPoint {
    @Override
    public void onReceiveInMainProcess(Bundle startParams, Bundle sceneParams) {
        EngineType engineType = EngineType.getEngineType(sceneParams);
        // Mini app engines are ignored here; only WIDGET triggers the framework update.
        if (engineType == EngineType.WIDGET) {
            asyncUpdateWidgetFramework(startParams);
        }
    }

    /**
     * 异步更新小部件
     */
    private void asyncUpdateWidgetFramework(Bundle startParms) {
        if (TROrangeController.closeAppxUpdate()){
            return;
        }
        // Each strategy is logged only when non-null. The check itself runs for all three ids
        // whether or not logging happens.
        final AppInfoStrategy widgetFrameworkV1Strategy = AppInfoCenter.checkAppInfo("3000000051480571", "*");
        if (widgetFrameworkV1Strategy != null) {
            RVLogger.d("AriverTriver:appInfoCenter", "widgetFrameworkV1Strategy:" + widgetFrameworkV1Strategy.getName());
        }

        final AppInfoStrategy widgetFrameworkV2Strategy = AppInfoCenter.checkAppInfo("3000000050943074", "*");
        if (widgetFrameworkV2Strategy != null) {
            RVLogger.d("AriverTriver:appInfoCenter", "widgetFrameworkV2Strategy:" + widgetFrameworkV2Strategy.getName());
        }

        final AppInfoStrategy widgetFrameworkV3Strategy = AppInfoCenter.checkAppInfo("3000000059492345", "*");
        if (widgetFrameworkV3Strategy != null) {
            RVLogger.d("AriverTriver:appInfoCenter", "widgetFrameworkV2Strategy:" + widgetFrameworkV3Strategy.getName());
        }

        List<String> frameworkIds = new ArrayList<>();

        // Only NONE excludes an id, so a null strategy keeps it. Ids are added in the order V1,
        // V2, V3, so the first one not excluded becomes the primary id.
        if (widgetFrameworkV1Strategy != AppInfoStrategy.NONE) {
            frameworkIds.add("3000000051480571");
        }

        if (widgetFrameworkV2Strategy != AppInfoStrategy.NONE) {
            frameworkIds.add("3000000050943074");
        }

        if (widgetFrameworkV3Strategy != AppInfoStrategy.NONE) {
            frameworkIds.add("3000000059492345");
        }

        if (frameworkIds.size() > 0) {

            // The primary id plus requestApps, with every requested id mapped to "*", describe the
            // single batched request.
            final UpdateAppParam updateAppParam = new UpdateAppParam(frameworkIds.get(0), "*");

            Map<String, String> requestApps = new HashMap<>();
            for (String appId : frameworkIds) {
                requestApps.put(appId, "*");
            }
            updateAppParam.setRequestApps(requestApps);
            updateAppParam.setForce(true);
            // The caller's start params bundle is reused, so it gains the request_scene entry. A
            // new Bundle is made only when none was passed.
            Bundle extras = startParms;
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("request_scene", "asyncload");
            updateAppParam.setExtras(extras);
            updateAppParam.setUpdateMode(UpdateMode.SYNC_FORCE);
            // The updater is chosen by the V1 id whatever ids are actually requested.
            IAppUpdater updater = AppUpdaterFactory.createUpdater("3000000051480571", startParms);
            if (updater == null) {
                RVLogger.e("AriverRes:ResourceUtils", "cannot find app updater for 3000000051480571!!!");
                return;
            }
            updater.updateApp(updateAppParam, new UpdateAppCallback() {
                @Override
                public void onSuccess(List<AppModel> updatedApps) {
                    // Unlike the Appx handler, a null list is logged before returning.
                    if (updatedApps == null) {
                        RVLogger.e("AriverTriver:appInfoCenter", "widget framework async update error, widgetAppInfos return null!");
                        return;
                    }
                    for (AppModel appModel : updatedApps) {
                        if (appModel == null) {
                            RVLogger.e("AriverTriver:appInfoCenter", "widget framework async update error, appModel is null!");
                            continue;
                        }
                        // The proxy is looked up for each model. When it is absent, that model and
                        // its plugins are skipped and the loop moves on.
                        IZCacheProxy izCacheProxy = RVProxy.get(IZCacheProxy.class, true);
                        if (izCacheProxy == null) {
                            RVLogger.e("AriverTriver:appInfoCenter", "widget framework async update error, izCacheProxy is null!");
                            continue;
                        }
                        izCacheProxy.updatePackRemoteDiscOnly(appModel);
                        RVLogger.d("AriverTriver:appInfoCenter", appModel.getAppId() + " widget framework async update success!");
                        // After the framework pack, every plugin listed in the model's app info
                        // gets its own disk-only update. A null plugin list ends the work for that
                        // model.
                        List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
                        if (plugins == null) {
                            continue;
                        }
                        for (PluginModel pluginModel : plugins) {
                            izCacheProxy.updatePackRemoteDiscOnly(appModel, pluginModel);
                        }
                    }

                }

                @Override
                public void onError(UpdateAppException exception) {
                    // Failures are only logged; no retry or fallback follows.
                    RVLogger.e("AriverTriver:appInfoCenter", "widget framework async update error!");
                }
            });
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
