/*
 * Intercepts the steps of an app's prepare pipeline to record launch monitoring and to steer how
 * app info is fetched. init builds the entry info from the start params and puts a shared
 * LaunchMonitorData into the scene params. after(SETUP) picks the update mode: either a forced
 * synchronous load or a strategy from AppInfoCenter. after(UPDATE) merges launch params, rejects
 * unknown engine types, and either starts a flow-limit check or sends the data-prefetch message.
 * before(START) acts on that limit result, and after(START) may start background refreshes. Every
 * callback reads the fields that init sets, so init must run first; AppPerformance carries the
 * timings through the scene params as a Parcelable.
 */
package com.alibaba.triver.resource;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.ipc.IpcServerUtils;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.error.TriverErrors;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.request.footprint.AddFootprintClient;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AppPrepareChecker:
 * 1. get appInfo
 */
public class AppPrepareChecker implements StepInterceptor {
    /**
     * Set in init and read by every other callback, which use its start params, scene params, app
     * model and update mode.
     */
    private PrepareContext mPrepareContext;
    /**
     * Filled in across the SETUP, UPDATE and START steps; after(UPDATE) puts it into the scene
     * params under "appInfoPerformance".
     */
    private AppPerformance mAppPerformance;
    /**
     * Set only in the last branch of after(SETUP), so it stays null whenever a synchronous load
     * was forced; after(START) compares it with ASYNC_LOAD.
     */
    private AppInfoStrategy mMainRequestStrategy;
    /**
     * Created only in after(UPDATE) when a flow limit is needed; a non-null value moves the
     * prefetch message from after(UPDATE) to before(START).
     */
    private AppLimitChecker mAppLimitChecker;
    /**
     * The same instance is put into the scene params under "appMainMonitorData" in init, and each
     * step adds its points to it.
     */
    private LaunchMonitorData mMonitorData;

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        // "appStart" is the first monitor point, added before any step callback can add its own.
        mPrepareContext = prepareContext;
        mAppPerformance = new AppPerformance();
        mMonitorData = new LaunchMonitorData();
        mMonitorData.addPoint("appStart");
        if (mPrepareContext != null) {
            mPrepareContext.getSceneParams().putParcelable("appMainMonitorData", mMonitorData);
        }
        Bundle startParams = mPrepareContext.getStartParams();
        String chInfo = startParams.getString("chInfo");
        String isShop = startParams.getString("isShop");

