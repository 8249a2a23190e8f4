/*
 * Reacts to an app's model being loaded by starting preloads and recording launch data.
 * onGetAppInfo first schedules widget preloads that depend only on the model. Then, if setNode has
 * supplied a still-live App, it schedules the mix-engine preload, marks launch points and forwards
 * the model to the app's track parameter manager. setNode must run before onGetAppInfo for these
 * app-dependent steps to happen.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.resource.api.extension.AppModelInitPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.container.TriverTrackParamManager;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 加载完应用信息后，预加载后续可能需要的步骤，并做数据埋点预处理
 */
public class OnGetAppInfoExtension implements AppModelInitPoint, NodeAware<App> {

    private WeakReference<App> mApp;

    @Override
    public void onGetAppInfo(AppModel appInfoModel) {
        // The widget 2 and widget 3 checks are independent, so a model passing both schedules both
        // preloads; neither needs the App reference.
        if (TRiverUtils.isWidget2(appInfoModel)) {
            PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.WIDGET_V2_START, null);
        }

        if (TRiverUtils.isWidget3(appInfoModel)) {
            PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.WIDGET_V3_START, null);
        }

        if (null != mApp) {
            App app = mApp.get();
            // The App is held weakly. Once it is collected the remaining steps are skipped, but
            // the widget preloads above have already been scheduled.
            if (app == null) {
                return;
            }
            if (TRiverUtils.isMixEngine(appInfoModel)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("app", app);
                param.put("appModel", appInfoModel);
                PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.MIX_ENGINE_START, param);
            }
            LaunchMonitorData data = LaunchMonitorUtils.getSubMonitorData(app);
            if (data != null) {
                // Marked in this order so the app info phase ends where the package request phase
                // begins.
                data.addPoint("appInfoFinish");
                data.addPoint("packageRequestStart");
            }

            TriverTrackParamManager manager = app.getData(TriverTrackParamManager.class);
            if (manager != null) {
                manager.onGetAppInfo(app, appInfoModel);
            }
        }
    }

    @Override
    public void setNode(WeakReference<App> app) {
        mApp = app;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }
}
