package com.alibaba.ariver.resource.prepare.controller;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ariver mini-app kernel's prepare controller (outside host program, not fetched): runs an app's
 * prepare steps in order (SETUP, UPDATE, OFFLINE, START), each between its interceptors' before and after (a before
 * that answers true skips the step's own work). SETUP looks up the app info kept on this device; UPDATE asks the
 * registered app updater for it when none is kept or the update is forced (SYNC_FORCE), gives it to
 * {@link #onGetAppInfo} and keeps the plugins it lists with the plugin resource manager. OFFLINE (packages) and START
 * do no work of their own here: the engine runs no JS. An error stops the steps.
 */
public class BasePrepareController extends com.alibaba.ariver.resource.api.prepare.PrepareController {
    protected com.alibaba.ariver.resource.api.prepare.PrepareContext context;
    protected com.alibaba.ariver.resource.api.prepare.PrepareStep currentExecutingStep;
    protected com.alibaba.ariver.resource.api.prepare.PrepareCallback callback;
    private List<StepInterceptor> mInterceptors = new ArrayList<>();
    private boolean mFailed;

    public void onGetAppInfo(com.alibaba.ariver.resource.api.models.AppModel appModel) {
        context.setAppModel(appModel);
        for (StepInterceptor interceptor : mInterceptors) {
            interceptor.onGetAppInfo(appModel);
        }
    }
    public void moveToError(com.alibaba.ariver.resource.api.prepare.PrepareException exception) {
        mFailed = true;
        for (StepInterceptor interceptor : mInterceptors) {
            interceptor.onError(exception, this);
        }
    }
    public void bindContext(com.alibaba.ariver.resource.api.prepare.PrepareContext context, com.alibaba.ariver.resource.api.prepare.PrepareCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    public void setInterceptors(java.util.List<com.alibaba.ariver.resource.api.prepare.StepInterceptor> interceptors) {
        mInterceptors = interceptors;
        for (StepInterceptor interceptor : interceptors) {
            interceptor.init(context, callback);
        }
    }

    @Override
    public boolean start() {
        for (StepType type : new StepType[]{StepType.SETUP, StepType.UPDATE, StepType.OFFLINE, StepType.START}) {
            currentExecutingStep = new PrepareStep(type);
            boolean intercepted = false;
            for (StepInterceptor interceptor : mInterceptors) {
                intercepted |= !mFailed && interceptor.before(currentExecutingStep, this);
            }
            if (!intercepted && !mFailed) {
                execute(type);
            }
            for (StepInterceptor interceptor : mInterceptors) {
                if (!mFailed) {
                    interceptor.after(currentExecutingStep, this);
                }
            }
            if (mFailed) {
                return false;
            }
        }
        return true;
    }

    private void execute(StepType type) {
        if (type == StepType.SETUP) {
            context.setAppModel(RVProxy.get(RVAppInfoManager.class).getAppModel(context.getAppInfoQuery()));
        } else if (type == StepType.UPDATE) {
            if (context.getAppModel() == null || context.updateMode == UpdateMode.SYNC_FORCE) {
                context.setAppModel(null);
                final UpdateAppException[] error = new UpdateAppException[1];
                IAppUpdater updater = AppUpdaterFactory.createUpdater(context.getAppId(), context.getStartParams());
                UpdateAppParam param = new UpdateAppParam(context.getAppId(), context.getAppInfoQuery().getVersion());
                param.setForce(true);
                param.setUpdateMode(context.updateMode);
                param.setQueryScene(context.getAppInfoQuery().getScene());
                param.setExtras(context.getStartParams());
                // the app updater answers on the calling thread when that is not the main thread
                updater.updateApp(param, new UpdateAppCallback() {
                    @Override
                    public void onSuccess(List<AppModel> apps) {
                        for (AppModel app : apps) {
                            if (context.getAppId().equals(app.getAppId())) {
                                context.setAppModel(app);
                            }
                        }
                    }

                    @Override
                    public void onError(UpdateAppException e) {
                        error[0] = e;
                    }
                });
                if (context.getAppModel() == null) {
                    moveToError(new PrepareException(error[0] == null ? "APP_INFO_EMPTY" : error[0].getCode(),
                            error[0] == null ? "no app info" : error[0].getMessage(), error[0]));
                    return;
                }
            }
            onGetAppInfo(context.getAppModel());
            if (context.getAppModel().getAppInfoModel() != null && context.getAppModel().getAppInfoModel().getPlugins() != null) {
                RVProxy.get(RVPluginResourceManager.class).savePluginModelList(context.getAppModel().getAppInfoModel().getPlugins());
            }
        }
    }
}
