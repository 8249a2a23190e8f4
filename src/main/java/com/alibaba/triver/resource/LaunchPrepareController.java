/*
 * Drives the launch preparation steps of a mini app on top of BasePrepareController. The
 * constructor binds the prepare context and callback and sets the step interceptors: the app
 * prepare checker every time, the appx interceptor unless CommonUtils switches it off, and the
 * local-debug interceptor in debug builds. When app info arrives, its display fields are copied
 * into the entry info, which is then stored in the context. Errors go through the base handling
 * first and are then passed to the prepare callback.
 */
package com.alibaba.triver.resource;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.prepare.controller.BasePrepareController;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.resource.debug.LocalDebugInterceptor;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchPrepareController extends BasePrepareController {

    private static final String TAG = "Ariver:LaunchPrepareController";

    private static final String APP_INFO_EMPTY_URL = "https://render.alipay.com/p/s/tinyapperror/?appId=%s&errorCode=%d";

    private static final int NORMAL_ERROR_CODE = 1001;

    private static final int DEBUG_ERROR_CODE = 50002;

    private AtomicBoolean firstMoveToNext = new AtomicBoolean(true);

    private PrepareContext mPrepareContext;

    public LaunchPrepareController(PrepareContext context, PrepareCallback callback) {
        bindContext(context, callback);
        mPrepareContext = context;

        // The interceptors are kept in the order they are added: the prepare checker first, then
        // the optional appx and local-debug interceptors.
        List<StepInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new AppPrepareChecker());
        if (!CommonUtils.closeAppxForceUndate()) {
            interceptors.add(new TriverTinyCheckAppXInterceptor());
        }
        if (CommonUtils.isApkDebug()) {
            interceptors.add(new LocalDebugInterceptor());
        }
        setInterceptors(interceptors);
    }

    @Override
    public void onGetAppInfo(AppModel appModel) {
        super.onGetAppInfo(appModel);

        // Without app info, the entry info is left unchanged.
        if (appModel.getAppInfoModel() == null) {
            return;
        }

        // Reuses the entry info already in the prepare context when there is one, so fields not
        // set below keep their values; otherwise it starts from an empty EntryInfo.
        EntryInfo entryInfo = mPrepareContext.getEntryInfo();
        if(entryInfo == null){
            entryInfo = new EntryInfo();
        }
        // The alias takes priority over the name as the title, and an empty alias falls back to
        // the name.
        if (!TextUtils.isEmpty(appModel.getAppInfoModel().getAlias())) {
            entryInfo.title = appModel.getAppInfoModel().getAlias();
        } else {
            entryInfo.title = appModel.getAppInfoModel().getName();
        }
        entryInfo.iconUrl = appModel.getAppInfoModel().getLogo();
        entryInfo.slogan = appModel.getAppInfoModel().getDesc();
        if (entryInfo.extraInfo == null) {
            entryInfo.extraInfo = new JSONObject();
        }
        if (appModel.getExtendInfos() != null) {
            // The extend infos are stored as a clone under extendInfo, and their appLoadingConfig
            // object, when present, is also cloned into its own key; without extend infos the
            // extendInfo key is set to null.
            entryInfo.extraInfo.put("extendInfo", appModel.getExtendInfos().clone());

            JSONObject appLoadingConfig = appModel.getExtendInfos().getJSONObject("appLoadingConfig");
            if(appLoadingConfig != null){
                entryInfo.extraInfo.put("appLoadingConfig", appLoadingConfig.clone());
            }
        } else {
            entryInfo.extraInfo.put("extendInfo", null);
        }
        // Stores the updated entry info so later steps see the app's title, icon and slogan.
        context.setEntryInfo(entryInfo);
    }

    public PrepareStep getCurrentPrepareStep(){
        // Returns the step the base controller is currently running.
        return currentExecutingStep;
    }

    @Override
    public void moveToError(PrepareException exception) {
        super.moveToError(exception);
        // The base error handling runs first; then the callback, if one is bound, receives the
        // prepare data together with the exception.
        if (callback != null) {
            callback.prepareFail(context.getPrepareData(), exception);
        }
    }

}
