/*
 * When the main process receives this point for a MINIAPP engine type, it requests an update of
 * the Appx framework packages. AppInfoCenter's strategies decide which of the two ids are
 * requested. The requested ids go into one forced update. Each returned model is handed to the
 * IZCacheProxy disk-only pack update. Nothing is requested when TROrangeController reports Appx
 * updates closed.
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

public class AppxUpdateExtension implements OnAppDestroyPoint {
    @Override
    public void onReceiveInMainProcess(Bundle startParams, Bundle sceneParams) {
        EngineType engineType = EngineType.getEngineType(sceneParams);
        if (engineType == EngineType.MINIAPP) {
            asyncUpdateAppx(startParams);
        }
    }

    /**
     * 异步更新Appx
     */
    private void asyncUpdateAppx(Bundle startParms) {
        if (TROrangeController.closeAppxUpdate()){
            return;
        }
        // Strategies are only logged here when they are non-null.
        final AppInfoStrategy appxInfoStrategy = AppInfoCenter.checkAppInfo("66666692", "*");
        if (appxInfoStrategy != null) {
            RVLogger.d("AriverTriver:appInfoCenter", "appxInfoStrategy:" + appxInfoStrategy.getName());
        }

        final AppInfoStrategy appx2InfoStrategy = AppInfoCenter.checkAppInfo("68687209", "*");
        if (appx2InfoStrategy != null) {
            RVLogger.d("AriverTriver:appInfoCenter", "appx2InfoStrategy:" + appx2InfoStrategy.getName());
        }

        List<String> appIds = new ArrayList<String>();

        // Only NONE excludes an id, so a null strategy still keeps its id in the request.
        if (appxInfoStrategy != AppInfoStrategy.NONE) {
            appIds.add("66666692");
        }
        if (appx2InfoStrategy != AppInfoStrategy.NONE) {
            appIds.add("68687209");
        }

        if (appIds.size() > 0) {
            // The first requested id becomes the request's primary id, and requestApps maps every
            // requested id to "*". For example, both ids are sent when neither strategy is NONE.
            final UpdateAppParam updateAppParam = new UpdateAppParam(appIds.get(0), "*");
            Map<String, String> requestApps = new HashMap<>();
            for (String appId : appIds) {
                requestApps.put(appId, "*");
            }
            updateAppParam.setRequestApps(requestApps);
            updateAppParam.setForce(true);
            // The caller's own start params bundle receives the request_scene entry, since it is
            // reused rather than copied. A new Bundle is made only when none was passed.
            Bundle extras = startParms;
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("request_scene", "asyncload");
            updateAppParam.setExtras(extras);
            updateAppParam.setUpdateMode(UpdateMode.SYNC_FORCE);
            // The updater is picked by the first Appx id even when only the second id is
            // requested.
            IAppUpdater updater = AppUpdaterFactory.createUpdater("66666692", startParms);
            if (updater == null) {
                RVLogger.e("AriverRes:ResourceUtils", "cannot find app updater for 66666692!!!");
                return;
            }
            updater.updateApp(updateAppParam, new UpdateAppCallback() {
                @Override
                public void onSuccess(List<AppModel> updatedApps) {
                    // A null list is ignored silently. A null entry is logged as an error, while
                    // the other models still go to the ZCache update when the proxy is present.
                    if (updatedApps != null) {
                        for (AppModel appModel : updatedApps) {
                            if (appModel != null) {
                                RVLogger.d("AriverTriver:appInfoCenter", appModel.getAppId() + " appx async update success!");
                                IZCacheProxy izCacheProxy = RVProxy.get(IZCacheProxy.class, true);
                                if (izCacheProxy != null) {
                                    izCacheProxy.updatePackRemoteDiscOnly(appModel);
                                }
                            } else {
                                RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!");
                            }
                        }
                    }
                }

                @Override
                public void onError(UpdateAppException exception) {
                    // Failures are only logged; nothing is retried here.
                    RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!");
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
