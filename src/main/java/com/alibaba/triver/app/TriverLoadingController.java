/*
 * Drives the launch splash screen of a mini-app. It shows or refreshes the loading view and turns
 * a launch failure into either an error view or a delayed redirect to a downgrade URL. It hides
 * the loading view on exit. Every view operation goes through the IAppLoadProxy fetched in the
 * constructor and is given the view set by bindView. Calls made off the main thread are posted to
 * the UI executor. mStatus moves between WAITING, LOADING, ERROR and EXIT, but getStatus reports
 * LOADING whenever the proxy says the loading view is up. When the start params ask for it,
 * showError and exit broadcast the app's final status.
 */
package com.alibaba.triver.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.R;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.error.TriverErrors;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.point.InterceptShowErrorPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TriverLoadingController implements SplashView {

    private IAppLoadProxy mAppLoading;
    private App mApp;
    private Context mContext;
    private View mView;
    /**
     * When true, showLoading and update do nothing and backPressed returns false, so no splash is
     * ever drawn by this controller.
     */
    private boolean mHideAppLoading = false;
    /**
     * Copied into every EntryInfo built by getEntryInfo, so setLoadingType must run before
     * showLoading or update for the value to reach the view; it stays 0 until then.
     */
    private int mLoadingType;

    /**
     * Read from the start param needTargetAppStatus. When true, showError broadcasts "error" and
     * exit broadcasts "success" for this app id.
     */
    private boolean mNeedNotifyAppStatus = false;

    public TriverLoadingController(Context context, App app, boolean hideAppLoading) {
        if (mAppLoading == null) {
            mAppLoading = RVProxy.get(IAppLoadProxy.class);
        }
        mContext = context;
        mApp = app;
        mHideAppLoading = hideAppLoading;
        // The app must be non-null here because its start params are read without a check.
        Bundle bundle = app.getStartParams();
        if(bundle != null){
            mNeedNotifyAppStatus = bundle.getBoolean("needTargetAppStatus", false);
        }
    }

    private Status mStatus = Status.WAITING;

    public void setLoadingType(int type) {
        mLoadingType = type;
    }

    public void bindView(View view) {
        this.mView = view;
    }

    @Override
    public void showLoading(final EntryInfo loadingInfo) {
        if (mHideAppLoading) {
            return;
        }
        // If the loading view is already up, its content is refreshed through update instead of
        // showing a second one.
        if (!mAppLoading.isShowLoading(mView)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mAppLoading.showAppLoading(mView, new TriverAppWrapper(mApp),
                        getEntryInfo(loadingInfo));
            } else {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        mAppLoading.showAppLoading(mView, new TriverAppWrapper(mApp), getEntryInfo(loadingInfo));
                    }
                });
            }
            // The status becomes LOADING at once, even when the show itself was posted to the UI
            // thread and has not run yet.
            mStatus = Status.LOADING;
            RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create();
            remoteLogPoint.eventLog("Triver/Launch/Container", "APP_LOADING_SHOW_SUCCESS", AppManagerUtils.getSessionId(mApp), mApp, null);
        } else {
            update(loadingInfo);
        }
    }

    @Override
    public void update(final EntryInfo loadingInfo) {
        if (mHideAppLoading) {
            return;
        }
        // The entry info is built on the calling thread before posting, so the posted task only
        // touches the view.
        final com.alibaba.triver.kit.api.model.EntryInfo entryInfo = getEntryInfo(loadingInfo);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mAppLoading.updateAppInfo(mView, entryInfo);
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    mAppLoading.updateAppInfo(mView, entryInfo);
                }
            });
        }
    }

    @Override
    public void showError(String errorCode, String errorMsg, Map<String, String> extra) {
        // exceptionStage stays empty when extra is null, and is null when extra lacks the key.
        // Either way it goes to mapError.
        String exceptionStage = "";
        if (extra != null) {
            exceptionStage = extra.get("prepareExceptionStage");
        }
        // mapError may rewrite both code and message, and everything below uses the mapped values.
        TriverErrors.ErrorWrapper errorWrapper = TriverErrors.mapError(exceptionStage, errorCode, errorMsg);
        errorCode = errorWrapper.errorCode;
        errorMsg = errorWrapper.errorMsg;
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("errorCode", errorCode);
        errorInfo.put("errorMsg", errorMsg);
        // A second failure after the error state only logs and returns, before any monitor, view
        // or broadcast work.
        if (mStatus == Status.ERROR) {
            // 已经在展示错误，不应该再触发另一个showErrorAction
            if (mApp != null) {
                RVProxy.get(RVMonitor.class).errorLog("APP_LOADING_SHOW_ERROR_AGAIN", null, "AppLoading", mApp.getAppId(), null, errorInfo);
            }
            return;
        } else {
            if (mApp != null) {
                RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create();
                remoteLogPoint.errorLog("Triver/Launch/Container",
                        "APP_LOADING_SHOW_ERROR", AppManagerUtils.getSessionId(mApp), mApp, errorCode, errorMsg, null);
            }
        }
        // 如果错误信息不需要展示，文案修改成加载中重试
        if (!errorWrapper.needShowErrorMsg) {
            // Only the message is swapped for the localized wait text; the mapped error code is
            // kept and still reported.
            errorMsg = InternationalUtil.getString(mContext, R.string.triver_wait_title);
        }

        if (mApp != null) {
            String formattedCode = LaunchMonitorUtils.formatCode(errorCode);
            String formattedMsg = LaunchMonitorUtils.formatMessage(errorMsg);
            // Launch monitor data is reused if the app already holds it, otherwise created and
            // attached. It is then committed and the same code:message pair is set as a trace tag.
            LaunchMonitorData launchMonitorData = mApp.getData(LaunchMonitorData.class);
            if (launchMonitorData != null) {
                launchMonitorData.setErrorCode(formattedCode);
                launchMonitorData.setErrorMessage(formattedMsg);
            } else {
                launchMonitorData = new LaunchMonitorData();
                launchMonitorData.setErrorCode(formattedCode);
                launchMonitorData.setErrorMessage(formattedMsg);
                mApp.setData(LaunchMonitorData.class, launchMonitorData);
            }
            LaunchMonitorUtils.commitMonitorInSub(mApp);
            TROpenTraceUtils.setTag(mApp, "LAUNCH_ERROR", formattedCode + ":" + formattedMsg);

        }

        final ErrorInfo errorViewInfo = new ErrorInfo();
        errorViewInfo.errorCode = errorCode;
        // 错误信息最多保留16个字符
        errorViewInfo.errorMsg = (errorMsg != null && errorMsg.length() > 16) ? errorMsg.substring(0, 16) : errorMsg;

        // The interceptor gets the full, untruncated message and the original extra. Returning
        // true ends here without an error view or broadcast, and mStatus keeps its old value.
        InterceptShowErrorPoint interceptShowErrorPoint = ExtensionPoint.as(InterceptShowErrorPoint.class).node(mApp).create();
        if (interceptShowErrorPoint.interceptLaunchError(mApp, errorCode, errorMsg, extra)) {
            return;
        }
        // Each missing key leaves its view field null; later steps fill the title, subtitle and
        // button only where they are still empty or by error type.
        if (extra != null) {
            errorViewInfo.subTitle = extra.get("errorSubInfo");
            errorViewInfo.buttonText = extra.get("buttonText");
            errorViewInfo.buttonUrl = extra.get("buttonUrl");
            errorViewInfo.errorLogo = extra.get("errorLogo");
            errorViewInfo.errorTitle = extra.get("errorInfo");
            errorViewInfo.guideTip = extra.get("guideTip");
            errorViewInfo.guideTipUrl = extra.get("guideTipUrl");
            errorViewInfo.buttonType = extra.get("buttonType");

            final String downgradeUrl = extra.get("downgradeUrl");
            // Downgrade path: the status becomes ERROR first, so any later showError is only
            // logged. After 300 ms on the main thread the URL is opened, and 500 ms after that the
            // app exits. No error view is shown and no status broadcast is sent.
            if (!TextUtils.isEmpty(downgradeUrl)) {
                mStatus = Status.ERROR;
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String finalUrl = downgradeUrl;
                        // The share parameter is carried over only when removeShareUrl returns
                        // "add", ori_url has s_share_url and the downgrade URL lacks it. For
                        // example, a query a=1 becomes a=1&s_share_url=<value from ori_url>.
                        if (mApp != null && mApp.getStartParams() != null && "add".equals(CommonUtils.removeShareUrl())) {
                            String oriUrl = mApp.getStartParams().getString("ori_url");
                            if (!TextUtils.isEmpty(oriUrl)) {
                                Uri uri = Uri.parse(oriUrl);
                                String shareUrl = uri.getQueryParameter("s_share_url");
                                if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(finalUrl)) {
                                    Uri shareUri = Uri.parse(finalUrl);
                                    if (TextUtils.isEmpty(shareUri.getQueryParameter("s_share_url"))) {
                                        finalUrl = shareUri.buildUpon().appendQueryParameter("s_share_url", shareUrl).build().toString();
                                    }
                                }
                            }

                        }
                        DowngradePoint downgradePoint = ExtensionPoint.as(DowngradePoint.class).node(mApp).create();
                        downgradePoint.downgradeTo(finalUrl);
                        // Exiting is delayed on the same main-thread handler so the opened
                        // downgrade page can appear before the app closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mApp != null) {
                                    mApp.exit();
                                }
                            }
                        }, 500);
                    }
                }, 300);
                return;
            }
        }
        // For update errors, the button points to updateUrl from the triver_common_config group,
        // or to the built-in fallback when the config has none. The version title and subtitle are
        // filled only if extra gave no title.
        if (TriverErrors.isUpdateErrorCode(errorCode)) {
            Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            String updateUrl = null;
            if (config != null && !TextUtils.isEmpty(config.get("updateUrl"))) {
                updateUrl = config.get("updateUrl");
            } else {
                updateUrl = "https://app-update.example/act/snipcode.html";
            }

            errorViewInfo.buttonText = InternationalUtil.getString(mContext, R.string.triver_update_tip);
            errorViewInfo.buttonUrl = updateUrl;
            if (TextUtils.isEmpty(errorViewInfo.errorTitle)) {
                errorViewInfo.errorTitle = InternationalUtil.getString(mContext, R.string.triver_version_too_lower);
                errorViewInfo.subTitle = InternationalUtil.getString(mContext, R.string.triver_must_update_info);
            }
        }

        // Without any title, the view falls back to the truncated message, so at most 16
        // characters.
        if (TextUtils.isEmpty(errorViewInfo.errorTitle)) {
            errorViewInfo.errorTitle = errorViewInfo.errorMsg;
        }

        // Errors matching mtopErrorCheck get a refresh button, all others a back button. Each
        // branch supplies its own default subtitle only if none came from extra or the update
        // branch.
        if (com.alibaba.triver.utils.CommonUtils.mtopErrorCheck(errorViewInfo.errorCode)) {
            errorViewInfo.buttonAction = ErrorInfo.buttonActionType.refresh;
            if (TextUtils.isEmpty(errorViewInfo.subTitle)) {
                errorViewInfo.subTitle = InternationalUtil.getString(mContext, R.string.triver_wait_tip);
            }

        } else {
            errorViewInfo.buttonAction = ErrorInfo.buttonActionType.back;
            if (TextUtils.isEmpty(errorViewInfo.subTitle)) {
                errorViewInfo.subTitle = InternationalUtil.getString(mContext, R.string.triver_wait_tip2);
            }
        }

        // On the main thread the SYNC executor is chosen, otherwise the UI executor, so the view
        // work below is never started directly from a background thread.
        ExecutorType executorType = Looper.getMainLooper() == Looper.myLooper() ? ExecutorType.SYNC : ExecutorType.UI;
        RVProxy.get(RVExecutorService.class).getExecutor(executorType).execute(new Runnable() {
            @Override
            public void run() {
                // The loading view is hidden first, so the error view does not appear together
                // with it.
                if (mAppLoading.isShowLoading(mView)) {
                    mAppLoading.hideAppLoading(mView);
                }
                mAppLoading.onAppLoadError(mView, new TriverAppWrapper(mApp), errorViewInfo);
            }
        });
        // ERROR is set after the view task is handed off, so the status may already read ERROR
        // before the error view is drawn.
        mStatus = Status.ERROR;
        if(mNeedNotifyAppStatus){
            Intent intent = new Intent("com.action.NOTIFY_TARGET_APP_STATUS");
            intent.putExtra("appId", mApp.getAppId());
            intent.putExtra("targetAppStatus", "error");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void exit(ExitListener exitListener) {
        // Hiding, setting EXIT and logging happen only while the loading view is up. The listener
        // callback and the success broadcast below run in every case.
        if (mAppLoading.isShowLoading(mView)) {
            if(Looper.getMainLooper() == Looper.myLooper()){
                mAppLoading.hideAppLoading(mView);
            }else {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        mAppLoading.hideAppLoading(mView);
                    }
                });
            }
            mStatus = Status.EXIT;
            if(mApp != null){
                RVProxy.get(RVMonitor.class).flowLog("APP_LOADING_EXIT_SUCCESS", null, "AppLoading", mApp.getAppId(), null, null);
                RemoteLogPoint remoteLogPoint = ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create();
                remoteLogPoint.eventLog("Triver/Launch/Container", "APP_LOADING_EXIT_SUCCESS", AppManagerUtils.getSessionId(mApp), mApp, null);
            }
        }
        if (exitListener != null) {
            exitListener.onExit();
        }
        if(mNeedNotifyAppStatus){
            Intent intent = new Intent("com.action.NOTIFY_TARGET_APP_STATUS");
            intent.putExtra("appId", mApp.getAppId());
            intent.putExtra("targetAppStatus", "success");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public Status getStatus() {
        // The live view state wins over mStatus, so getStatus can return LOADING even after
        // mStatus was set to ERROR or EXIT.
        if (mAppLoading != null && mView != null &&
                mAppLoading.isShowLoading(mView)) {
            return Status.LOADING;
        }
        return mStatus;
    }

    @Override
    public boolean backPressed() {
        if (mHideAppLoading) {
            return false;
        }
        // A back press during loading is always consumed, and the app exits only when
        // closePreventBackPressInLoading is true. While the error view shows, back exits and is
        // consumed. Otherwise the press is left to the caller.
        if (mAppLoading.isShowLoading(mView) && mApp != null) {
            boolean closePreventBackPressInLoading = com.alibaba.triver.utils.CommonUtils.closePreventBackPressInLoading();
            if(closePreventBackPressInLoading) {
                mApp.exit();
            }
            return true;
        } else if (mAppLoading.isShowError(mView) && mApp != null) {
            mApp.exit();
            return true;
        }
        return false;
    }

    /**
     * Fields given in info win when non-empty, otherwise the wrapped app's values are used. For
     * example, a title of "" yields the app's own name.
     */
    private com.alibaba.triver.kit.api.model.EntryInfo getEntryInfo(EntryInfo info) {
        com.alibaba.triver.kit.api.model.EntryInfo entryInfo = new com.alibaba.triver.kit.api.model.EntryInfo();
        TriverAppWrapper appInfo = new TriverAppWrapper(mApp);
        entryInfo.appName = (info != null && !TextUtils.isEmpty(info.title)) ? info.title : appInfo.getAppName();
        entryInfo.appLogo = (info != null && !TextUtils.isEmpty(info.iconUrl)) ? info.iconUrl : appInfo.getAppLogo();
        entryInfo.desc = (info != null && !TextUtils.isEmpty(info.slogan)) ? info.slogan : appInfo.getAppDesc();
        entryInfo.frameType = appInfo.getAppFrameType();
        entryInfo.appType = appInfo.getAppType();
        entryInfo.loadingType = mLoadingType;
        if (info != null) {
            entryInfo.extraInfo = info.extraInfo;
        }
        // subBizType is always taken from extendInfo, while bizType and frameTempType only fill
        // appType and frameType when the app left them empty.
        if (info != null && info.extraInfo != null && info.extraInfo.containsKey("extendInfo") && info.extraInfo.getJSONObject("extendInfo") != null) {
            entryInfo.subBizType = info.extraInfo.getJSONObject("extendInfo").getString("subBizType");
            if (TextUtils.isEmpty(entryInfo.appType)) {
                entryInfo.appType = info.extraInfo.getJSONObject("extendInfo").getString("bizType");
            }
            if (TextUtils.isEmpty(entryInfo.frameType)) {
                entryInfo.frameType = info.extraInfo.getJSONObject("extendInfo").getString("frameTempType");
            }
        }
        return entryInfo;
    }

    /**
     * Extension point through which showError hands off the downgrade URL; implementations are
     * resolved per app node.
     */
    @Remote
    public interface DowngradePoint extends Extension {

        boolean downgradeTo(String url);
    }

    /**
     * Opens the URL through the router with a left-slide animation. It returns false on every
     * path, including when the environment service is missing.
     */
    public static class DowngradeExtension implements DowngradePoint {

        @Override
        public boolean downgradeTo(String url) {
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            if (environmentService == null) {
                return false;
            }
            Context context = null;
            // The top activity is used while its reference is still alive; otherwise the
            // application context is used.
            WeakReference<Activity> topActivityRef = environmentService.getTopActivity();
            if (topActivityRef != null && topActivityRef.get() != null) {
                context = topActivityRef.get();
            } else {
                context = environmentService.getApplicationContext();
            }
            ActivityOptionsCompat options = null;
            options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.ariver_fragment_translate_in_left, R.anim.ariver_fragment_translate_out_left);
            RVProxy.get(IRouterProxy.class).openURL(context, null, url, null, options.toBundle());
            return false;
        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onFinalized() {

        }
    }
}
