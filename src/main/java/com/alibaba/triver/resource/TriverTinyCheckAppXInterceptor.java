/*
 * Adjusts the AppX framework check that runs while a launch is prepared. It skips the SDK version
 * check for anything not using the MINIAPP engine. It records "appxCheckStart"/"appxCheckFinish"
 * points in the main launch monitor around the check and its update callbacks. It reads the
 * minimum framework version from the container launch params. The context saved by init is what
 * the update callbacks use for monitoring, so init must run before them.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.integration.resource.interceptor.TinyCheckAppXInterceptor;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.utils.CommonUtils;

public class TriverTinyCheckAppXInterceptor extends TinyCheckAppXInterceptor {
    
    /**
     * Set by init. While it is null, the update callbacks skip their monitor points but still run
     * the rest of their logic.
     */
    private PrepareContext prepareContext;
    
    @Override
    public void init(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        super.init(prepareContext, prepareCallback);
        this.prepareContext = prepareContext;
    }
    
    @Override
    protected boolean notNeedCheckSdkVersion(PrepareContext prepareContext) {
        // A null context counts as not needing the check.
        if (prepareContext == null) {
            return true;
        }
        AppModel appModel = prepareContext.getAppModel();
        // A missing model or extend info is treated like a non-MINIAPP engine; only MINIAPP defers
        // to the base rule.
        if (appModel == null || appModel.getExtendInfos() == null
                || EngineType.strToType(appModel.getExtendInfos().getString("engineType")) != EngineType.MINIAPP) {
            //非 MINIAPP 引擎类型不检查SDK版本
            return true;
        }
        return super.notNeedCheckSdkVersion(prepareContext);
    }
    
    @Override
    public boolean checkAppxMinVersion(final PrepareContext prepareContext) {
        // A null context fails the check without any monitoring.
        if (prepareContext == null) {
            return false;
        }
        LaunchMonitorData monitorData = LaunchMonitorUtils.getMainMonitorData(prepareContext.getSceneParams());
        if (monitorData != null) {
            monitorData.addPoint("appxCheckStart");
        }
        boolean result = super.checkAppxMinVersion(prepareContext);
        // The finish point is recorded here only on a pass; a failed check records just the start
        // point in this method.
        if (result && monitorData != null) {
            monitorData.addPoint("appxCheckFinish");
        }
        return result;
    }
    
    @Override
    public void onUpdateSuccess(boolean isCheckPass) {
        PrepareContext prepareContext = this.prepareContext;
        if (prepareContext != null) {
            LaunchMonitorData monitorData = LaunchMonitorUtils.getMainMonitorData(prepareContext.getSceneParams());
            if (monitorData != null) {
                monitorData.addPoint("appxCheckFinish");
            }
        }
        super.onUpdateSuccess(isCheckPass);
    }
    
    @Override
    public void onUpdateFail(boolean isCheckPass) {
        PrepareContext prepareContext = this.prepareContext;
        if (prepareContext != null) {
            LaunchMonitorData monitorData = LaunchMonitorUtils.getMainMonitorData(prepareContext.getSceneParams());
            if (monitorData != null) {
                monitorData.addPoint("appxCheckFinish");
            }
        }
        // The base class always receives false, whatever isCheckPass is. Example: with the switch
        // on and isCheckPass true, the failed update is swallowed and the base is not called.
        if (CommonUtils.closeAppxForceUndateError()) {
            //仅在appx校验未通过时交给父类处理更新失败
            if (!isCheckPass) {
                super.onUpdateFail(false);
            }
        } else {
            //始终交给父类处理更新失败
            super.onUpdateFail(false);
        }
    }
    
    
    @Override
    public String getAppxMinFrameworkVersionFromPackage(AppModel mainPackage, boolean useAppXNg) {
        if (mainPackage == null) {
            return null;
        }
        ContainerModel containerInfo = mainPackage.getContainerInfo();
        if (containerInfo == null) {
            return null;
        }
        String appxMinFrameworkVersion;
        // useAppXNg picks "minAppxNgVersion", otherwise "minAppxVersion". Null is returned when
        // the model or its container info is missing.
        if (useAppXNg) {
            appxMinFrameworkVersion = JSONUtils.getString(containerInfo.getLaunchParams(), "minAppxNgVersion");
        } else {
            appxMinFrameworkVersion = JSONUtils.getString(containerInfo.getLaunchParams(), "minAppxVersion");
        }
        return appxMinFrameworkVersion;
    }
    
}
