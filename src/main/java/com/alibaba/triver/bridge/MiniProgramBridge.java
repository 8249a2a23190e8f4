/*
 * Exposes bridge actions that a running mini program can call. They cover pushing pages inside the
 * app, jumping to another mini program and back, opening outside URLs, exiting, going home,
 * uploading logs, reading the run scene, and launching or preloading a brand zone.
 * navigateToTinyAppSecondPage resolves the target URL against the current page and applies a
 * security check and two extension points. It then schedules a relaunch or pushPage on the main
 * thread, and postProcessPushWindow closes the caller afterwards on request. The mini-program jump
 * actions first trim oversized extraData through checkExtraDataLenIsValid. Going back restarts the
 * referring app through the @Remote RestartAppPoint extension.
 */
package com.alibaba.triver.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.app.api.point.app.PushWindowPoint;
import com.alibaba.ariver.app.api.point.page.PagePushInterceptPoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.security.SecurityUtils;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.R;
import com.alibaba.triver.Triver;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.point.PushPagePoint;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ILogProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.TRWidgetUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.utils.BridgeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniProgramBridge implements BridgeExtension {

    /**
     * Extension point that navigateBackMiniProgram resolves on the current App to bring back the
     * app that opened it. referToken is the token read from the current app's start params, and
     * the return value says whether the restart went ahead.
     */
    @Remote
    public interface RestartAppPoint extends Extension {
        boolean restartApp(long referToken, Bundle extraData);
    }

    /**
     * Implementation of RestartAppPoint with no-op lifecycle hooks; all the work happens in
     * restartApp.
     */
    public static class RestartAppExtension implements RestartAppPoint {

        @Override
        public void onInitialized() {

        }

        @Override
        public void onFinalized() {

        }

        /**
         * Returns false when no app record matches the token, when the record lacks an activity
         * class or running task info, or when the environment service is unavailable. Otherwise it
         * returns whatever Triver.restartApp reports for that record and the extra data.
         */
        @Override
        public boolean restartApp(long referToken, Bundle extraData) {
            RVAppRecord appRecord = RVMain.getAppRecord(referToken);
            if (appRecord == null || appRecord.getActivityClz() == null || appRecord.getRunningTaskInfo() == null) {
                return false;
            }
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            if (environmentService == null) {
                return false;
            }
            // The top activity is held weakly and may already be cleared, so the restart falls
            // back to the application context when the reference or its referent is null.
            WeakReference<Activity> activityWeakReference = environmentService.getTopActivity();
            return Triver.restartApp(activityWeakReference != null && activityWeakReference.get() != null ?
                    activityWeakReference.get() : environmentService.getApplicationContext(), appRecord, extraData, true);
        }
    }

    private static final String TAG = "AriverApp:MiniProgramBridge";

    public static BridgeResponse navigateToTinyAppSecondPage(String url, JSONObject param, Page page, App tinyApp) {
        RVLogger.d(TAG, "pushWindow，url = " + url + ", param = " + param);
        // Captured before url is rewritten, because both the anchor branch and the merge branch
        // resolve against the page's current address.
        final String oldURI = page.getPageURI();

        if (RVKernelUtils.isDebug() && page.getEmbedType().isEmbedPage()) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (page != null && page.getPageContext() != null) {
                        page.getPageContext().getActivity();
                    }
                }
            });
        }
        if (url.startsWith("#")) {
            String stripAnchorUrl;
            // 有onlineHost的小程序拼在其index.html之后，否则拼在当前页面去掉锚点的地址之后
            String onlineHost = BundleUtils.getString(tinyApp.getStartParams(), "onlineHost");
            // Only tiny apps with a non-empty onlineHost start param take this branch. The anchor
            // is appended to onlineHost combined with index.html, not to the current page address.
            if (tinyApp.isTinyApp() && !TextUtils.isEmpty(onlineHost)) {
                stripAnchorUrl = FileUtils.combinePath(onlineHost, "index.html");
                stripAnchorUrl += url;
                RVLogger.d(TAG, "stripAnchor url by vhost:" + stripAnchorUrl);
            } else {
                int index = oldURI.indexOf('#');
                if (index != -1) {
                    stripAnchorUrl = oldURI.substring(0, index);
                    stripAnchorUrl += url;
                    RVLogger.d(TAG, "stripAnchor url:" + stripAnchorUrl);
                } else {
                    stripAnchorUrl = url;
                }
            }
            url = stripAnchorUrl;
        } else {
            url = UrlUtils.mergeUrl(oldURI, url);
        }

        // Resolution can yield an empty string, which is rejected as INVALID_PARAM before any
        // security check or push.
        if (TextUtils.isEmpty(url)) {
            return BridgeResponse.INVALID_PARAM;
        }

        // Trimmed once here, so the security check, the extension points and the final push all
        // see the same string.
        final String uri = url.trim();

        //security check
        if (!SecurityUtils.checkUrlCanStartInPushWindow(uri)) {
            RVLogger.d(TAG, "pushWindow security check failed!");
            return BridgeResponse.INVALID_PARAM;
        }

        //old page params
        final Bundle oldParams = new Bundle();
        Bundle oldStartParams = page.getStartParams();
        Bundle paramBundle = JSONUtils.toBundle(param);
        ParamUtils.unifyAll(paramBundle, false);
        oldParams.putAll(oldStartParams);
        ParamUtils.filterCreatePageParams(oldParams);
        //add with final oldParams(old or current page)
        oldParams.putAll(paramBundle);
        oldParams.putString("fromType", "pushWindow");

        // Extensions bound to this page may take over the push. When handlePushWindow returns
        // true, the normal push below is skipped entirely. Only the close-current step runs, and
        // only while config ariver_pushWindowInterceptCloseCurrent (default true) allows it.
        final PushWindowPoint pushWindowPoint = ExtensionPoint.as(PushWindowPoint.class).node(page)
                .resolve(ResultResolver.POSITIVE_RESOLVER).create();
        if (pushWindowPoint.handlePushWindow(page, uri, oldParams, paramBundle)) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (RVProxy.get(RVConfigService.class).getConfigBoolean("ariver_pushWindowInterceptCloseCurrent", true)) {
                        postProcessPushWindow(param, page, tinyApp);
                    }
                }
            });
            return BridgeResponse.SUCCESS;
        } else {
            // The context check applies only to the non-intercepted path, because only that path
            // pushes a page through the app. A missing page or app context yields error code 2.
            if (page.getPageContext() == null || page.getApp().getAppContext() ==
                    null || page.getApp().getAppContext().getContext() == null) {
                return new BridgeResponse.Error(2, "page or app context null");
            }
            RVLogger.d(TAG, "pushWindow, oldParams is " + oldParams.toString());
            // A one-element array lets the anonymous Runnables read a URL that may be replaced
            // after declaration, since captured locals must be effectively final.
            final String[] finalUrl = {uri};
            // nullable() lets create() return null when no interceptor is registered. An
            // interceptor that returns an empty string keeps the original uri.
            final PagePushInterceptPoint interceptPushPoint = ExtensionPoint.as(PagePushInterceptPoint.class)
                    .node(page).nullable().create();
            if (interceptPushPoint != null) {
                String interceptedUrl = interceptPushPoint.interceptPushPage(tinyApp, uri, oldParams);
                if (!TextUtils.isEmpty(interceptedUrl)) {
                    finalUrl[0] = interceptedUrl;
                }
            }
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    final App app = page.getApp();
                    // Checked when the Runnable actually runs, because the app can be destroyed
                    // between scheduling and execution. In that case nothing is pushed and only an
                    // error is logged.
                    if (app != null && !app.isDestroyed()) {
                        // closeAllWindow relaunches the app at the target URL with fromType
                        // switched to "relaunch". postProcessPushWindow is not called on this
                        // branch, so closeCurrentWindow has no effect here.
                        if (JSONUtils.getBoolean(param, "closeAllWindow", false)) {
                            RVLogger.d(TAG, "pushWindow, relaunch(closeAllWindow)!");
                            oldParams.putString("fromType", "relaunch");
                            ExecutorUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    app.relaunchToUrl(finalUrl[0], oldParams, page.getApp().getSceneParams());
                                }
                            });
                        } else {
                            //配置开关：pushWindow打开的新页面不展示tabbar
                            if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class)
                                    .getConfigWithProcessCache("ta_pushWindowNotShowTabBar", "YES"))) {
                                // The config value defaults to "YES" and is compared
                                // case-insensitively, so the flag is set unless the config is
                                // changed to something other than yes.
                                oldParams.putBoolean("newPageFromPushWindow", true);
                            }
                            ExecutorUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The current page is closed only after pushPage reports
                                    // success, so a failed page creation never leaves the user
                                    // with the caller closed and nothing opened.
                                    if (!app.pushPage(finalUrl[0], oldParams, app.getSceneParams())) {
                                        //可能创建page失败了
                                        RVLogger.e(TAG, "pushPage not success! not do closeCurrentWindow");
                                    } else {
                                        postProcessPushWindow(param, page, app);
                                    }
                                }
                            });

                        }
                    } else {
                        RVLogger.e(TAG, "pushWindow, but already destroyed!");
                    }
                }
            });
            return BridgeResponse.SUCCESS;
        }
    }

    /**
     * Does nothing unless param.closeCurrentWindow is true. Otherwise it switches off the exit
     * animation stored on the current page and collects the pages to close. For an embedded page
     * the host is closed too: the page just before it when its index is above 0, or else every
     * PageNode whose embed page is this one. Example: an embed page at index 2 closes the pages at
     * indexes 2 and 1.
     */
    private static void postProcessPushWindow(JSONObject param, Page page, App app) {
        if (JSONUtils.getBoolean(param, "closeCurrentWindow", false)) {
            RVLogger.d(TAG, "pushWindow closeCurrentWindow");
            //关闭当前页面时不播放退出动画
            Page.AnimStore animStore = page.getData(Page.AnimStore.class, true);
            animStore.disableExit = true;
            List<Page> closeList = new ArrayList<>();
            closeList.add(page);
            if(page.isUseForEmbed()) {
                int index = app.getIndexOfChild(page);
                if(index > 0) {
                    closeList.add(app.getPageByIndex(index - 1));
                } else {
                    // Index 0 (or not found) means no preceding page can be the host, so every
                    // child is scanned for a PageNode that embeds this page. More than one match
                    // adds more than one page.
                    final int count = app.getChildCount();
                    for (int i = 0; i < count; i++) {
                        Page sibling = app.getPageByIndex(i);
                        if(sibling instanceof PageNode) {
                            if(((PageNode) sibling).getEmbedPage() == page) {
                                RVLogger.d(TAG, "pushWindow closeCurrentWindow embedPage add parentPage " + sibling);
                                closeList.add(sibling);
                            }
                        }
                    }
                }
            }
            // Read once and applied to every page in the list, so the page and its host exit with
            // the same animation setting.
            boolean animExit = RVProxy.get(RVConfigService.class).getConfigBoolean("ariver_pushWindowEnableAutoExit", true);
            for(Page exitPage:closeList) {
                exitPage.exit(animExit);
            }
        }
    }

    /**
     * TinyApp App-开通小程序的相互跳转能力
     *
     * @param param
     * @param tinyAppId : appId
     * @param path : path
     * @param query : 来自于透传的query
     * @param transition : 动画
     * @param coreApp
     * @param apiContext
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateToMiniProgram(@BindingRequest JSONObject param, @BindingParam("appId") String tinyAppId,
                                          @BindingParam("path") String path, @BindingParam("query") String query,
                                          @BindingParam("transition") String transition,@BindingParam("superSplash") String superSplash,
                                          @BindingParam("extQuery") String extQuery,
                                          @BindingNode(Page.class) Page page,
                                          @BindingNode(App.class) App coreApp, @BindingApiContext ApiContext apiContext) {
        // Both the API context and the calling App are required, because the target URI and start
        // data are built from the caller's app id, start token and params.
        if (apiContext == null || coreApp == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        //ensure data
        checkExtraDataLenIsValid(param);

        boolean mutilLine = false;

        // A null uri skips both launch routes, so the call ends with FORBIDDEN_ERROR.
        Uri uri = BridgeUtils.buildMiniProgramUri(apiContext.getActivity(), apiContext.getAppId(), coreApp.getStartParams(), coreApp.getSceneParams(), param, tinyAppId, query);
        Bundle tinyAppStartData = BridgeUtils.buildMiniProgramData(param, apiContext.getAppId(), coreApp.getStartToken(), path, transition, superSplash, null);
        if (uri != null) {
            // page是透传页面path
            JSONObject pushParam = new JSONObject();
            pushParam.put("page", path);

            // PushPagePoint gets the first chance to open the target. Its URL is the built uri
            // plus a "page" query holding path. When it returns true, Triver.openApp is never
            // called.
            PushPagePoint pushPagePoint = ExtensionPoint.as(PushPagePoint.class).create();
            String url = CommonUtils.appUrlQuery(uri, pushParam).toString();
            mutilLine = pushPagePoint.navigateToMiniProgram(page, url);

            if(!mutilLine){
                // Analytics settings are copied from the caller's start params only when those
                // exist. Bundle.getBoolean yields false for a missing enableAnalytics key.
                if(coreApp.getStartParams() != null){
                    //透传相关埋点参数
                    tinyAppStartData.putBoolean("enableAnalytics", coreApp.getStartParams().getBoolean("enableAnalytics"));
                    tinyAppStartData.putBundle("triverOverParams", coreApp.getStartParams().getBundle("triverOverParams"));
                }
                // elapsedRealtime is a monotonic clock since boot, so the jump timestamp is
                // unaffected by wall-clock changes.
                tinyAppStartData.putLong("jumpAppStartTimeStamp", SystemClock.elapsedRealtime());
                mutilLine = Triver.openApp(apiContext.getAppContext(), uri, tinyAppStartData);
            }
        }
        // True when either the push-page extension or Triver.openApp accepted the launch.
        if (mutilLine) {
            return BridgeResponse.SUCCESS;
        }else{
            return BridgeResponse.FORBIDDEN_ERROR;
        }
    }

    /**
     * 针对param.referrerInfo和param.extraData的长度进行校验
     * @param param
     */
    private void checkExtraDataLenIsValid(JSONObject param) {
        // The check is controlled by a remote switch. When it is on, top-level extraData is
        // trimmed first, then extraData inside param.param.referrerInfo, which is stored as a JSON
        // string. That string is parsed, trimmed and serialized back under the same key.
        if (!TROrangeController.enableExtraDataLenCheck()) {
            return;
        }
        /* 先校验extraData */
        removeLargeExtraData(param);

        /* param valid */
        JSONObject firstParam = param.getJSONObject("param");
        if (firstParam == null) {
            return;
        }

        /* referrerInfo valid */
        String referrerInfo = firstParam.getString("referrerInfo");
        if (TextUtils.isEmpty(referrerInfo)) {
            return;
        }

        // If parsing throws, referrerInfoJSON stays null and the original referrerInfo string is
        // left untouched.
        JSONObject referrerInfoJSON = null;
        try {
            /* 解析referrerInfo */
            referrerInfoJSON = JSONObject.parseObject(referrerInfo);
            /* 校验referrerInfo.extraData */
            removeLargeExtraData(referrerInfoJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (referrerInfoJSON != null) {
            firstParam.put("referrerInfo", referrerInfoJSON.toJSONString());
        }
    }

    /**
     * 长度大于100规定为过长的extraData, 直接删除
     * @param referrerInfoJSON
     */
    private void removeLargeExtraData(JSONObject referrerInfoJSON) {
        // Removes extraData when its string form is longer than 100 characters. Example: a value
        // whose text is 101 characters is removed, while one of exactly 100 is kept. A null value
        // or a missing key leaves the object unchanged.
        if (referrerInfoJSON == null) {
            return;
        }
        if (referrerInfoJSON.containsKey("extraData")) {
            Object extraData = referrerInfoJSON.get("extraData");
            if (extraData == null) {
                return;
            }
            String extraDataStr = extraData.toString();
            if (extraDataStr.length() > 100) {
                referrerInfoJSON.remove("extraData");
            }
        }
    }

    /**
     * TinyApp App-开通小程序的相互跳转能力
     * 通过referToken重启来源app，并退出当前小程序
     *
     * @param param
     * @param coreApp
     * @param apiContext
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateBackMiniProgram(@BindingRequest JSONObject param,
                                                  @BindingNode(App.class) App coreApp, @BindingApiContext ApiContext apiContext) {
        // Both the App and the API context are required before anything is restarted or closed.
        if (coreApp == null || apiContext == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        //ensure data
        checkExtraDataLenIsValid(param);

        // The restart payload is param.param converted to a Bundle. A null or empty request, or
        // one without "param", gets an empty Bundle, so restartApp never receives null.
        Bundle extraData = null;
        if (param != null && !param.isEmpty() && param.get("param") != null) {
            extraData = JSONUtils.toBundle(param.getJSONObject("param"));
        } else {
            extraData = new Bundle();
        }

        // Bundle.getLong returns 0 when referToken is absent, and that token finds no app record
        // in RestartAppExtension.
        long referToken = coreApp.getStartParams().getLong("referToken");
        // Resolved on coreApp's node through the @Remote extension point, so the implementation
        // found there decides how the referring app is restarted.
        boolean mutilLine = ExtensionPoint.as(RestartAppPoint.class).node(coreApp).create().restartApp(referToken, extraData);
        // The current mini program exits whether or not the restart succeeded, so a
        // FORBIDDEN_ERROR result still closes it.
        coreApp.exit(); // exit小程序
        if (mutilLine) {
            return BridgeResponse.SUCCESS;
        }else {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
    }

    /**
     * TinyApp App-开通小程序跳转到外部页面的能力
     *
     * @param url
     * @param rawParam
     * @param corePage
     * @param apiContext
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateToOutside(@BindingParam(value = "url") String url,
                                            @BindingParam(value = "params") JSONObject rawParam,
                                            @BindingNode(Page.class) Page corePage,
                                            @BindingApiContext ApiContext apiContext) {

        // Starts empty so the monitor map below has a value even when no start params exist. It
        // stays null if start params exist without spm_ori.
        String spmOri = "";
        if (TextUtils.isEmpty(url) || apiContext == null || corePage == null ||
                corePage.getApp() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        // Extra query parameters are appended to the caller's URL: spm_ori when the start params
        // carry it, widget_ori for widget apps, and src_riv_id (the calling app id) while the
        // config switch holds the exact string "true".
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        if (corePage != null && corePage.getApp() != null
                && corePage.getApp().getStartParams() != null) {
            spmOri = corePage.getApp().getStartParams().getString("spm_ori");
            if (spmOri != null) {
                uriBuilder.appendQueryParameter("spm_ori", spmOri);
            }
            if(TRiverUtils.isWidget(corePage.getApp())) {
                uriBuilder.appendQueryParameter("widget_ori", TRWidgetUtils.getWidgetOriJSONStr(corePage.getApp()));
            }
        }

        if("true".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "triverOutsideUrlSwitch", "true"))){
            uriBuilder.appendQueryParameter("src_riv_id", corePage.getApp().getAppId());
        }

        String openURL = uriBuilder != null ? uriBuilder.build().toString() : url;

        // Without a router proxy nothing is opened and the call still returns SUCCESS.
        IRouterProxy proxy = RVProxy.get(IRouterProxy.class);
        if (proxy == null) {
            return BridgeResponse.SUCCESS;
        }
        Bundle options = null;

        // When the caller sends no params, an empty JSONObject stands in so later lookups work,
        // and options stays null. Otherwise options starts as a Bundle copy of the caller's
        // params.
        JSONObject params = rawParam;
        if(rawParam == null) {
            params = new JSONObject();
        } else {
            options = JSONUtils.toBundle(params);
        }

        // MiniShop跳转时透传店铺信息
        if (corePage != null && params != null && TBShopOrangeController.enableLivecardTitle()) {
            App page = corePage.getApp();
            if (page != null) {
                String bizName = params.getString("bizName");
                if (TextUtils.equals(bizName, "MiniShop")) {
                    if (options == null) {
                        options = new Bundle();
                    }
                    options.putString("preBizName", bizName);
                    options.putString("shopName", page.getStringValue("shopName"));
                    options.putString("shopLogo", page.getStringValue("shopLogo"));
                    options.putString("sellerId", page.getStringValue("sellerId"));
                }
            }
        }

        // The scale transition is tried first. It reads scaleParams from params rather than
        // options, and when it opens the URL itself the normal route below is skipped.
        if(handleScaleNav(openURL, apiContext, corePage, proxy, params)){
            return BridgeResponse.SUCCESS;
        }

        Bundle animBundle = null;
        // When the caller asked for animation false, a custom animation using the same resource
        // for enter and exit is built. A flag in options tells the router the activity animation
        // is turned off.
        if(closeAnim(options)){
            animBundle = ActivityOptionsCompat.makeCustomAnimation(apiContext.getActivity(), R.anim.triver_anim_temp, R.anim.triver_anim_temp).toBundle();
            if (options == null) {
                options = new Bundle();
            }
            options.putBoolean("triver_close_activity_animation", true);
        }

        // The page and its app are wrapped before being handed to the router proxy together with
        // the URL, options and animation bundle.
        proxy.openURL(apiContext.getActivity(), new TriverPageWrapper(corePage, new TriverAppWrapper(corePage.getApp())),
                openURL, options, animBundle);

        Map<String, String> map = new HashMap<String, String>();
        map.put("url", openURL);
        map.put("miniapp_id", corePage.getApp().getAppId());
        // spm_ori goes into the monitor map only when the page has start params. Its value is
        // whatever was read earlier and may be empty or null.
        if(corePage.getStartParams() != null){

            map.put("spm_ori", spmOri);
        }
        map.put("logkey", "/mapp.guide.pdp");
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", "TRVTbApiPage",
                "TRVnavigateToOutside", null, null, map);

        return BridgeResponse.SUCCESS;
    }

    /**
     * Returns true only when options holds "animation" as a boolean false. Example: {"animation":
     * false} gives true. A null bundle or a missing key gives false, and so does a string "false",
     * because Bundle.getBoolean returns the default true for a non-boolean value. Any exception is
     * logged and treated as false.
     */
    private boolean closeAnim(Bundle options) {
        /*
        {
            "animation": false
        }
        */
        try {
            if (options == null || !options.containsKey("animation")) {
                return false;
            }
            return !options.getBoolean("animation", true);
        } catch (Exception e) {
            RVLogger.e("navigateToOutside", e.getMessage());
            return false;
        }
    }

    /*
     * url带image且transition=scale时，以scaleParams的位置做共享元素转场打开
     */
 private boolean handleScaleNav(String url, ApiContext apiContext,Page corePage,IRouterProxy proxy,JSONObject params) {
     // Scene transitions need API 21 or higher, so older devices return false and the caller opens
     // the URL normally.
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         return false;
     }
     try {
         Uri uri = Uri.parse(url);
         String image = uri.getQueryParameter("image");
         String transition = uri.getQueryParameter("transition");
         JSONObject scaleParams = params.getJSONObject("scaleParams");
         Bundle bundle = JSONUtils.toBundle(scaleParams);
         // All three are required: an "image" query parameter, transition exactly "scale", and a
         // scaleParams object in the request. If any is missing, the method returns false.
         if (!TextUtils.isEmpty(image) && TextUtils.equals("scale", transition) && bundle != null) {

             int x = bundle.getInt("x", 0);
             int y = bundle.getInt("y", 0);
             int width = bundle.getInt("width", 0);
             int height = bundle.getInt("height", 0);
             // The anchor point is the centre of the source rectangle plus 0.5. Example: x=100,
             // width=50 gives 125.5, and a width of 0 uses x as is. halfY divides height as an
             // integer first, so y=200, height=51 gives 225.5.
             final float halfX = width != 0 ? (x + width / (float)2 + (float)0.5) : x;
             final float halfY = height != 0 ? (y + height / 2 + (float)0.5) : y;
             // A layout is inflated into the page's root view, and its image container is shrunk
             // to 0x0 and moved to the anchor point. It then carries the transition name that the
             // scene transition grows from.
             final ViewGroup pageRootView = (ViewGroup) corePage.getPageContext().getPageContainer().getView();
             final View rootView = LayoutInflater.from(apiContext.getActivity()).inflate(R.layout.triver_minidetail_layout, pageRootView, false);
             pageRootView.addView(rootView);

             final LinearLayout imgLayout = rootView.findViewById(R.id.share_element_img_bg);
             imgLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
             imgLayout.setX(halfX);
             imgLayout.setY(halfY);

             final String tagString = "similar_activity_transition";
             ViewCompat.setTransitionName(imgLayout, tagString);

             // transition and imageUrl travel in options so the router receives the image to show
             // in the opened page.
             Bundle options = new Bundle();
             options.putString("transition",transition);
             options.putString("imageUrl", image);
             ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(apiContext.getActivity(), imgLayout,tagString);

             proxy.openURL(apiContext.getActivity(), new TriverPageWrapper(corePage, new TriverAppWrapper(corePage.getApp())),
                     url, options, optionsCompat.toBundle());
             // The inflated layout is removed from the page root one second after the URL is
             // opened, so it does not stay in the page.
             pageRootView.postDelayed(new Runnable() {

                 @Override
                 public void run() {
                     pageRootView.removeView(rootView);
                 }

             }, 1000);

             return true;
         }
     } catch (Exception e) {
         RVLogger.e(e.getMessage());
     }
     return false;
 }

    /**
     * TinyApp App-实现关闭当前小程序，并直接返回上一个app
     *
     * @param app
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse exitApp(@BindingNode(App.class) App app, @BindingApiContext ApiContext apiContext,
                                  @BindingParam(value = "animation", booleanDefault = true) boolean animation) {
        // animation defaults to true. When it is false, a ContainerAnimModel with all four
        // animation ids set to 0 is put on the hosting activity's intent under containerAnim
        // before exit. A missing API context, activity or intent skips that step, but the app
        // still exits.
        if (app == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        if (!animation && apiContext != null) {
            Activity activity = apiContext.getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    ContainerAnimModel containerAnimModel = new ContainerAnimModel();
                    containerAnimModel.frontEnterAnim = 0;
                    containerAnimModel.backgroundEnterAnim = 0;
                    containerAnimModel.frontExitAnim = 0;
                    containerAnimModel.backgroundExitAnim = 0;
                    intent.putExtra("containerAnim", containerAnimModel);
                }
            }
        }
        app.exit();
        return BridgeResponse.SUCCESS;
    }

    /**
     * TinyApp App-提供额外的exitTinyApp来关闭小程序
     *
     * @param app
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse exitTinyApp(@BindingNode(App.class) App app, @BindingApiContext ApiContext apiContext,
                                      @BindingParam(value = "animation", booleanDefault = true) boolean animation) {
        // Same steps as exitApp: optional zeroed container animation on the activity intent, then
        // app.exit(), returning SUCCESS for any non-null App.
        if (app == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        if (!animation && apiContext != null) {
            Activity activity = apiContext.getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    ContainerAnimModel containerAnimModel = new ContainerAnimModel();
                    containerAnimModel.frontEnterAnim = 0;
                    containerAnimModel.backgroundEnterAnim = 0;
                    containerAnimModel.frontExitAnim = 0;
                    containerAnimModel.backgroundExitAnim = 0;
                    intent.putExtra("containerAnim", containerAnimModel);
                }
            }
        }
        app.exit();
        return BridgeResponse.SUCCESS;
    }

    /**
     * TinyApp App-实现回到小程序首页并关闭其余页面的能力
     *
     * @param miniProgram
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateToHomePage(@BindingNode(App.class) App miniProgram) {
        // Requires the App and its context. The work is delegated to TriverAppWrapper.popToHome on
        // the UI thread.
        if (miniProgram == null || miniProgram.getAppContext() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        TriverAppWrapper app = new TriverAppWrapper(miniProgram);
        app.popToHome();
        return BridgeResponse.SUCCESS;
    }

    /**
     * TinyApp App-实现反馈日志的上报能力
     *
     * @param title
     * @param content
     * @param feedbackId
     * @param apiContext
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NETWORK)
    public BridgeResponse uploadLog(@BindingParam(value = "title") String title,
                                    @BindingParam(value = "content") String content,
                                    @BindingParam(value = "feedbackId") String feedbackId,
                                    @BindingApiContext ApiContext apiContext) {
        // Runs on the network executor. Without a log proxy it returns NOT_FOUND and nothing is
        // uploaded.
        if (RVProxy.get(ILogProxy.class) != null) {
            RVProxy.get(ILogProxy.class).uploadFeedBackLog(apiContext.getAppContext(), title, content, feedbackId);
            return BridgeResponse.SUCCESS;
        }else {
            return BridgeResponse.NOT_FOUND;
        }
    }


    /**
     * TinyApp App-实现获取当前的运行环境能力
     *
     * @param currentApp
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NORMAL)
    public BridgeResponse getRunScene(@BindingNode(App.class) App currentApp) {
        // Maps the scene extracted from start params: DEBUG gives "develop", ONLINE gives
        // "release", TRIAL gives "trial". Example response: {"envVersion":"release"}. Any other
        // scene returns UNKNOWN_ERROR. Comparing ordinals matches comparing the enum constants
        // directly.
        if (currentApp == null || currentApp.getAppContext() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        Bundle startParams = currentApp.getStartParams();
        AppInfoScene appInfoScene = AppInfoScene.extractScene(startParams);
        String envVersion = null;
        if (appInfoScene.ordinal() == AppInfoScene.DEBUG.ordinal()) {
            envVersion = "develop";
        } else if (appInfoScene.ordinal() == AppInfoScene.ONLINE.ordinal()) {
            envVersion = "release";
        } else if (appInfoScene.ordinal() == AppInfoScene.TRIAL.ordinal()) {
            envVersion = "trial";
        }
        if (envVersion != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("envVersion", envVersion);
            return new BridgeResponse(jsonObject);
        }
        return BridgeResponse.UNKNOWN_ERROR;
    }

    /**
     * @param param
     * @param tinyAppId
     * @param path
     * @param query
     * @param loadingParams
     * @param superSplash
     * @param hideAppLoading
     * @param coreApp
     * @param apiContext
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse openBrandZone(@BindingRequest JSONObject param,
                                        @BindingParam(value = "appId") String tinyAppId,
                                        @BindingParam(value = "path") String path,
                                        @BindingParam(value = "query") String query,
                                        @BindingParam(value = "loadingParams") JSONObject loadingParams,
                                        @BindingParam(value = "superSplash") String superSplash,
                                        @BindingParam(value = "hideAppLoading") boolean hideAppLoading,
                                        @BindingParam(value = "needTargetAppStatus") boolean needTargetAppStatus,
                                        @BindingParam(value = "transition") String transition,
                                        @BindingParam(value = "extQuery") String extQuery,
                                        @BindingNode(Page.class) Page page,
                                        @BindingNode(App.class) App coreApp,
                                        @BindingApiContext ApiContext apiContext) {
        // The launch itself is done by BridgeUtils.openBrandZone, and its boolean result becomes
        // SUCCESS or FORBIDDEN_ERROR.
        if (apiContext == null || coreApp == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        // The extras bundle always carries hideAppLoading=false and needTargetAppStatus=false,
        // whatever values were bound from the request.
        Bundle extras = new Bundle();
        extras.putBoolean("hideAppLoading", false);
        extras.putBoolean("needTargetAppStatus", false);
        // An empty or missing transition defaults to "drop".
        if (TextUtils.isEmpty(transition)) {
            transition = "drop";
        }
        boolean mutilLine = BridgeUtils.openBrandZone(apiContext.getActivity(),
                apiContext.getAppId(), coreApp.getStartToken(), coreApp.getStartParams(),
                coreApp.getSceneParams(), param, tinyAppId, path, query, transition,
                loadingParams, superSplash, extQuery, extras);
        if (mutilLine) {
            return BridgeResponse.SUCCESS;
        }else {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
    }

    /**
     * 将loadingImage和loadingLogo发送给下一个进程做预启动
     *
     * @param loadingParams
     * @param apiContext
     * @return
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse preloadBrandZone(@BindingParam(value = "loadingParams") JSONObject loadingParams,
                                           @BindingApiContext ApiContext apiContext) {
        // Runs on the idle executor. The calling activity is required because the prelaunch
        // message is sent relative to it.
        RVLogger.e("Triver::AppManager", "preloadBrandZone and subprocess");
        if (apiContext == null || apiContext.getActivity() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        // A remote switch can turn preloading off, in which case FORBIDDEN_ERROR is returned
        // before the parameters are looked at.
        if (com.alibaba.triver.utils.CommonUtils.closePreloadBrandZone()) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        // A null or empty loadingParams is INVALID_PARAM. A missing loadingImage or loadingLogo
        // key is passed on as a null string.
        if (loadingParams == null || loadingParams.isEmpty()) {
            return BridgeResponse.INVALID_PARAM;
        }
        String loadingImageStrList = loadingParams.getString("loadingImage");
        String logoUrl = loadingParams.getString("loadingLogo");
        Bundle data = new Bundle();
        data.putString("loadingImage", loadingImageStrList);
        data.putString("loadingLogo", logoUrl);
        AppManager.getInstance().sendPrelaunchMsgToNextProcess(apiContext.getActivity(), data);
        return BridgeResponse.SUCCESS;
    }

    /**
     * 用于接收目标小程序的加载结果
     */
    class TargetAppStatusReceiver extends BroadcastReceiver {
        /**
         * Only broadcasts whose appId extra equals this id are handled. TextUtils.equals treats
         * two nulls as equal.
         */
        private String mAppId;
        /**
         * Held weakly so a registered receiver does not keep a closed page alive.
         */
        private WeakReference<Page> mPageRef;

        TargetAppStatusReceiver(String appId, Page page) {
            mAppId = appId;
            mPageRef = new WeakReference<>(page);
        }

        /**
         * Forwards targetAppStatus to the page's render as a "targetAppComplete" event, then
         * unregisters the receiver stored in the bridge field and clears that field. If the page
         * is already gone, nothing is sent and the receiver stays registered.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String appId = intent.getStringExtra("appId");
            if (TextUtils.equals(mAppId, appId)) {
                Page page = mPageRef.get();
                if (page != null) {
                    String targetAppStatus = intent.getStringExtra("targetAppStatus");
                    JSONObject data = new JSONObject();
                    data.put("targetAppStatus", targetAppStatus);
                    EngineUtils.sendToRender(page.getRender(), "targetAppComplete", data, null);
                    context.unregisterReceiver(mTargetAppStatusReceiver);
                    mTargetAppStatusReceiver = null;
                }
            }
        }
    }

    /**
     * Receiver shared through the bridge instance. TargetAppStatusReceiver.onReceive unregisters
     * this field's receiver and sets it to null after its first delivery.
     */
    private TargetAppStatusReceiver mTargetAppStatusReceiver;

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
