/*
 * Handles two bridge calls for a mini app: registering for update notifications and restarting it
 * to apply an update. registerUpdateManager rejects calls with no app id and embedded apps or
 * views. It then runs updateAppInfo, which queries online app info in two cases: when the start
 * params name async load as the request strategy, or when the stored info for the app id reports a
 * newer publish. Each outcome reaches dealAppInfoResult, which sends a checkForUpdate global event
 * with hasUpdate, and when the fetched model's package is not yet available it downloads that
 * package and reports updateReady or updateFailed. The start params Bundle is state shared across
 * calls: it supplies the strategy and is rewritten after a successful async fetch.
 */
package com.alibaba.triver.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.List;

/**
 * 小程序更新的Bridge代理
 * 提供注册小程序更新事件的API {@link #registerUpdateManager(App, JSONObject)}
 */
public class TriverAppUpdateBridgeExtension implements BridgeExtension {

    /**
     * HAS_UPDATE is a key inside the checkForUpdate payload; the other three constants are the
     * global event names sent to the mini app.
     */
    private final static String HAS_UPDATE = "hasUpdate";
    private final static String ON_CHECK_FOR_UPDATE = "checkForUpdate";
    private final static String ON_UPDATE_READY = "updateReady";
    private final static String ON_UPDATE_FAILED = "updateFailed";

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * 注册触发小程序更新的回调
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse registerUpdateManager(@BindingNode(value = App.class) App app, @BindingRequest JSONObject params) {
        // A missing app or an empty app id is refused before any update work or event.
        if (app == null || TextUtils.isEmpty(app.getAppId())) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        final TinyApp tinyApp = new TriverAppWrapper(app);
        if (tinyApp.isEmbedApp() || tinyApp.isEmbedView()) {
            // 如果是内嵌的小程序,是不能做更新的
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        //注册通知更新的地方
        updateAppInfo(tinyApp);

        // SUCCESS only means the check was started; its outcome reaches the mini app as global
        // events from dealAppInfoResult, either during updateAppInfo or later from the updater
        // callback.
        return BridgeResponse.SUCCESS;
    }

    /**
     * 触发小程序更新应用
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse applyUpdate(@BindingNode(value = App.class) App app) {
        if (app == null || TextUtils.isEmpty(app.getAppId())) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        final TinyApp tinyApp = new TriverAppWrapper(app);
        // Applying is done purely by restarting the wrapped app; no update state is checked, so
        // the restart happens even if no updateReady event was ever sent.
        tinyApp.restart();
        return BridgeResponse.SUCCESS;
    }

    /**
     * 异步请求小程序更新信息，如果有最新版本则下载
     */
    private void updateAppInfo(final TinyApp app) {
        try {
            final Bundle startParams = app.getStartParams();
            final String appId = app.getAppId();
            // Without start params, or in mini app debug mode, the mini app is told hasUpdate
            // false and no query is made.
            if (startParams == null || CommonUtils.isMiniAppDebug(startParams)) {
                dealAppInfoResult(false, null, app);
                return;
            }
            //使用StartParams来传递是否已经异步加载过
            String strategy = startParams.getString("mainRequestStrategy");
            boolean isCacheExpired = false;

            // The local expiry check runs only when the strategy is not async load; with async
            // load the online query is made regardless of stored info.
            if (!AppInfoStrategy.ASYNC_LOAD.getName().equals(strategy)) {
                // A missing stored record leaves isCacheExpired false, so the flow ends with
                // hasUpdate false unless async load is requested.
                AppInfoDao dao = AppInfoStorage.getInstance().selectInfoById(appId, "*");
                if (dao != null) {
                    isCacheExpired = AppInfoConfigUtils.isAppHasNewPublish(dao.appInfo, null, dao.lastRequestTimeStamp);
                }
            }

            //非异步加载且没有新发布时直接返回
            if (!AppInfoStrategy.ASYNC_LOAD.getName().equals(strategy) && !isCacheExpired) {
                // Example: strategy absent and the stored record not reporting a new publish, so a
                // checkForUpdate event with hasUpdate false is sent at once.
                dealAppInfoResult(false, null, app);
            } else {
                UpdateAppParam updateParam = new UpdateAppParam(appId, "*");
                // The request is forced, asynchronous and uses the online query scene, with the
                // start params as extras.
                updateParam.setForce(true);
                updateParam.setUpdateMode(UpdateMode.ASYNC);
                updateParam.setQueryScene(AppInfoScene.ONLINE);
                updateParam.setExtras(startParams);
                // Marks the request scene in the start params, which are also handed to the
                // updater factory on the next line.
                startParams.putString("request_scene", "asyncload");
                IAppUpdater updater = AppUpdaterFactory.createUpdater(appId, startParams);
                // When the factory returns null, no checkForUpdate event is sent for this
                // registration.
                if (updater != null) {
                    updater.updateApp(updateParam, new UpdateAppCallback() {
                        @Override
                        public void onSuccess(List<AppModel> appModels) {
                            if (appModels != null) {
                                AppModel tempModel = null;
                                // Takes the first model whose app id matches this app; models for
                                // any other id in the list are ignored.
                                for (AppModel model : appModels) {
                                    if (TextUtils.equals(appId, model.getAppId())) {
                                        tempModel = model;
                                        break;
                                    }
                                }

                                if (tempModel != null) {
                                    RVLogger.d("AriverTriver:TriverAppUpdateBridgeExtension", appId + " async update success!");
                                    //标记已异步更新完成
                                    startParams.putString("mainRequestStrategy", AppInfoStrategy.ALREADY_ASYNC_LOAD.getName());
                                    dealAppInfoResult(true, tempModel, app);
                                } else {
                                    RVLogger.e("AriverTriver:TriverAppUpdateBridgeExtension", appId + " async update error!");
                                    dealAppInfoResult(false, null, app);
                                }
                            } else {
                                // A null model list is reported the same way as no update.
                                dealAppInfoResult(false, null, app);
                            }
                        }

                        @Override
                        public void onError(UpdateAppException e) {
                            RVLogger.e("AriverTriver:AppInfoCenter", appId + " async update error!", e);
                            // Updater errors reach the mini app only as hasUpdate false; the
                            // exception is just logged.
                            dealAppInfoResult(false, null, app);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions thrown before the async callback are only logged, and in that case no
            // event is sent.
            RVLogger.e("AriverTriver async update error!", e);
        }
    }

    /**
     * @param modelExists 是否已经成功拉取回来终态appModel
     * @param appModel    使用到的终态appModel，这里是通知用的
     * @param app         为了通知小程序更新而传递，业务无需关心
     */
    private void dealAppInfoResult(boolean modelExists, final AppModel appModel, final TinyApp app) {
        JSONObject data = new JSONObject();
        if (!modelExists) {
            data.put(HAS_UPDATE, false);
            app.sendGlobalEvent(ON_CHECK_FOR_UPDATE, data);
        } else {
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            // A fetched model counts as an update only when its package is not available locally;
            // if it already is, hasUpdate false is sent even though a model was returned.
            if (!resourceManager.isAvailable(appModel)) {
                data.put(HAS_UPDATE, true);
                app.sendGlobalEvent(ON_CHECK_FOR_UPDATE, data);

                //直接下载更新包
                DownloadInstallCallback tempDownloadCallback = new DownloadInstallCallback(appModel, true, true, new PackageInstallCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        JSONObject installResp = new JSONObject();

                        if (success) {
                            installResp.put("success", true);
                            app.sendGlobalEvent(ON_UPDATE_READY, installResp);
                        } else {
                            installResp.put("success", false);
                            app.sendGlobalEvent(ON_UPDATE_FAILED, installResp);
                        }
                    }
                });

                // The download starts after checkForUpdate with hasUpdate true has been sent, so
                // the mini app sees the check result before any ready or failed event.
                resourceManager.downloadApp(appModel, true, tempDownloadCallback);
            } else {
                data.put(HAS_UPDATE, false);
                app.sendGlobalEvent(ON_CHECK_FOR_UPDATE, data);
            }
        }
    }

}
