/*
 * Shows a full-page error view for a page and decides which action its left button offers. getView
 * creates the TBErrorView once and records the context, and attatchPage supplies the page;
 * showErrorInfo reads both, so both calls must come first. showErrorInfo fills the title,
 * subtitle, icon, app metadata and feedback URL, and applies config-driven visibility to the right
 * button. It then picks one left-button action: open a given URL, close the page, show a guide
 * from a remote request, or refresh and restart via enableRefresh. Replies to the remote request
 * are moved to the UI executor before they touch the view.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.RetryCache;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.error.ErrorGuideParams;
import com.alibaba.triver.kit.error.ErrorGuideRequest;
import com.alibaba.triver.kit.error.ErrorGuideRspData;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

import java.util.HashMap;
import java.util.Map;

public class PriErrorAction extends Action {

    /**
     * Created once in getView and reused, so repeated showErrorInfo calls overwrite the content of
     * the same view.
     */
    TBErrorView mErrorView;
    /**
     * Replaced on every getView call; used for strings, network checks and URL routing.
     */
    Context mContext;

    private Page mPage;

    @Override
    public View getView(final Context context) {
        this.mContext = context;
        if (mErrorView == null) {
            mErrorView = new TBErrorView(context);
            mErrorView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        return mErrorView;
    }

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);
        this.mPage = page;
    }

    private void monitorAppStart(final TinyApp app) {
    }


    public void showErrorInfo(final ErrorInfo errorInfo, final boolean isAppError) {
        mErrorView.setTitle(errorInfo.errorTitle);

        // The default refresh hint is applied only when a network is connected; offline, no
        // subtitle is set here. The default is also written back into errorInfo.
        if (isNetworkConnected(mContext)){
            errorInfo.subTitle = TextUtils.isEmpty(errorInfo.subTitle) ? InternationalUtil.getString(mContext, R.string
                .triver_kit_refresh_tip) : errorInfo.subTitle;
            mErrorView.setSubTitle(errorInfo.subTitle);
        }

        // An explicit logo always wins. Otherwise a fixed icon is used only for tool frame types
        // whose sub type is neither "14" nor "16"; in every other case no icon is set.
        if (!TextUtils.isEmpty(errorInfo.errorLogo)) {
            mErrorView.setIconUrl(errorInfo.errorLogo);
        } else if (FrameType.isTool(mPage.getApp().getAppFrameType()) && !"14".equals(mPage.getApp().getAppSubType()) && !"16".equals(mPage.getApp().getAppSubType())) {
            mErrorView.setIconUrl("https://gw.alicdn.com/tfs/TB1a.purYr1gK0jSZFDXXb9yVXa-416-416.png");
        }

        Error error = Error.Factory.newError(errorInfo.errorCode, errorInfo.errorMsg);
        Map<String, String> extras = new HashMap<>();
        extras.put("appId", mPage.getApp().getAppId());
        extras.put("appName", mPage.getApp().getAppName());
        extras.put("appLogo", mPage.getApp().getAppLogo());
        extras.put("appVersion", mPage.getApp().getAppVersion());
        extras.put("frameType", mPage.getApp().getAppFrameType());
        extras.put("appType", mPage.getApp().isWindmillApp() ? "wml" : "rv");
        extras.put("templateId", mPage.getApp().getTemplateId());
        error.extras = extras;

        String feedBackUrl = CommonUtils.buildFeedBackFromPage(mPage);
        // The feedback URL built from the page is preferred; when it comes back empty, the app's
        // start URL is attached instead.
        error.url = TextUtils.isEmpty(feedBackUrl) ? mPage.getApp().getStartUrl() : feedBackUrl;
        mErrorView.setError(error);

        // The left button starts hidden, so any path below that does not enable it leaves it
        // hidden. This covers a missing page or app, an embed app that is not a windmill app, and
        // a guide reply without a button.
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_important_config");
        // With no config group, the right button keeps its current visibility. Either rule below
        // hides it: the enable flag equal to "false" in any letter case, or the app id found
        // anywhere in the blacklist value by String.contains.
        if (null != configs) {
            String show = configs.get("triverErrorReportButtonEnable");
            String hide = configs.get("triverErrorReportButtonBlackList");
            if (!TextUtils.isEmpty(show) && "false".equalsIgnoreCase(show)) {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            }
            if (!TextUtils.isEmpty(hide) && !TextUtils.isEmpty(mPage.getApp().getAppId()) && hide.contains(mPage.getApp().getAppId())) {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            }
        }

        // Branches are checked in order. A caller-supplied text and URL pair wins; next, a missing
        // page or app leaves the button off; then comes the back action; only after that the guide
        // or refresh path.
        if (!TextUtils.isEmpty(errorInfo.buttonText) && !TextUtils.isEmpty(errorInfo.buttonUrl)) {
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, errorInfo.buttonUrl, null, null);
                }
            });
        } else {
            if (mPage == null || mPage.getApp() == null) {
            } else if (errorInfo.buttonAction == ErrorInfo.buttonActionType.back) {
                // The label comes from the close-page string and overwrites errorInfo.buttonText.
                // The click presses back on the app read at click time.
                errorInfo.buttonText = InternationalUtil.getString(mContext, R.string.triver_kit_close_page);
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
                mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.buttonText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TinyApp app = mPage.getApp();
                                if (app != null) {
                                    app.backPressed();
                                }
                            }
                        });
            } else {
                if (configs != null) {
                    try {
                        String open = configs.get("triverErrorGuide");
                        // Apps started with nbsn set to DEBUG, TRIAL or REVIEW, in any letter
                        // case, count as not online and never request a guide.
                        boolean isOnlineApp = true;
                        String nbsn = BundleUtils.getString(mPage.getApp().getStartParams(), "nbsn");
                        if (!TextUtils.isEmpty(nbsn) && ("DEBUG".equalsIgnoreCase(nbsn)
                                || "TRIAL".equalsIgnoreCase(nbsn)
                                || "REVIEW".equalsIgnoreCase(nbsn))) {
                            isOnlineApp = false;
                        }
                        // The guide request needs four things: the flag exactly "true", a
                        // connected network, an app-level error and an online app. If any of them
                        // fails, control falls through to enableRefresh below.
                        if ("true".equals(open) && isNetworkConnected(mContext) && isAppError && isOnlineApp) {
                            final ErrorGuideParams params = new ErrorGuideParams(mPage.getApp().getAppId(), mPage.getApp().getStartParams());
                            params.errorCode = errorInfo.errorCode;
                            ErrorGuideRequest request = new ErrorGuideRequest(params, new CommonListener<ErrorGuideRspData,JSONObject>() {
                                @Override
                                public void onSuccess(final ErrorGuideRspData response) {
                                    // Only actionType "1" counts as a guide reply. A null response
                                    // or any other type gets the refresh button instead, and so
                                    // does onFailure.
                                    if (response!=null&& TextUtils.equals("1", response.actionType)) {
                                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                            @Override
                                                public void run() {
                                                    // The guide button needs both a name and a URL,
                                                    // while the title and subtitle are each replaced
                                                    // whenever the reply carries them.
                                                    if (!TextUtils.isEmpty(response.buttonName) && !TextUtils.isEmpty(response.buttonUrl)){
                                                        enableErrorGuide(response.buttonName, response.buttonUrl);
                                                    }
                                                if (!TextUtils.isEmpty(response.errorInfo)){
                                                    mErrorView.setTitle(response.errorInfo);
                                                }
                                                if (!TextUtils.isEmpty(response.subErrorInfo)){
                                                    mErrorView.setSubTitle(response.subErrorInfo);
                                                }

                                            }
                                        });

                                    } else {
                                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                enableRefresh(isAppError);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(String s, String s1, JSONObject jsonObject) {
                                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            enableRefresh(isAppError);
                                        }
                                    });
                                }
                            });
                            request.executeAysnc();
                            // Returning here skips the immediate enableRefresh, so the left button
                            // stays hidden until the asynchronous reply chooses guide or refresh.
                            return;
                        }
                    } catch (Throwable e) {
                        // Any exception while building or sending the request is logged, and the
                        // refresh button is set up instead.
                        RVLogger.w("Triver", e.getMessage());
                    }
                }

                enableRefresh(isAppError);
            }
        }
    }

    /**
     * Sets a refresh button whose click either reloads the page or restarts the app, with app
     * restarts limited to three by the RetryCache on the app. Windmill apps always get it; other
     * apps get it only when they are not embed apps. Example: retryTime 0 shows the button; three
     * app-error clicks raise it to 1, 2 and 3, and the third click hides the button. A later call
     * that finds 3, or no RetryCache, keeps it hidden.
     */
    private void enableRefresh(final boolean isAppError) {
        if (mPage.getApp().isWindmillApp()) {
            // The cache is fetched once here and shared with the listener, so each click updates
            // the same counter that the visibility check below reads.
            final RetryCache retryCache = mPage.getApp().getData(RetryCache.class);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, InternationalUtil.getString(mContext, R.string
                            .triver_kit_refresh_page),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A page-level error reloads just the page, hiding the error view first;
                        // an app-level error restarts the whole app.
                        if (!isAppError) {
                            // H5 render type: skip the reload when disabled by config
                            if (TROrangeController.disableEmbedWebReloadPage() && mPage != null && mPage.getApp() != null
                                && TextUtils.equals("h5", TRiverUtils.getRenderType(mPage.getApp().getStartParams()))) {
                                return;
                            }
                            mErrorView.setVisibility(View.INVISIBLE);
                            mPage.reload();
                        } else {
                            // The raised count is put into the start params under
                            // "triverErrorRetryTime" before the restart. Without start params, the
                            // app restarts without counting and the button is hidden at once.
                            if (mPage.getApp().getStartParams() != null ) {
                                retryCache.retryTime++;
                                mPage.getApp().getStartParams().putInt("triverErrorRetryTime", retryCache.retryTime);
                                mPage.getApp().restart();
                                if (retryCache.retryTime >= 3){
                                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                                }

                            } else {
                                mPage.getApp().restart();
                                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                            }
                        }
                    }
                });
            if (retryCache != null && retryCache.retryTime < 3){
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            } else {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
            }
        } else{
            // This branch does the same as the windmill one, except that embed apps get no refresh
            // button at all.
            if (!mPage.getApp().isEmbedApp()) {
                final RetryCache retryCache = mPage.getApp().getData(RetryCache.class);
                mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, InternationalUtil.getString(mContext, R.string
                                .triver_kit_refresh_page),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isAppError) {
                                    // H5 render type: skip the reload when disabled by config
                                    if (TROrangeController.disableEmbedWebReloadPage() && mPage != null && mPage.getApp() != null
                                            && TextUtils.equals("h5", TRiverUtils.getRenderType(mPage.getApp().getStartParams()))) {
                                        return;
                                    } else {
                                        mErrorView.setVisibility(View.INVISIBLE);
                                        mPage.reload();
                                    }
                                } else {
                                    if (mPage.getApp().getStartParams() == null) {
                                        mPage.getApp().restart();
                                        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                                        return;
                                    }
                                    retryCache.retryTime++;
                                    mPage.getApp().getStartParams().putInt("triverErrorRetryTime", retryCache.retryTime);
                                    mPage.getApp().restart();
                                    if (retryCache.retryTime >= 3){
                                        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                                    }
                                }
                            }
                        });
                if (retryCache != null && retryCache.retryTime < 3){
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
                } else {
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                }
            }
        }
    }

    /**
     * Shows the guide button. Its click routes to the URL with an empty Bundle and, 1000 ms later
     * on the main thread, exits the app, so navigation is issued before the app closes.
     */
    private void enableErrorGuide(String buttonText, final String errorUrl){
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, errorUrl, new Bundle(), null);
                ExecutorUtils.runOnMain( new Runnable() {
                    @Override
                    public void run() {
                        mPage.getApp().exit();
                    }
                }, 1000);
            }
        });
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    private static boolean isNetworkConnected(Context context) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
    }
}