        // "_name" and "_logo" become the title and icon; chInfo and isShop are always put into
        // extraInfo, even when null, while "_frame_type" is added only when present.
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.title = startParams.getString("_name");
        entryInfo.iconUrl = startParams.getString("_logo");
        String frameType = startParams.getString("_frame_type");
        String loadingParams = startParams.getString("loadingParams");
        entryInfo.extraInfo = new JSONObject();
        entryInfo.extraInfo.put("chInfo", chInfo);
        if (frameType != null) {
            entryInfo.extraInfo.put("_frame_type", frameType);
        }
        entryInfo.extraInfo.put("isShop", isShop);
        // Empty or absent loadingParams are skipped; otherwise the value is parsed as a JSON
        // object with fastjson, which throws on malformed text, so a bad value fails init.
        if (!TextUtils.isEmpty(loadingParams)) {
            entryInfo.extraInfo.put("appLoadingConfig", JSON.parseObject(loadingParams));
        }
        mPrepareContext.setEntryInfo(entryInfo);
    }

    @Override
    public void onGetAppInfo(AppModel appModel) {
    }

    @Override
    public boolean onError(PrepareException exception, PrepareController controller) {

        if (controller instanceof LaunchPrepareController) {
            PrepareStep step = ((LaunchPrepareController)controller).getCurrentPrepareStep();
            if (step == null) {
                return false;
            }

            // Collects the identifiers for the launch pointer; each one stays null when the
            // context, app model, info model or template config is missing.
            Bundle startParams = null;
            String appId = null;
            String version = null;
            String appModelVersion = null;
            String templateId = null;
            if(mPrepareContext!=null){
                startParams = mPrepareContext.getStartParams();
                appId = mPrepareContext.getAppId();
                if (mPrepareContext.getAppModel() != null) {
                    version = mPrepareContext.getAppModel().getAppVersion();
                    if (mPrepareContext.getAppModel().getAppInfoModel() != null) {
                        appModelVersion = mPrepareContext.getAppModel().getAppInfoModel().getDeveloperVersion();
                        if (mPrepareContext.getAppModel().getAppInfoModel().getTemplateConfig() != null) {
                            templateId = mPrepareContext.getAppModel().getAppInfoModel().getTemplateConfig().getTemplateId();
                        }
                    }
                }
            }

            // For an UPDATE failure, TriverErrors maps the raw code and message under the step
            // name "UPDATE". It then commits an appInfoFinish pointer with status 0.0, writes a
            // remote error log and closes the AppInfoStage trace that before(SETUP) opened.
            if (step.getType() == StepType.UPDATE) {
                String errorCode = null;
                String errorMessage = null;
                if (exception != null) {
                    errorCode = exception.getCode();
                    errorMessage = exception.getMessage();
                }
                TriverErrors.ErrorWrapper appInfoError = TriverErrors.mapError(StepType.UPDATE.name(), errorCode, errorMessage);
                errorCode = appInfoError.errorCode;
                errorMessage = appInfoError.errorMsg;

                TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build().setAppId(appId).setVersion(version).setDeveloperVersion(appModelVersion).setTemplateId(templateId).setStage("appInfoFinish").setStatus(0.0).setStartParams(startParams).setErrorCode(errorCode).setErrorMsg(errorMessage).create();
                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(triverLaunchPointer);
                RemoteLogUtils.errorLog("Triver/Launch/AppInfo", "APP_INFO_FAIL", AppManagerUtils.getSessionId(startParams), appId, errorCode, errorMessage, null);

                if (mPrepareContext != null) {
                    TROpenTraceUtils.finishStage("AppInfoStage", RVMain.getAppRecord(AppManagerUtils.getStartTokenByScene(mPrepareContext.getSceneParams())));
                }
            } else if (step.getType() == StepType.OFFLINE) {
                String errorCode = null;
                String errorMessage = null;
                if (exception != null) {
                    errorCode = exception.getCode();
                    errorMessage = exception.getMessage();
                }
            }
        }
        return false;
    }

    @Override
    public boolean before(PrepareStep step, PrepareController controller) {
        // The SETUP start time pairs with mainInfoEndTime, set at the end of after(UPDATE), to
        // give the logged app-info cost.
        if (step.getType() == StepType.SETUP) {
            mAppPerformance.mainInfoStartTime = SystemClock.elapsedRealtime();
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("AppPrepare", "Start prepare");
            if (mMonitorData != null) {
                mMonitorData.addPoint("appInfoStart");
            }
            // When the context is absent, appId falls back to "" and startParams to null; status
            // 1.0 marks this pointer as the start of the app-info stage.
            String appId = mPrepareContext != null ? mPrepareContext.getAppId() : "";
            Bundle startParams = mPrepareContext != null ? mPrepareContext.getStartParams() : null;
            TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build().setAppId(appId).setStage("appInfoStart").setStartParams(startParams).setStatus(1.0).create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(triverLaunchPointer);
            RemoteLogUtils.eventLog("Triver/Launch/AppInfo", "APP_INFO_START", "", appId, null);

            if (mPrepareContext != null) {
                // Opens the AppInfoStage trace, which is closed either by after(UPDATE) on success
                // or by onError for an UPDATE failure.
                TROpenTraceUtils.startStage("AppInfoStage", RVMain.getAppRecord(AppManagerUtils.getStartTokenByScene(mPrepareContext.getSceneParams())));
            }
        } else if (step.getType() == StepType.OFFLINE) {
            if (mMonitorData != null) {
                mMonitorData.addPoint("packageRequestStart");
            }
        } else if (step.getType() == StepType.START) {
            // Runs only if after(UPDATE) started a limit check. An error result, with a non-null
            // controller, moves the pipeline to error with the converted limit result; this is the
            // only place in before that returns true.
            if (mAppLimitChecker != null) {
                JSONObject resultJson = mAppLimitChecker.getResultSync();
                if (AppLimitChecker.isError(resultJson) && controller != null) {
                    controller.moveToError(AppLimitChecker.json2LimitResult(resultJson));
                    return true;
                }
                // When the limit check passes, the prefetch message is sent here because
                // after(UPDATE) skipped it when it created the checker. This way each launch that
                // reaches START sends it from exactly one of the two places.
                sendDataPrefetchMsg(mPrepareContext.getStartParams() != null ?
                        mPrepareContext.getStartParams().getString("ori_url") : null, mPrepareContext.getSceneParams().getLong("startToken"));
            }
        }
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController controller) {
        // SETUP decides the update mode before the UPDATE step fetches app info.
        if (step.getType() == StepType.SETUP) {

            Bundle startParams = mPrepareContext.getStartParams();
            boolean needForceUpdate = false;
            String forceUpdateReason = "";
            // A forced load is chosen when chInfo is "brandzone_public", or when the remote switch
            // is open and forceUpdate is "true". If both hold, the reason reads "forceUpdate is
            // true. SYNC_FORCE!", because the second check overwrites the first.
            if (startParams != null) {
                String chInfo = startParams.getString("chInfo");
                //Brand public scenario forces a synchronous request
                if ("brandzone_public".equals(chInfo)) {
                    needForceUpdate = true;
                    forceUpdateReason = "chInfo is brandzone_public. SYNC_FORCE!";
                }
                if (!TROrangeController.closeAppInfoForceUpdate()) {
                    String forceUpdateSettig = startParams.getString("forceUpdate");
                    // Link to open scene, support to force update
                    if ("true".equals(forceUpdateSettig)) {
                        needForceUpdate = true;
                        forceUpdateReason = "forceUpdate is true. SYNC_FORCE!";
                    }
                }

            }

            // A forced load sets SYNC_FORCE and marks request_scene as "syncload".
            // mMainRequestStrategy stays null, so after(START) never logs an async update in this
            // case.
            if (needForceUpdate) {
                mPrepareContext.updateMode = UpdateMode.SYNC_FORCE;
                RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", forceUpdateReason, "AppInfo", mPrepareContext.getAppId(), null, null);
                mAppPerformance.mainInfoStrategy = AppInfoStrategy.SYNC_LOAD.getName();
                if (startParams != null) {
                    startParams.putString("request_scene", "syncload");
                }
            } else if (mPrepareContext.updateMode == UpdateMode.SYNC_FORCE) {
                mAppPerformance.mainInfoStrategy = AppInfoStrategy.SYNC_LOAD.getName();
                if (startParams != null) {
                    startParams.putString("request_scene", "syncload");
                }
            } else {
                // Otherwise AppInfoCenter picks a strategy from the app id and the queried
                // version, and its name is passed on in the start params as "mainRequestStrategy".
                mMainRequestStrategy = AppInfoCenter.checkAppInfo(mPrepareContext.getAppId(), mPrepareContext.getAppInfoQuery().getVersion());

                if (mMainRequestStrategy != null) {
                    mAppPerformance.mainInfoStrategy = mMainRequestStrategy.getName();
                    RVLogger.d("AriverTriver:appInfoCenter", "appInfoStrategy:" + mMainRequestStrategy.getName());
                    //notify core 
                    if (startParams != null) {
                        startParams.putString("mainRequestStrategy", mMainRequestStrategy.getName());
                    }
                }

                // Only SYNC_LOAD upgrades the mode to SYNC_FORCE. Any other strategy, including
                // null, takes the else branch and logs that app info comes from cache.
                if (mMainRequestStrategy == AppInfoStrategy.SYNC_LOAD) {
                    mPrepareContext.updateMode = UpdateMode.SYNC_FORCE;
                    if (startParams != null) {
                        startParams.putString("request_scene", "syncload");
                    }
                } else {
                    String flowMsg = "get appInfo from cache. request appId:" + mPrepareContext.getAppId() + " version:" 
                            + mPrepareContext.getAppInfoQuery().getVersion();
                    RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", flowMsg, "AppInfo", mPrepareContext.getAppId(), null, null);

                }
            }

            AppInfoQuery appInfoQuery = mPrepareContext.getAppInfoQuery();
            // Any scene other than ONLINE sets deleteFileWhenExit, and any scene other than ONLINE
            // or TRIAL also sets forceCloseKeepAliveWhenExit. For example, TRIAL sets only the
            // first flag and ONLINE sets neither.
            if (appInfoQuery != null) {
                if (appInfoQuery.getScene() != AppInfoScene.ONLINE) {
                    mPrepareContext.getSceneParams().putBoolean("deleteFileWhenExit", true);
                    if (appInfoQuery.getScene() != AppInfoScene.TRIAL) {
                        mPrepareContext.getSceneParams().putBoolean("forceCloseKeepAliveWhenExit", true);
                    }
                }

            }

            // The logged strategy is null when AppInfoCenter returned none and no sync load was
            // forced.
            JSONObject strategyLog = new JSONObject();
            strategyLog.put("appInfoStrategy", mAppPerformance.mainInfoStrategy);
            if (mMonitorData != null) {
                mMonitorData.addExtras(strategyLog);
            }
            String appId = mPrepareContext != null ? mPrepareContext.getAppId() : "";
            RemoteLogUtils.eventLog("Triver/Launch/AppInfo", "APP_INFO_STRATEGY", AppManagerUtils.getSessionId(startParams), appId, strategyLog);

        } else if (step.getType() == StepType.UPDATE) {
            // ori_url and startToken are read first for the prefetch message; Bundle.getLong gives
            // 0 when startToken is absent.
            String oriUrl = mPrepareContext.getStartParams() != null ?
                    mPrepareContext.getStartParams().getString("ori_url") : null;
            long startToken = mPrepareContext.getSceneParams().getLong("startToken");
            AppModel appModel = mPrepareContext.getAppModel();
            if (appModel != null && appModel.getExtendInfos() != null) {
                // The launchParams object from the extend infos is merged into the start params,
                // and a merged appxRouteFramework of "YES" is then set back to "NO" when
                // TROrangeController rejects the switch for this app model.
                JSONObject settingObj = appModel.getExtendInfos().getJSONObject("launchParams");
                if (settingObj != null) {
                    ParamUtils.mergeParams(mPrepareContext.getStartParams(), settingObj);
                    //appxRouteFramework=YES is reset when the app can't switch to appx NG
                    if ("YES".equalsIgnoreCase(settingObj.getString("appxRouteFramework"))
                            && !TROrangeController.canSwitchToAppxNg(appModel)) {
                        mPrepareContext.getStartParams().putString("appxRouteFramework", "NO");
                    }

                    // This check runs after the merge, so launch params merged from the app model
                    // can change its outcome.
                    if (TRiverUtils.isAppx2(mPrepareContext.getStartParams())
                            && TROrangeController.enableAppXNGSubPkg()) {
                        appModel.getExtendInfos().put("appxNgSoloPackageType", 1);
                    }
                }
            }

            if (appModel != null && appModel.getExtendInfos() != null) {
                String engineTypeStr = appModel.getExtendInfos().getString("engineType");
                // An engine type that strToType cannot map ends the step with error code 2111. The
                // return skips the limit check, prefetch, timing, the finish pointer and the trace
                // close; the check is skipped entirely when extend infos are null.
                EngineType engineType = EngineType.strToType(engineTypeStr);
                if (engineType == null) {
                    Map<String, String> unSupportEngines = new HashMap<>();
                    UpdateAppException updateAppException = new UpdateAppException("2111", "UNSUPPORT_ENGINE_TYPE", unSupportEngines);
                    controller.moveToError(new PrepareException(updateAppException.getCode(), updateAppException.getMessage(), updateAppException));
                    return false;
                } else {
                    // The mapped engine name goes into the scene params as is, and into the
                    // monitor extras in lower case.
                    mPrepareContext.getSceneParams().putString("engineType", engineType.name());
                    if (mMonitorData != null) {
                        mMonitorData.addExtra("engineType", engineType.name().toLowerCase());
                    }
                    String sessionId = AppManagerUtils.getSessionId(mPrepareContext.getStartParams());
                    JSONObject eventLogJLO = new JSONObject();
                    eventLogJLO.put("engineType", engineType);
                    RemoteLogUtils.eventLog("Triver/Core", "APP_INFO_ENGINE_TYPE", sessionId, mPrepareContext.getAppId(), eventLogJLO);
                }
            }

            // A flow-limit check starts only when the remote switch is open and the app sets
            // needFlowLimit; the prefetch message is then deferred to before(START). Otherwise it
            // is sent immediately.
            if (!TROrangeController.closeAppLimit() && appModel != null && appModel.getExtendInfos() != null && appModel.getExtendInfos().getBooleanValue("needFlowLimit")) {
                mAppLimitChecker = new AppLimitChecker();
                mAppLimitChecker.startCheck(mPrepareContext.getAppId());
            } else {
                sendDataPrefetchMsg(oriUrl, startToken);
            }

            // forceAsyncUpdate overwrites the "mainRequestStrategy" that SETUP wrote into the
            // start params with ASYNC_LOAD, but mMainRequestStrategy itself is left unchanged.
            if (appModel != null && appModel.getExtendInfos() != null && appModel.getExtendInfos().getBooleanValue("forceAsyncUpdate")) {
                Bundle startParams = mPrepareContext.getStartParams();
                if (startParams != null) {
                    startParams.putString("mainRequestStrategy", AppInfoStrategy.ASYNC_LOAD.getName());
                }
            }

            // Marks the end of the app-info stage; the debug line below logs this minus
            // mainInfoStartTime in milliseconds of elapsed realtime.
            mAppPerformance.mainInfoEndTime = SystemClock.elapsedRealtime();
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("AppPrepare", "End appInfo");

            mPrepareContext.getSceneParams().putParcelable("appInfoPerformance", mAppPerformance);

            //triver performance
            RVLogger.d("AriverTriver:appInfoCenter", "appInfoCost:" + (mAppPerformance.mainInfoEndTime - mAppPerformance.mainInfoStartTime));
            // Gathers the same identifiers as onError, so the success and failure pointers for
            // appInfoFinish carry matching fields.
            Bundle startParams = null;
            String appId = null;
            String version = null;
            String appModelVersion = null;
            String templateId = null;
            if(mPrepareContext!=null){
                startParams = mPrepareContext.getStartParams();
                appId = mPrepareContext.getAppId();
                if (mPrepareContext.getAppModel() != null) {
                    version = mPrepareContext.getAppModel().getAppVersion();
                    if (mPrepareContext.getAppModel().getAppInfoModel() != null) {
                        appModelVersion = mPrepareContext.getAppModel().getAppInfoModel().getDeveloperVersion();
                        if (mPrepareContext.getAppModel().getAppInfoModel().getTemplateConfig() != null) {
                            templateId = mPrepareContext.getAppModel().getAppInfoModel().getTemplateConfig().getTemplateId();
                        }
                    }
                }
            }
            if (mMonitorData != null) {
                mMonitorData.addPoint("appInfoFinish");
            }
            // Status 1.0 marks success, paired with the 0.0 pointer that onError commits for a
            // failed UPDATE.
            TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build().setAppId(appId).setVersion(version).setDeveloperVersion(appModelVersion).setTemplateId(templateId).setStage("appInfoFinish").setStartParams(startParams).setStatus(1.0).create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(triverLaunchPointer);
            RemoteLogUtils.eventLog("Triver/Launch/AppInfo", "APP_INFO_SUCCESS", AppManagerUtils.getSessionId(startParams), appId, null);

            if (mPrepareContext != null) {
                TROpenTraceUtils.finishStage("AppInfoStage", RVMain.getAppRecord(AppManagerUtils.getStartTokenByScene(mPrepareContext.getSceneParams())));
            }

            // The footprint is added only for non-widget apps whose extend infos enable it, and
            // only when the common config group has footprint_enable "true". A null or empty group
            // ends the step early, but this is already the last action of UPDATE.
            AppModel latestAppModel = mPrepareContext.getAppModel();
            if(latestAppModel != null && !TRiverUtils.isWidget(latestAppModel)){
                JSONObject extendInfos = latestAppModel.getExtendInfos();
                if(extendInfos != null
                        && extendInfos.getBooleanValue("footPrintEnable")){
                    IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
                    Map<String, String> commonConfig = configProxy.getConfigsByGroup("group_windmill_common");
                    if (commonConfig == null || commonConfig.isEmpty()) {
                        return false;
                    }
                    if(TextUtils.equals(commonConfig.get("footprint_enable"), "true")){
                        AddFootprintClient.addFootPrint(mPrepareContext.getAppId(),mPrepareContext.getStartParams());
                    }
                }
            }
        } else if (step.getType() == StepType.OFFLINE) {
            // OFFLINE adds the packageRequestFinish point, which pairs with packageRequestStart
            // from before(OFFLINE).
            String appId = null;
            String version = null;
            String appModelVersion = null;
            String templateId  = null;
            Bundle startParams = null;
            if(mPrepareContext!=null){
                startParams = mPrepareContext.getStartParams();
                appId = mPrepareContext.getAppId();
                if (mPrepareContext.getAppModel() != null) {
                    version = mPrepareContext.getAppModel().getAppVersion();
                    if (mPrepareContext.getAppModel().getAppInfoModel() != null) {
                        appModelVersion = mPrepareContext.getAppModel().getAppInfoModel().getDeveloperVersion();
                        if (mPrepareContext.getAppModel().getAppInfoModel().getTemplateConfig() != null) {
                            templateId = mPrepareContext.getAppModel().getAppInfoModel().getTemplateConfig().getTemplateId();
                        }
                    }
                }
            }
            if (mMonitorData != null) {
                mMonitorData.addPoint("packageRequestFinish");
            }
        } else if (step.getType() == StepType.START) {
            // START records packageReadyTime. The closeAppInfoUpdateOptimization switch gates both
            // background refreshes here: with it on, app info is refreshed for ASYNC_LOAD and the
            // package refresh runs; with it off, neither runs from this method.
            mAppPerformance.packageReadyTime = SystemClock.elapsedRealtime();
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("AppPrepare", "End prepare");
            boolean closeCenterOptimization = TROrangeController.closeAppInfoUpdateOptimization();
            // The async-update flow log is written for ASYNC_LOAD whatever the switch value.
            if (mMainRequestStrategy == AppInfoStrategy.ASYNC_LOAD) {
                String flowMsg = "Async update appId:" + mPrepareContext.getAppId() + " version:" + mPrepareContext.getAppInfoQuery().getVersion();
                RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", flowMsg, "AppInfo", mPrepareContext.getAppId(), null, null);
                if (closeCenterOptimization) {
                    asyncUpdateAppInfo();
                }
            }
            if (closeCenterOptimization) {
                asyncUpdateAppx();
            }
        }
        return false;
    }

    /**
     * Bundles the app model, the url, the start token and the start params with subtype 1, and
     * sends them over IPC to the client for this app id and token with message type 17.
     */
    private void sendDataPrefetchMsg(String url, long startToken) {
        Bundle params = new Bundle();
        params.putInt("customServerMsgSubtype", 1);
        params.putParcelable("appInfo", mPrepareContext.getAppModel());
        params.putString("url", url);
        params.putLong("startToken", startToken);
        params.putBundle("startParams", mPrepareContext.getStartParams());
        IpcServerUtils.sendMsgToClient(mPrepareContext.getAppId(), startToken, 17, params);
    }

    /**
     * Asynchronously updates the appInfo of the current app
     */
    private void asyncUpdateAppInfo() {
        // Runs on the IDLE executor, and every exception is caught and logged, so a failed refresh
        // never reaches the prepare pipeline.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateAppParam updateAppParam = new UpdateAppParam(mPrepareContext.getAppId(), null);
                    // A forced update that reuses the current update mode, query scene and start
                    // params.
                    updateAppParam.setForce(true);
                    updateAppParam.setUpdateMode(mPrepareContext.updateMode);
                    updateAppParam.setQueryScene(mPrepareContext.getAppInfoQuery().getScene());
                    updateAppParam.setExtras(mPrepareContext.getStartParams());

                    Map<String, String> requestApps = new HashMap<>();
                    // A non-online scene pins the queried version and an online scene asks for any
                    // version; for example, a trial query for version 1.2.0 requests {appId:
                    // "1.2.0"}.
                    if (!mPrepareContext.getAppInfoQuery().isOnlineScene()) {
                        requestApps.put(mPrepareContext.getAppId(), mPrepareContext.getAppInfoQuery().getVersion());
                    } else {
                        requestApps.put(mPrepareContext.getAppId(), "*");
                    }

                    updateAppParam.setRequestApps(requestApps);

                    IAppUpdater miniAppUpdater = AppUpdaterFactory.createUpdater(mPrepareContext.getAppId(), mPrepareContext.getStartParams());
                    // When no updater is created the refresh is silently skipped; both callbacks
                    // only log the outcome.
                    if (miniAppUpdater != null) {
                        miniAppUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
                            @Override
                            public void onSuccess(List<AppModel> updateApps) {
                                RVLogger.d("AriverTriver:AppInfoCenter", mPrepareContext.getAppId() + " async update success!");
                            }

                            @Override
                            public void onError(UpdateAppException exception) {
                                RVLogger.e("AriverTriver:AppInfoCenter", mPrepareContext.getAppId() + " async update error!");
                            }
                        });
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverTriver:AppInfoCenter", mPrepareContext.getAppId() + " async update error!", e);
                }
            }
        });
    }

    /**
     * Asynchronously update the appx package
     */
    private void asyncUpdateAppx() {
        AppInfoStrategy appxInfoStrategy;
        // Asks AppInfoCenter for the strategy of app id "66666692" at any version and records its
        // name in appxStrategy when one is returned.
        appxInfoStrategy = AppInfoCenter.checkAppInfo("66666692", "*");
        if (appxInfoStrategy != null) {
            mAppPerformance.appxStrategy = appxInfoStrategy.getName();
            RVLogger.d("AriverTriver:appInfoCenter", "appxInfoStrategy:" + appxInfoStrategy.getName());
        }

        // Only the NONE strategy skips the background prepare; a null strategy still runs it.
        if (appxInfoStrategy != AppInfoStrategy.NONE) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResourceUtils.prepare("66666692", "*", false, mPrepareContext.getStartParams(), new PackageInstallCallback() {
                            @Override
                            public void onResult(boolean success, String errorMsg) {
                                if (success) {
                                    RVLogger.d("AriverTriver:appInfoCenter", "appx async update success!");
                                } else {
                                    RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!");
                                }
                            }
                        });
                    } catch (Exception e) {
                        RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!", e);
                    }
                }
            });
        }
    }

    /**
     * Timing and strategy record that travels in the scene params. The times come from
     * SystemClock.elapsedRealtime and stay 0 for stages not reached.
     */
    public static class AppPerformance implements android.os.Parcelable {
        public String mainInfoStrategy;
        public long mainInfoStartTime;
        public long mainInfoEndTime;
        public String appxStrategy;
        public long packageReadyTime;

        public AppPerformance() {

        }

        /**
         * Reads three longs and then two strings, in exactly the order writeToParcel writes them;
         * changing one side without the other corrupts every field.
         */
        protected AppPerformance(Parcel in) {
            mainInfoStartTime = in.readLong();
            mainInfoEndTime = in.readLong();
            packageReadyTime = in.readLong();
            mainInfoStrategy = in.readString();
            appxStrategy = in.readString();
        }

        /**
         * Parcelable requires this CREATOR to rebuild instances, and arrays of them, from a
         * Parcel.
         */
        public static final Creator<AppPerformance> CREATOR = new Creator<AppPerformance>() {
            @Override
            public AppPerformance createFromParcel(Parcel in) {
                return new AppPerformance(in);
            }

            @Override
            public AppPerformance[] newArray(int size) {
                return new AppPerformance[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mainInfoStartTime);
            dest.writeLong(mainInfoEndTime);
            dest.writeLong(packageReadyTime);
            dest.writeString(mainInfoStrategy);
            dest.writeString(appxStrategy);
        }
    }
}
