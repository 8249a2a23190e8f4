/*
 * Exposes shopping actions to mini-app pages as bridge calls: opening cart, item, chat and other
 * pages, adding to cart, collecting goods, favoriting shops, confirming orders and granting
 * subscription access. Methods returning a BridgeResponse under @AutoCallback build a URL and hand
 * it to IRouterProxy, while the void methods answer later through their BridgeCallback once an
 * async client or the user's dialog choice completes. Most write actions first ask the user
 * through an AlertDialog, and shop actions first query the current favored status. Collect
 * operations pick the legacy or the newer request clients by a CommonUtils downgrade flag, and
 * successful actions log through EBizUtils.
 */
package com.alibaba.triver.ebiz.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.basic.api.PopPlayerBridgeExtension;
import com.alibaba.triver.ebiz.request.AddToCartClient;
import com.alibaba.triver.ebiz.request.AddToCartParams;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedStatusClient;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedStatusParam;
import com.alibaba.triver.ebiz.request.CheckShopFavoredStatusClient;
import com.alibaba.triver.ebiz.request.CheckShopFavoredStatusParam;
import com.alibaba.triver.ebiz.request.CollectGoodsClient;
import com.alibaba.triver.ebiz.request.CollectGoodsParam;
import com.alibaba.triver.ebiz.request.FavorShopClient;
import com.alibaba.triver.ebiz.request.FavorShopParam;
import com.alibaba.triver.ebiz.request.NewCheckGoodsCollectedStatusClient;
import com.alibaba.triver.ebiz.request.NewCheckGoodsCollectedStatusParam;
import com.alibaba.triver.ebiz.request.NewCollectGoodsClient;
import com.alibaba.triver.ebiz.request.NewCollectGoodsParam;
import com.alibaba.triver.ebiz.request.NewUnCollectGoodsClient;
import com.alibaba.triver.ebiz.request.NewUnCollectGoodsParam;
import com.alibaba.triver.ebiz.request.UnCollectGoodsClient;
import com.alibaba.triver.ebiz.request.UnCollectGoodsParam;
import com.alibaba.triver.ebiz.request.UnFavorShopClient;
import com.alibaba.triver.ebiz.request.UnFavorShopParam;
import com.alibaba.triver.ebiz.request.subscription.SubscriptionClient;
import com.alibaba.triver.ebiz.utils.EBizUtils;
import com.alibaba.triver.kit.api.model.SubscribeDomainItemModel;
import com.alibaba.triver.kit.api.model.SubscribeResouceItemModel;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.network.SendMtopRequestClient;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电商能力Bridge
 */
public class EBizCapabilityBridgeExtension implements BridgeExtension {

    /**
     * Base error code for user-facing failures: 10 marks a failed request or bad payload, and
     * ERROR_NUMBER + 1 (11) marks a user who pressed the refuse button. Error code 5 is used
     * separately as a literal for server data that could not be parsed.
     */
    private static final int ERROR_NUMBER = 10;

    /**
     * Builds the cart page URL from cartType and opens it through the router, with no dialog and
     * no network call. Only the exact value "tmall" selects the first base URL; null, empty or any
     * other value falls back to the second. For appId "123" and forceH5 true, the chosen base URL
     * gains fromAppId=123 and then hybrid=true as extra query parameters.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    @AutoCallback
    public BridgeResponse openCart(@BindingParam(value = {"cartType"}) String cartType,
                                   @BindingNode(Page.class) Page page,
                                   @BindingParam(value = {"forceH5"}) boolean forceH5,
                                   @BindingApiContext final ApiContext apiContext) {
        // Uri.Builder keeps the base URL's own query parameters and adds each new one after them,
        // so the fixed parameters always come first.
        Uri.Builder builder;
        if ("tmall".equals(cartType)) {
            builder = Uri.parse("https://cart.m.tmall.com/cart/myCart.htm?cartfrom=triver").buildUpon();
        } else {
            builder = Uri.parse("https://h5.m.taobao.com/awp/base/cart.htm?hasback=true&cartfrom=triver").buildUpon();
        }
        // fromAppId is always appended so the opened page can tell which mini app launched it.
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }

        String url = builder.build().toString();
        // With no IRouterProxy registered nothing is opened, yet the method still logs and reports
        // SUCCESS to the page.
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())), url, null, null);
        }

        // Logging runs after routing and uses the spm value read from the app's start URL, so the
        // event carries where the mini app was opened from.
        EBizUtils.monitorApp("TRVTbApiPage", "TRVopenCart", apiContext.getAppId(), EBizUtils.getSpm(new TriverAppWrapper(page.getApp()).getStartUrl()));

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens an item detail page for itemId through the router. An empty or null itemId returns
     * INVALID_PARAM before any URL is built or logged. Example: itemId "88" and appId "7" with
     * forceH5 false give the detail URL with id=88&fromAppId=7.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    @AutoCallback
    public BridgeResponse openDetail(@BindingParam(value = {"itemId"}) String itemId,
                                     @BindingNode(Page.class) Page page,
                                     @BindingParam(value = {"forceH5"}) boolean forceH5,
                                     @BindingApiContext final ApiContext apiContext) {
        // Checked first because the id is the only required value; every later step assumes it is
        // present.
        if (TextUtils.isEmpty(itemId)) {
            return BridgeResponse.INVALID_PARAM;
        }

        // The id is added through appendQueryParameter, so characters in it are percent-encoded
        // rather than placed into the URL verbatim.
        Uri.Builder builder = Uri.parse("https://detail.m.tmall.com/item.htm").buildUpon();
        builder.appendQueryParameter("id", itemId);
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }

        String url = builder.build().toString();
        TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
        // Unlike openCart, the item event is logged before routing, so it is recorded even when no
        // router proxy exists.
        EBizUtils.monitorItem("TRVTbApiPage", "TRVopenDetail", apiContext.getAppId(), itemId, EBizUtils.getSpm(appWrapper.getStartUrl()), "");
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())), url, null, null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens a chat page with the seller named by sellerNick. The targetId query value is a fixed
     * prefix followed directly by the nick, and any entries in params are appended after the fixed
     * parameters. Empty sellerNick returns INVALID_PARAM.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    @AutoCallback
    public BridgeResponse openMessage(@BindingParam(value = {"sellerNick"}) String sellerNick,
                                      @BindingNode(Page.class) Page page,
                                      @BindingParam(value = {"params"}) JSONObject params,
                                      @BindingParam(value = {"forceH5"}) boolean forceH5,
                                      @BindingApiContext final ApiContext apiContext) {
        if (TextUtils.isEmpty(sellerNick)) {
            return BridgeResponse.INVALID_PARAM;
        }

        // The base URL already carries targetType and bizType; the builder only adds values after
        // them.
        Uri.Builder builder = Uri.parse("https://h5.m.taobao.com/wx/h5chat.html?targetType=7&bizType=11001").buildUpon();
        builder.appendQueryParameter("targetId", "cntaobao"+sellerNick);
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }
        // Each key in params becomes its own query parameter, read with getString so numbers or
        // booleans are turned into text. Because appendQueryParameter adds rather than replaces, a
        // key such as fromAppId in params yields a second fromAppId value after the first.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
        }

        String url = builder.build().toString();
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())), url, null, null);
        }
        // The chat event is logged with the seller nick as an extra argument, after routing has
        // been attempted.
        HashMap<String,String> args = new HashMap<>();
        args.put("sellerNick", sellerNick);
        TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
        EBizUtils.monitor("TRVTbApiPage", "openMessage", apiContext.getAppId(), EBizUtils.getSpm(appWrapper.getStartUrl()), args);

        return BridgeResponse.SUCCESS;
    }

    /**
     * Requests subscription authorization for domainKey and the given resourceKeys. It first asks
     * the server whether a grant exists: an existing access token is returned at once, otherwise
     * the user is shown SubscribeAuthDialog and confirmSubscibe sends the choice. The result
     * always reaches the page through callback, on success, server failure or user cancel, except
     * when the activity is finishing before the dialog is shown.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    public void subscribe(@BindingParam(value = {"domainKey"}) String domainKey,
                          @BindingParam(value = {"resourceKeys"}) JSONArray resourceKeys,
                          @BindingNode(Page.class) Page page,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback callback) {
        // A missing context, activity, App or AppModel gives FORBIDDEN_ERROR, since both the auth
        // check and the dialog need them.
        if (apiContext == null || apiContext.getActivity() == null ||
                page.getApp() == null || page.getApp().getData(AppModel.class) == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // When MtopHeadUtils reports that this app or plugin needs no auth, SUCCESS is sent with
        // no token and no request. This check comes before the domainKey check, so an empty
        // domainKey still succeeds in that case.
        if (!MtopHeadUtils.needAuth(page.getApp(),page.getApp().getData(AppModel.class),apiContext.getPluginId())) {
            //不需要鉴权，直接返回
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            return;
        }
        // Only reached for apps that need auth; domainKey is mandatory for the request that
        // follows.
        if (TextUtils.isEmpty(domainKey)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        final Activity activity = apiContext.getActivity();
        // Builds the mtop request asking the server for the current grant and the list of
        // resources to present; needLogin makes the client require a logged-in user.
        SendMtopRequestClient.CommonParam mtopParam = new SendMtopRequestClient.CommonParam();
        mtopParam.api = "mtop.taobao.openlink.miniapp.resource.auth.alert";
        mtopParam.v = "1.0";
        mtopParam.needLogin = true;
        mtopParam.addData("domainKey", domainKey);
        // A null resourceKeys array is sent as an empty string rather than omitted.
        mtopParam.addData("resourceKeys", resourceKeys != null ? resourceKeys.toJSONString() : "");

        SendMtopRequestClient client = new SendMtopRequestClient();
        // The request runs asynchronously, so subscribe returns at once and every outcome is
        // reported from the listener below.
        client.executeAsync(page.getApp(), apiContext.getPluginId(), mtopParam, new SendMtopRequestClient.CommonListener() {

            @Override
            public void onSuccess(String result) {
                // The model is parsed from the raw result string; its access token decides between
                // answering immediately and asking the user.
                final SubscribeDomainItemModel domainAuthItemModel = JSON.parseObject(result, SubscribeDomainItemModel.class);
                if (!TextUtils.isEmpty(domainAuthItemModel.getAccessToken())) {
                    //已有授权时直接返回accessToken
                    JSONObject invokeRet = new JSONObject();
                    invokeRet.put("success", true);
                    invokeRet.put("accessToken", domainAuthItemModel.getAccessToken());
                    // resourceItems is placed into the response as a JSON string, not as an array,
                    // so the page must parse it again.
                    invokeRet.put("resourceItems",  JSONObject.toJSONString(domainAuthItemModel.getResourceItems()));
                    invokeRet.put("validTime", domainAuthItemModel.getValidTime());
                    callback.sendJSONResponse(invokeRet);
                } else {
                    //如果没有订阅关系
                    if (domainAuthItemModel.getResourceItems() == null ||
                            domainAuthItemModel.getResourceItems().isEmpty()) {
                        //如果订阅关系是空的
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "resourceItems empty"));
                        return;
                    }
                    // The domainKey passed by the page is stored on the model because
                    // confirmSubscibe reads it from there when sending the user's choice.
                    domainAuthItemModel.setDomainKey(domainKey);
                    showSubscribeDialog(activity, apiContext, page.getApp(), domainAuthItemModel, callback);
                }
            }

            // Server failure is returned as a JSON object with success false, the code under both
            // error and errorCode, the message under both message and errorMessage, and the raw
            // data string.
            @Override
            public void onFailure(String errorCode, String errorMsg, String data) {
                JSONObject invokeRet = new JSONObject();
                invokeRet.put("success", false);
                invokeRet.put("error", errorCode);
                invokeRet.put("errorCode", errorCode);
                invokeRet.put("message", errorMsg);
                invokeRet.put("errorMessage", errorMsg);
                invokeRet.put("data", data);
                callback.sendJSONResponse(invokeRet);
            }
        });
    }

    /**
     * Shows the authorization dialog for the resources in domainAuthItemModel and reports the
     * user's answer. Cancel answers PC_USER_CANCEL directly, while confirm delegates the answer to
     * confirmSubscibe; both record a click event, and showing the dialog records an exposure
     * event.
     */
    private void showSubscribeDialog(final Activity activity, final ApiContext apiContext, final App app,
                                     final SubscribeDomainItemModel domainAuthItemModel, final BridgeCallback callback) {
        // Posted to the UI executor because the mtop listener that calls this method may not run
        // on the UI thread, and the dialog must be created and shown there.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                // If the activity is already finishing, the dialog is skipped and the callback is
                // never answered for this call.
                if (activity.isFinishing()) {
                    return;
                }
                final SubscribeAuthDialog dialog = new SubscribeAuthDialog(activity);
                dialog.setContent(domainAuthItemModel);
                // Cancel sends the localized cancel message under both message keys and
                // PC_USER_CANCEL under both error keys, then logs a deny click with the rejected
                // resource keys.
                dialog.setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The message text comes from the activity's string resources so it
                        // follows the device language.
                        String message = activity.getResources().getString(R.string.triver_user_cancel_authorization);
                        JSONObject invokeRet = new JSONObject();
                        invokeRet.put("error", "PC_USER_CANCEL");
                        invokeRet.put("errorCode", "PC_USER_CANCEL");
                        invokeRet.put("message", message);
                        invokeRet.put("errorMessage", message);
                        callback.sendJSONResponse(invokeRet);
                        trackClick("Page_Subscribe_Show_Button-deny_miniApp", app, domainAuthItemModel, false);
                    }
                });
                // Confirm sends the user's selection to the server and logs an agree click with
                // the accepted resource keys.
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bridge answer for the confirm path is produced later by
                        // confirmSubscibe's listener, not here.
                        confirmSubscibe(activity, apiContext, app, domainAuthItemModel, callback);
                        trackClick("Page_Subscribe_Show_Button-agree_miniApp", app, domainAuthItemModel, true);

                        // After confirming, a poplayer is shown through PopPlayerBridgeExtension;
                        // its BridgeCallback methods are empty, so whatever it reports is
                        // discarded and never reaches the page.
                        PopPlayerBridgeExtension popPlayerBridgeExtension = new PopPlayerBridgeExtension();
                        popPlayerBridgeExtension.showPoplayer("poplayer://2020PushRecall", null, apiContext, new BridgeCallback() {
                            @Override
                            public void sendJSONResponse(JSONObject result) {
                            }

                            @Override
                            public void sendJSONResponse(JSONObject result, boolean completeImmediately) {
                            }

                            @Override
                            public void sendBridgeResponse(BridgeResponse response) {
                            }
                        });
                    }
                });
                // The exposure event is logged right after show, once per dialog display.
                dialog.show();
                trackExpose(app, domainAuthItemModel);
            }
        });

    }

    /**
     * Logs a click on the subscribe dialog with the app id and a JSON string of resource keys.
     * Items are split by status with a case-sensitive match on "accept": every other status,
     * including null, counts as rejected. With items A accept, B reject and C null status, success
     * true logs ["A"] and success false logs ["B","C"]. Any exception, such as a missing monitor
     * proxy, is caught and logged so tracking never interrupts the dialog flow.
     */
    private void trackClick(String event, App app, SubscribeDomainItemModel domainAuthItemModel, boolean success) {
        try {
            Map<String, String> extParams = new HashMap<>();
            Map<String, Object> paramsMap = new HashMap();
            paramsMap.put("miniapp_id", app.getAppId());
            // Both arrays are filled on every call even though only one is logged, chosen by
            // success below.
            JSONArray acceptResourceKeys = new JSONArray();
            JSONArray rejectResourceKeys = new JSONArray();
            if (domainAuthItemModel != null) {
                List<SubscribeResouceItemModel> resourceItemModelList = domainAuthItemModel.getResourceItems();
                if (resourceItemModelList != null) {
                    for (SubscribeResouceItemModel item : resourceItemModelList) {
                        // Null entries in the item list are skipped rather than counted as
                        // rejected.
                        if (item != null) {
                            if ("accept".equals(item.getStatus())) {
                                acceptResourceKeys.add(item.getResourceKey());
                            } else {
                                rejectResourceKeys.add(item.getResourceKey());
                            }
                        }
                    }
                }
            }
            // Agree clicks report the accepted keys and deny clicks report the rejected keys.
            if (success){
                paramsMap.put("resourceKey", acceptResourceKeys.toJSONString());
            } else {
                paramsMap.put("resourceKey", rejectResourceKeys.toJSONString());
            }
            extParams.put("utparam-cnt", JSON.toJSONString(paramsMap));
            // utparam-cnt carries the whole parameter map serialized as one JSON string.
            ITriverMonitorProxy monitorProxy = RVProxy.get(ITriverMonitorProxy.class);
            monitorProxy.customAdvance("2101", "Page_Subscribe", event, "", "", extParams, null);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "trackClick埋点异常", e);
        }
    }

    /**
     * Logs an exposure of the subscribe dialog with the app id and every non-null resource key
     * regardless of status, using the same utparam-cnt format as trackClick. Exceptions are caught
     * and logged so a failed log cannot stop the dialog.
     */
    private void trackExpose(App app, SubscribeDomainItemModel domainAuthItemModel) {
        try {
            Map<String, String> extParams = new HashMap<>();
            Map<String, Object> paramsMap = new HashMap();
            paramsMap.put("miniapp_id", app.getAppId());
            JSONArray resourceKeys = new JSONArray();
            if (domainAuthItemModel != null) {
                List<SubscribeResouceItemModel> resourceItemModelList = domainAuthItemModel.getResourceItems();
                if (resourceItemModelList != null) {
                    for (SubscribeResouceItemModel item : resourceItemModelList) {
                        if (item != null) {
                            resourceKeys.add(item.getResourceKey());
                        }
                    }
                }
            }
            // JSONArray.toJSONString gives the same text as calling toJSONString on the array, for
            // example ["A","B"].
            paramsMap.put("resourceKey", JSONArray.toJSONString(resourceKeys));
            extParams.put("utparam-cnt", JSON.toJSONString(paramsMap));
            ITriverMonitorProxy monitorProxy = RVProxy.get(ITriverMonitorProxy.class);
            monitorProxy.customAdvance("2201", "Page_Subscribe", "Page_Subscribe_Show_miniApp", "", "", extParams, null);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "trackClick埋点异常", e);
        }
    }

    /**
     * Sends the user's accept and reject choices for the domain to the server and answers the
     * page. Statuses are matched ignoring case and only "accept" or "reject" are sent. With A
     * "Accept", B "reject" and C null, resourceKeys is ["A"], rejectResourceKeys is ["B"], and C
     * is left out, unlike trackClick, which would count both A and C as rejected.
     */
    private void confirmSubscibe(final Activity activity, final ApiContext apiContext, final App app,
                                 final SubscribeDomainItemModel domainAuthItemModel, final BridgeCallback callback) {
        SendMtopRequestClient.CommonParam mtopParam = new SendMtopRequestClient.CommonParam();
        mtopParam.api = "mtop.taobao.openlink.miniapp.resource.doAuth";
        mtopParam.v = "1.0";
        mtopParam.needLogin = true;
        // Both arrays are serialized even when empty, so the server always receives the two keys,
        // as [] when nothing matches.
        final JSONArray acceptKeysArray = new JSONArray();
        final JSONArray rejectKeysArray = new JSONArray();
        if (domainAuthItemModel.getResourceItems() != null) {
            for (SubscribeResouceItemModel itemModel : domainAuthItemModel.getResourceItems()) {
                // equalsIgnoreCase on a null status is false, so items without status fall through
                // both branches.
                if ("accept".equalsIgnoreCase(itemModel.getStatus())) {
                    acceptKeysArray.add(itemModel.getResourceKey());
                } else if ("reject".equalsIgnoreCase(itemModel.getStatus())) {
                    rejectKeysArray.add(itemModel.getResourceKey());
                }
            }
        }
        // The domain key is the one subscribe stored on the model before showing the dialog.
        mtopParam.addData("domainKey", domainAuthItemModel.getDomainKey());
        mtopParam.addData("resourceKeys", acceptKeysArray.toJSONString());
        mtopParam.addData("rejectResourceKeys", rejectKeysArray.toJSONString());
        // keepSelection is sent as the text "true" or "false".
        mtopParam.addData("keepSelection", String.valueOf(domainAuthItemModel.isKeepSelection()));

        SendMtopRequestClient client = new SendMtopRequestClient();
        client.executeAsync(app, apiContext.getPluginId(), mtopParam, new SendMtopRequestClient.CommonListener() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed into a new model that shadows the outer parameter; only
                // this server result decides success.
                SubscribeDomainItemModel domainAuthItemModel = JSON.parseObject(result, SubscribeDomainItemModel.class);
                if (!TextUtils.isEmpty(domainAuthItemModel.getAccessToken())) {
                    JSONObject invokeRet = new JSONObject();
                    invokeRet.put("success", true);
                    invokeRet.put("accessToken", domainAuthItemModel.getAccessToken());
                    invokeRet.put("resourceItems", JSONObject.toJSONString(domainAuthItemModel.getResourceItems()));
                    invokeRet.put("validTime", domainAuthItemModel.getValidTime());
                    callback.sendJSONResponse(invokeRet);
                } else {
                    // A reply without an access token is treated as failure with code 5, even when
                    // the request itself succeeded.
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "accesstoken empty"));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, String data) {
                // Unlike the failure reply in subscribe, this object has no success key, only the
                // error, message and data fields.
                JSONObject invokeRet = new JSONObject();
                invokeRet.put("error", errorCode);
                invokeRet.put("errorCode", errorCode);
                invokeRet.put("message", errorMsg);
                invokeRet.put("errorMessage", errorMsg);
                invokeRet.put("data", data);
                callback.sendJSONResponse(invokeRet);
            }
        });
    }

    /**
     * Asks the user whether to accept service notifications and, if so, subscribes the app for the
     * given scene through SubscriptionClient. Runs on the UI thread because the dialog is built
     * directly here. Agree answers with the server's data object, failures with code 10, and
     * refuse with code 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void subscribeMessage(@BindingParam(value = "scene") String scene,
                                 @BindingNode(App.class) final App app,
                                 @BindingApiContext final ApiContext context,
                                 @BindingCallback final BridgeCallback callback) {
        // Without a context or activity there is nowhere to show the dialog, so FORBIDDEN_ERROR is
        // sent.
        if (context == null || context.getActivity() == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        final String appId = context.getAppId();
        // The dialog is the only gate: nothing is sent to the server until the user presses agree.
        new AlertDialog.Builder(context.getActivity())
                .setMessage("是否接受服务通知？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries the app id, the app's start parameters and the scene
                        // string exactly as the page passed it, which may be null.
                        SubscriptionClient.SubscriptionParams params = new SubscriptionClient.SubscriptionParams(appId, app.getStartParams(), scene);
                        CommonListener<JSONObject, JSONObject> listener = new CommonListener<JSONObject, JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // The data object itself becomes the body of the bridge response;
                                // a reply without data is reported as a parse error with code 10.
                                if (jsonObject != null && jsonObject.getJSONObject("data") != null) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    BridgeResponse bridgeResponse = new BridgeResponse(data);
                                    callback.sendBridgeResponse(bridgeResponse);
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.newError(ERROR_NUMBER, "数据解析错误"));
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg, JSONObject jsonObject) {
                                // The failure response starts as error 10 with errorMsg, then gets
                                // the server errorCode added to its map.
                                BridgeResponse bridgeResponse = BridgeResponse.newError(ERROR_NUMBER, errorMsg);
                                bridgeResponse.get().put("errorCode", errorCode);
                                if (jsonObject != null && jsonObject.getJSONObject("data") != null) {
                                    // putAll runs after errorCode is set, so a data object that
                                    // has its own errorCode key overwrites the one from the
                                    // listener.
                                    bridgeResponse.get().putAll(jsonObject.getJSONObject("data"));
                                }
                                callback.sendBridgeResponse(bridgeResponse);
                            }
                        };
                        SubscriptionClient open = new SubscriptionClient(params, listener);
                        open.executeAysnc();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusal sends 11 and makes no request.
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_NUMBER + 1, "用户拒绝"));
                        }
                    }
                }).create().show();
    }

    /**
     * Favorites a shop after checking that it is not already favorited and after the user agrees
     * in a dialog. When id is empty, the seller id from the app's extendInfos sellerInfo is used.
     * Order of steps: status check, then dialog on the UI thread, then FavorShopClient;
     * already-favorited shops get error "12" with no dialog.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void favorShop(@BindingParam(value = "id") String id,
                          @BindingNode(Page.class) final Page page,
                          @BindingNode(App.class) final App app,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback callback) {
        // The fallback only runs when id is empty and the app, its AppModel and extendInfos all
        // exist; otherwise id stays empty and the check below rejects it.
        if (TextUtils.isEmpty(id) && app != null && app.getData(AppModel.class) != null &&
                app.getData(AppModel.class).getExtendInfos() != null) {
            JSONObject sellerInfo = app.getData(AppModel.class).getExtendInfos().getJSONObject("sellerInfo");
            if (sellerInfo != null) {
                id = sellerInfo.getString("sellerId");
            }
        }
        // Reached with an empty id when neither the page nor the app's seller info supplied one.
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        final String sellerId = id;
        // Built now but run only after the status check reports the shop is not favorited, so the
        // dialog never appears for a shop that is already favorited.
        Runnable favorRunnable = new Runnable() {
            @Override
            public void run() {
                // If the page has no activity or it is finishing, the runnable returns and the
                // page gets no answer.
                if (page.getPageContext().getActivity() == null || page.getPageContext().getActivity().isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(page.getPageContext().getActivity())
                        .setMessage("是否订阅该店铺？")
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request takes the resolved seller id, so a fallback id from
                                // seller info is the one favorited.
                                FavorShopParam favorShopParam = new FavorShopParam(sellerId, app.getAppId(), app.getStartParams());
                                CommonListener<String, String> commonListener = new CommonListener<String, String>() {
                                    @Override
                                    public void onSuccess(String isSuccess) {
                                        // Any non-null reply string counts as success; only a null
                                        // reply is a parse error with code 5.
                                        if (isSuccess != null) {
                                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                            TriverAppWrapper appWrapper = new TriverAppWrapper(app);
                                            EBizUtils.monitorShop("TRVTbApiPage", "TRVfavorShop", apiContext.getAppId(), sellerId, EBizUtils.getSpm(appWrapper.getStartUrl()));
                                        } else {
                                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMsg, String data) {
                                        if (callback != null) {
                                            JSONObject errorInfo = new JSONObject();
                                            errorInfo.put("message", errorMsg);
                                            errorInfo.put("errorMessage", errorMsg);
                                            errorInfo.put("error", errorCode);
                                            callback.sendJSONResponse(errorInfo);
                                        }
                                    }
                                };
                                new FavorShopClient(favorShopParam, commonListener).executeAysnc();
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    // Uses the literal 11, the same value as ERROR_NUMBER + 1 used
                                    // by the other refusal buttons.
                                    callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                                }
                            }
                        }).create().show();
            }
        };

        // The status check runs first, asynchronously; its listener decides whether the dialog
        // runnable is posted.
        CheckShopFavoredStatusParam checkShopFavoredStatusParam = new CheckShopFavoredStatusParam(app.getAppId(), app.getStartParams(), id);
        CommonListener<Boolean, Boolean> checkShopFavoredStatusCommonListener = new CommonListener<Boolean, Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    // A Boolean reply is tri-state here: true means already favorited (error
                    // "12"), false leads to the dialog, and null is a parse error with code 5.
                    if (data != null) {
                        if (data) {
                            JSONObject errorInfo = new JSONObject();
                            errorInfo.put("message", "用户已订阅");
                            errorInfo.put("errorMessage", "用户已订阅");
                            errorInfo.put("error", "12");
                            callback.sendJSONResponse(errorInfo);
                        } else {
                            // Posted to the UI executor because the status listener may run off
                            // the UI thread and the runnable builds a dialog.
                            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(favorRunnable);
                        }
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Boolean data) {
                if (callback != null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("message", errorMsg);
                    errorInfo.put("errorMessage", errorMsg);
                    errorInfo.put("error", errorCode);
                    callback.sendJSONResponse(errorInfo);
                }
            }
        };
        new CheckShopFavoredStatusClient(checkShopFavoredStatusParam, checkShopFavoredStatusCommonListener).executeAysnc();
    }

    /**
     * Adds items to the cart after the user agrees in a dialog. itemIds and exts are passed on as
     * raw strings, and the reply lists the added item ids as itemIds with success true. Empty
     * itemIds returns INVALID_PARAM without showing the dialog.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void addToCart(@BindingParam(value = "itemIds") String itemIdsParam,
                          @BindingParam(value = "exts") String extsParam,
                          @BindingNode(Page.class) final Page page,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(itemIdsParam)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The dialog uses the page's activity, so this runs on the UI thread as annotated.
        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否确认加入到购物车？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is tied to the page's app id and start parameters, with exts
                        // and itemIds set afterwards as plain fields.
                        AddToCartParams addToCartParams = new AddToCartParams(page.getApp().getAppId(), page.getApp().getStartParams());
                        addToCartParams.exts = extsParam;
                        addToCartParams.itemIds = itemIdsParam;
                        CommonListener<JSONObject, String> commonListener =  new CommonListener<JSONObject, String>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // A null reply is reported as a parse error with code 5; otherwise
                                // the bizIds array is read from it.
                                if (data != null) {
                                    JSONArray bizIds = new JSONArray();
                                    try {
                                        // If reading bizIds throws, the page gets a parse error
                                        // with code 5 and nothing is logged.
                                        bizIds = data.getJSONArray("bizIds");
                                    } catch (Exception e) {
                                        RVLogger.e("AriverTriver:AppStarter", "addToCart get result error", e);
                                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                        return;
                                    }

                                    // The page receives the bizIds array under the key itemIds.
                                    JSONObject result = new JSONObject();
                                    result.put("itemIds", bizIds);
                                    result.put("success", true);
                                    callback.sendJSONResponse(result);
                                    // The response is sent before the per-item logging, so a
                                    // failure while logging, caught as any Throwable and logged at
                                    // debug level, cannot change the page's result.
                                    try {
                                        TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
                                        //根据bizIds循环记录监控
                                        for (int i = 0; i < bizIds.size(); i++) {
                                            EBizUtils.monitorItem("TRVTbApiPage", "TRVaddToCart", apiContext.getAppId(), bizIds.getString(i), EBizUtils.getSpm(appWrapper.getStartUrl()), "/mapp.guide.pdp");
                                        }
                                    } catch (Throwable throwable) {
                                        RVLogger.d("AriverTriver:AppStarter", throwable.getMessage());
                                    }
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                }

                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg, String data) {
                                if (callback != null) {
                                    JSONObject errorInfo = new JSONObject();
                                    errorInfo.put("message", errorMsg);
                                    errorInfo.put("errorMessage", errorMsg);
                                    errorInfo.put("error", errorCode);
                                    callback.sendJSONResponse(errorInfo);
                                }
                            }
                        };
                        new AddToCartClient(addToCartParams, commonListener).executeAysnc();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_NUMBER + 1, "用户拒绝"));
                        }
                    }
                }).create().show();
    }

    /**
     * Collects (saves) an item after the user agrees in a dialog. On agree,
     * CommonUtils.downgradeCollectGoods chooses the legacy CollectGoodsClient, which returns a
     * Boolean, or newCollectGoods, which sends app headers and reads a JSON result. Empty id
     * returns INVALID_PARAM before the dialog.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void collectGoods(@BindingParam(value = "id") String id,
                             @BindingNode(Page.class) final Page page,
                             @BindingApiContext final ApiContext apiContext,
                             @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否收藏该商品？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is read at click time, so the path is chosen per confirmation,
                        // not when the page loads.
                        if (CommonUtils.downgradeCollectGoods()) {
                            CollectGoodsParam collectGoodsParam = new CollectGoodsParam(page.getApp().getAppId(), page.getApp().getStartParams(), id);
                            CommonListener<Boolean, Boolean> commonListener = new CommonListener<Boolean, Boolean>() {
                                @Override
                                public void onSuccess(Boolean isSuccess) {
                                    if (callback != null) {
                                        // True sends SUCCESS and logs the item, false sends
                                        // UNKNOWN_ERROR, and null is a parse error with code 5.
                                        if (isSuccess != null && isSuccess) {
                                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                            TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
                                            EBizUtils.monitorItem("TRVTbApiPage", "TRVcollectGoods", apiContext.getAppId(), id, EBizUtils.getSpm(appWrapper.getStartUrl()), "/mapp.guide.pdp");
                                        } else if (isSuccess != null) {
                                            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                                        } else {
                                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg, Boolean isSuccess) {
                                    if (callback != null) {
                                        JSONObject errorInfo = new JSONObject();
                                        errorInfo.put("message", errorMsg);
                                        errorInfo.put("errorMessage", errorMsg);
                                        errorInfo.put("error", errorCode);
                                        callback.sendJSONResponse(errorInfo);
                                    }
                                }
                            };
                            new CollectGoodsClient(collectGoodsParam, commonListener).executeAysnc();
                        } else {
                            // The newer path takes over all response handling, including the
                            // FORBIDDEN_ERROR answer when the page or app is missing.
                            newCollectGoods(id, page, apiContext, callback);
                        }
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_NUMBER + 1, "用户拒绝"));
                        }
                    }
                }).create().show();
    }

    /**
     * Collects an item through NewCollectGoodsClient with the app id and key headers from
     * getCommitParams. Success requires result.collectGood to be true; otherwise the page gets the
     * server's errorCode and errorMsg when present, or UNKNOWN_ERROR and a default message, with
     * error set to 10.
     */
    private void newCollectGoods(String id, Page page, final ApiContext apiContext, final BridgeCallback callback) {
        if (page == null || page.getApp() == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // The header map may be empty or hold null values when app data is missing; it is passed
        // on as is.
        Map<String, String> headMap = getCommitParams(page.getApp());
        final NewCollectGoodsParam collectGoodsParam = new NewCollectGoodsParam(page.getApp().getAppId(), page.getApp().getStartParams(), id, headMap);
        CommonListener<JSONObject, Boolean> commonListener = new CommonListener<JSONObject, Boolean>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    if (data == null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        return;
                    }
                    // Starts false so that a missing result, a null result or a failure while
                    // reading it all end on the error branch.
                    boolean collectGood = false;
                    if (data.containsKey("result")) {
                        try {
                            JSONObject result = data.getJSONObject("result");
                            // A missing collectGood key gives a null Boolean, whose unboxing
                            // throws inside this try; the exception is logged and collectGood
                            // stays false.
                            if (result != null && result.getBoolean("collectGood")) {
                                collectGood = true;
                            }
                        } catch (Exception e) {
                            RVLogger.e("AriverTriver:AppStarter", "newCollectGoods failed", e);
                        }
                    }
                    if (collectGood) {
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
                        EBizUtils.monitorItem("TRVTbApiPage", "TRVcollectGoods", apiContext.getAppId(), id,
                                EBizUtils.getSpm(appWrapper.getStartUrl()), "/mapp.guide.pdp");
                    } else {
                        // Server codes win when non-empty. Example: data {errorCode:"E1"} with no
                        // errorMsg gives errorCode "E1" and the default failure message.
                        String errorCode = !TextUtils.isEmpty(data.getString("errorCode"))
                                ? data.getString("errorCode") : "UNKNOWN_ERROR";
                        String errorMsg = !TextUtils.isEmpty(data.getString("errorMsg"))
                                ? data.getString("errorMsg") : "收藏失败";
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("message", errorMsg);
                        errorInfo.put("errorMessage", errorMsg);
                        errorInfo.put("errorCode", errorCode);
                        // The error key holds the number 10 here, while the legacy paths put the
                        // server's code string under error.
                        errorInfo.put("error", ERROR_NUMBER);
                        callback.sendJSONResponse(errorInfo);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Boolean isSuccess) {
                if (callback != null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("message", errorMsg);
                    errorInfo.put("errorMessage", errorMsg);
                    errorInfo.put("errorCode", errorCode);
                    errorInfo.put("error", ERROR_NUMBER);
                    callback.sendJSONResponse(errorInfo);
                }
            }
        };
        new NewCollectGoodsClient(collectGoodsParam, commonListener).executeAysnc();

    }

    /**
     * Reports whether the user favorites a shop, as {id, isFavor}. id falls back to the seller id
     * in the app's extendInfos sellerInfo when empty, and the reply echoes the resolved id.
     * Example: empty id with sellerId "55" in seller info and a true reply gives {id:"55",
     * isFavor:true}.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkShopFavoredStatus(@BindingParam(value = "id") String id,
                                       @BindingNode(App.class) final App app,
                                       @BindingCallback final BridgeCallback callback) {
        // Same fallback as favorShop and unFavorShop, so all three act on the same shop when the
        // page passes no id.
        if (TextUtils.isEmpty(id) && app != null && app.getData(AppModel.class) != null && app.getData(AppModel.class).getExtendInfos() != null) {
            JSONObject sellerInfo = app.getData(AppModel.class).getExtendInfos().getJSONObject("sellerInfo");
            if (sellerInfo != null) {
                id = sellerInfo.getString("sellerId");
            }
        }
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        final String sellerId = id;
        CheckShopFavoredStatusParam checkShopFavoredStatusParam = new CheckShopFavoredStatusParam(app.getAppId(), app.getStartParams(), id);
        // Null from the client is a parse error with code 5; true and false each become a normal
        // result, not an error.
        CommonListener<Boolean, Boolean> commonListener = new CommonListener<Boolean, Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    if (data != null) {
                        if (data) {
                            JSONObject result = new JSONObject();
                            result.put("id", sellerId);
                            result.put("isFavor", true);
                            callback.sendJSONResponse(result);
                        } else {
                            JSONObject result = new JSONObject();
                            result.put("id", sellerId);
                            result.put("isFavor", false);
                            callback.sendJSONResponse(result);
                        }
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Boolean data) {
                if (callback != null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("message", errorMsg);
                    errorInfo.put("errorMessage", errorMsg);
                    errorInfo.put("error", errorCode);
                    callback.sendJSONResponse(errorInfo);
                }
            }
        };
        new CheckShopFavoredStatusClient(checkShopFavoredStatusParam, commonListener).executeAysnc();
    }

    /**
     * Reports whether the user has collected an item, as {id, isCollect}.
     * CommonUtils.downgradeCheckGoodsCollect chooses the legacy Boolean client or
     * newCheckGoodsCollectedStatus. Empty id returns INVALID_PARAM.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkGoodsCollectedStatus(@BindingParam(value = "id") String id,
                                          @BindingNode(App.class) final App app,
                                          @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The flag is read on each call, so both paths must keep returning the same result shape
        // to the page.
        if (CommonUtils.downgradeCheckGoodsCollect()) {
            CheckGoodsCollectedStatusParam checkGoodsCollectedStatusParam = new CheckGoodsCollectedStatusParam(app.getAppId(), app.getStartParams(), id);
            CommonListener<Boolean, Boolean> commonListener = new CommonListener<Boolean, Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (callback != null) {
                        if (data != null) {
                            if (data) {
                                JSONObject result = new JSONObject();
                                result.put("id", id);
                                result.put("isCollect", true);
                                callback.sendJSONResponse(result);
                            } else {
                                JSONObject result = new JSONObject();
                                result.put("id", id);
                                result.put("isCollect", false);
                                callback.sendJSONResponse(result);
                            }
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg, Boolean data) {
                    if (callback != null) {
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("message", errorMsg);
                        errorInfo.put("errorMessage", errorMsg);
                        errorInfo.put("error", errorCode);
                        callback.sendJSONResponse(errorInfo);
                    }
                }
            };
            new CheckGoodsCollectedStatusClient(checkGoodsCollectedStatusParam, commonListener).executeAysnc();
        } else {
            newCheckGoodsCollectedStatus(app, id, callback);
        }
    }

    /**
     * Checks collection status through NewCheckGoodsCollectedStatusClient with app headers. When
     * the reply's result object exists, its collectStatus becomes isCollect; otherwise the server
     * error fields, or UNKNOWN_ERROR and a default message, are returned with error 10.
     */
    private void newCheckGoodsCollectedStatus(App app, final String id, final BridgeCallback callback) {
        if (app == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> headMap = getCommitParams(app);
        NewCheckGoodsCollectedStatusParam collectedStatusParam = new NewCheckGoodsCollectedStatusParam(app.getAppId(), app.getStartParams(), id, headMap);
        CommonListener<JSONObject, Boolean> commonListener = new CommonListener<JSONObject, Boolean>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    if (data == null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        return;
                    }
                    // Stays null when the key is missing or reading it throws, which sends the
                    // error branch.
                    JSONObject result = null;
                    if (data.containsKey("result")) {
                        try {
                            result = data.getJSONObject("result");
                        } catch (Exception e) {
                            RVLogger.e("AriverTriver:AppStarter", "newCheckGoodsCollectedStatus failed", e);
                        }
                    }
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", id);
                        // Unlike newCollectGoods, collectStatus is copied as read with no
                        // unboxing, so a missing flag does not throw here.
                        jsonObject.put("isCollect", result.getBoolean("collectStatus"));
                        callback.sendJSONResponse(jsonObject);
                    } else {
                        // Same fallback rule as newCollectGoods: non-empty server values win over
                        // the defaults.
                        String errorCode = !TextUtils.isEmpty(data.getString("errorCode"))
                                ? data.getString("errorCode") : "UNKNOWN_ERROR";
                        String errorMsg = !TextUtils.isEmpty(data.getString("errorMsg"))
                                ? data.getString("errorMsg") : "检查收藏状态失败";
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("message", errorMsg);
                        errorInfo.put("errorMessage", errorMsg);
                        errorInfo.put("errorCode", errorCode);
                        errorInfo.put("error", ERROR_NUMBER);
                        callback.sendJSONResponse(errorInfo);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Boolean isSuccess) {
                if (callback != null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("message", errorMsg);
                    errorInfo.put("errorMessage", errorMsg);
                    errorInfo.put("errorCode", errorCode);
                    errorInfo.put("error", ERROR_NUMBER);
                    callback.sendJSONResponse(errorInfo);
                }
            }
        };
        new NewCheckGoodsCollectedStatusClient(collectedStatusParam, commonListener).executeAysnc();
    }

    /**
     * Removes a shop from favorites, only after the status check says it is favorited, and with no
     * dialog. id falls back to the app's seller id as in favorShop. A shop not favorited gets
     * error "12" and no request.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unFavorShop(@BindingParam(value = "id") String id,
                            @BindingNode(App.class) final App app,
                            @BindingApiContext final ApiContext apiContext,
                            @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id) && app != null && app.getData(AppModel.class) != null &&
                app.getData(AppModel.class).getExtendInfos() != null) {
            JSONObject sellerInfo = app.getData(AppModel.class).getExtendInfos().getJSONObject("sellerInfo");
            if (sellerInfo != null) {
                id = sellerInfo.getString("sellerId");
            }
        }
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        final String sellerId = id;
        // Held until the status check confirms the shop is favorited, then posted to the UI
        // executor to send the unfavorite request.
        final Runnable unfavoredRunnable = new Runnable() {
            @Override
            public void run() {
                UnFavorShopParam unFavorShopParam = new UnFavorShopParam(app.getAppId(), app.getStartParams(), sellerId);
                CommonListener<String, String> unFavorShopCommonListener =  new CommonListener<String, String>() {
                    @Override
                    public void onSuccess(String isSuccess) {
                        if (isSuccess != null) {
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            TriverAppWrapper appWrapper = new TriverAppWrapper(app);
                            EBizUtils.monitorShop("TRVTbApiPage", "TRVunFavorShop", apiContext.getAppId(),
                                    sellerId, EBizUtils.getSpm(appWrapper.getStartUrl()));
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg, String data) {
                        if (callback != null) {
                            JSONObject errorInfo = new JSONObject();
                            errorInfo.put("message", errorMsg);
                            errorInfo.put("errorMessage", errorMsg);
                            errorInfo.put("error", errorCode);
                            callback.sendJSONResponse(errorInfo);
                        }
                    }
                };
                new UnFavorShopClient(unFavorShopParam, unFavorShopCommonListener).executeAysnc();
            }
        };

        // The check result decides the next step: true runs the request, false answers "12", null
        // is a parse error with code 5.
        CheckShopFavoredStatusParam checkShopFavoredStatusParam = new CheckShopFavoredStatusParam(app.getAppId(), app.getStartParams(), id);
        CommonListener<Boolean, Boolean> commonListener = new CommonListener<Boolean, Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    if (data != null) {
                        // Posted to the UI executor in the same way favorShop posts its dialog
                        // runnable.
                        if (data) {
                            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(unfavoredRunnable);
                        } else {
                            // Error "12" is shared with favorShop, there meaning already favorited
                            // and here not favorited; the message text tells them apart.
                            JSONObject errorInfo = new JSONObject();
                            errorInfo.put("message", "用户未订阅");
                            errorInfo.put("errorMessage", "用户未订阅");
                            errorInfo.put("error", "12");
                            callback.sendJSONResponse(errorInfo);
                        }
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Boolean data) {
                if (callback != null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("message", errorMsg);
                    errorInfo.put("errorMessage", errorMsg);
                    errorInfo.put("error", errorCode);
                    callback.sendJSONResponse(errorInfo);
                }
            }
        };
        new CheckShopFavoredStatusClient(checkShopFavoredStatusParam, commonListener).executeAysnc();
    }

    /**
     * Removes an item from the user's collection with no dialog.
     * CommonUtils.downgradeUnCollectGoods chooses the legacy Boolean client or newUnCollectGoods.
     * Empty id returns INVALID_PARAM.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unCollectGoods(@BindingParam(value = "id") String id,
                               @BindingNode(App.class) final App app,
                               @BindingApiContext final ApiContext apiContext,
                               @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Read on each call, as with the collect and check flags.
        if (CommonUtils.downgradeUnCollectGoods()) {
            UnCollectGoodsParam unCollectGoodsParam = new UnCollectGoodsParam(app.getAppId(), app.getStartParams(), id);
            CommonListener<Boolean, Boolean> commonListener = new CommonListener<Boolean, Boolean>() {
                @Override
                public void onSuccess(Boolean isSuccess) {
                    if (callback != null) {
                        if (isSuccess != null && isSuccess) {
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            // Logged with empty spm and log key, unlike collectGoods, which passes
                            // the start URL's spm and a log key.
                            EBizUtils.monitorItem("TRVTbApiPage", "TRVunCollectGoods", apiContext.getAppId(), id, "", "");
                        } else if (isSuccess != null) {
                            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg, Boolean data) {
                    if (callback != null) {
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("message", errorMsg);
                        errorInfo.put("errorMessage", errorMsg);
                        errorInfo.put("error", errorCode);
                        callback.sendJSONResponse(errorInfo);
                    }
                }
            };
            new UnCollectGoodsClient(unCollectGoodsParam, commonListener).executeAysnc();
        } else {
            newUnCollectGoods(id, app, apiContext, callback);
        }
    }

    /**
     * Uncollects an item through NewUnCollectGoodsClient with app headers; success requires
     * result.unCollectGoods to be true. Any other reply returns the server's error fields, or
     * UNKNOWN_ERROR and a default message, with error 10.
     */
    private void newUnCollectGoods(String id, App app, final ApiContext apiContext, final BridgeCallback callback) {
        if (app == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> headMap = getCommitParams(app);
        final NewUnCollectGoodsParam unCollectGoodsParam = new NewUnCollectGoodsParam(app.getAppId(), app.getStartParams(), id, headMap);
        CommonListener<JSONObject, Boolean> commonListener = new CommonListener<JSONObject, Boolean>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    if (data == null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        return;
                    }
                    // Starts false so a missing or unreadable result ends on the error branch.
                    boolean unCollectGood = false;
                    if (data.containsKey("result")) {
                        try {
                            JSONObject result = data.getJSONObject("result");
                            // As in newCollectGoods, a missing flag throws on unboxing inside the
                            // try and is logged, leaving the value false.
                            if (result != null && result.getBoolean("unCollectGoods")) {
                                unCollectGood = true;
                            }
                        } catch (Exception e) {
                            RVLogger.e("AriverTriver:AppStarter", "newUnCollectGoods failed", e);
                        }
                    }
                    if (unCollectGood) {
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        EBizUtils.monitorItem("TRVTbApiPage", "TRVunCollectGoods", apiContext.getAppId(), id, "", "");
                    } else {
                        String errorCode = !TextUtils.isEmpty(data.getString("errorCode"))
                                ? data.getString("errorCode") : "UNKNOWN_ERROR";
                        String errorMsg = !TextUtils.isEmpty(data.getString("errorMsg"))
                                ? data.getString("errorMsg") : "取消收藏失败";
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("message", errorMsg);
                        errorInfo.put("errorMessage", errorMsg);
                        errorInfo.put("errorCode", errorCode);
                        errorInfo.put("error", ERROR_NUMBER);
                        callback.sendJSONResponse(errorInfo);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Boolean data) {
                if (callback != null) {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("message", errorMsg);
                    errorInfo.put("errorMessage", errorMsg);
                    errorInfo.put("errorCode", errorCode);
                    errorInfo.put("error", ERROR_NUMBER);
                    callback.sendJSONResponse(errorInfo);
                }
            }
        };
        new NewUnCollectGoodsClient(unCollectGoodsParam, commonListener).executeAysnc();
    }

    /**
     * Builds the extra headers sent by the newer collect clients: the mini app id from AppModel
     * and the app key from its AppInfoModel. Without AppModel the map is empty; without
     * AppInfoModel only the id header is set.
     */
    private Map<String, String> getCommitParams(App app) {
        Map<String, String> headMap = new HashMap<>();
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null) {
            // The id comes from AppModel, not from App.getAppId used elsewhere for the request
            // parameters.
            headMap.put("x-container-miniapp-id", appModel.getAppId());
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            if (appInfoModel != null) {
                headMap.put("x-container-miniapp-key", appInfoModel.getAppKey());
            }
        }
        return headMap;
    }

    /**
     * Starts order confirmation through IEBizProxy with the trade tokens and optional
     * customization. Both tokens are required. The tokens are put into the customization object,
     * which is serialized and passed as the url argument. Success logs the order and sends
     * SUCCESS; failure sends error 3 with the proxy's message.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void confirmOrder(@BindingParam(value = "tradeExToken") String tradeExToken,
                             @BindingParam(value = "tradeToken") String tradeToken,
                             @BindingNode(Page.class) final Page page,
                             @BindingParam(value = "customization") JSONObject pos,
                             @BindingApiContext ApiContext apiContext,
                             @BindingCallback final BridgeCallback callback) {
        // Either token empty returns INVALID_PARAM before anything else is built.
        if (TextUtils.isEmpty(tradeExToken) || TextUtils.isEmpty(tradeToken)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // Without customization, a default object with an empty pic array is used.
        if (pos == null) {
            pos = new JSONObject();
            pos.put("pic", new JSONArray());
        }
        // The tokens are written last, so any tradeExToken or tradeToken keys inside customization
        // are replaced by the bound parameters.
        pos.put("tradeExToken", tradeExToken);
        pos.put("tradeToken", tradeToken);

        // Example: tokens "a" and "b" with no customization give
        // {"pic":[],"tradeExToken":"a","tradeToken":"b"} in some key order.
        String url = pos.toString();
        // The proxy is created from the extension point on each call rather than looked up in
        // RVProxy.
        IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (eBizProxy != null) {
            eBizProxy.confirmOrder(apiContext.getActivity(), new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())), url, new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Logging errors are caught and logged at debug level so SUCCESS is still sent
                    // afterwards.
                    try {
                        TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
                        HashMap<String, String> args = new HashMap<>();
                        args.put("spm_ori", EBizUtils.getSpm(appWrapper.getStartUrl()));
                        args.put("logkey", "/mapp.guide.pdp");
                        EBizUtils.monitor("TRVTbApiPage", "TRVconfirmOrder", page.getApp().getAppId(), EBizUtils.getSpm(appWrapper.getStartUrl()), args);
                    } catch (Throwable throwable) {
                        RVLogger.d("AriverTriver:AppStarter", throwable.getMessage());
                    }
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    // The proxy's errorCode and data are dropped; only errorMsg reaches the page,
                    // under code 3.
                    callback.sendBridgeResponse(BridgeResponse.newError(3, errorMsg));
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(3, "IRouterProxy is null"));
        }
    }

    /**
     * Builds a URL for a named page type from appCode and appParams and opens it through the
     * router. Supported codes are shop, cardCoupon, orderDetail, orderList and liveRoom; any other
     * returns error 105. Remaining appParams with non-empty values are appended as key=value pairs
     * without encoding, then fromAppId. Example: orderDetail with {orderId:"9", a:"1"} and appId
     * "77" gives the order detail URL followed by orderId=9&a=1&fromAppId=77.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    @AutoCallback
    public BridgeResponse navigateToTaobaoPage(@BindingParam(value = "appCode") String appCode,
                                               @BindingNode(Page.class) Page page,
                                               @BindingParam(value = "appParams") JSONObject appParams,
                                               @BindingApiContext final ApiContext apiContext) {
        if (apiContext == null || apiContext.getActivity() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        if (TextUtils.isEmpty(appCode)) {
            return BridgeResponse.INVALID_PARAM;
        }
        // Each supported branch leaves the builder ending in "?" or "&", so later pairs can be
        // added directly.
        StringBuilder url = null;
        if ("shop".equals(appCode)) {
            if (appParams != null && !TextUtils.isEmpty(appParams.getString("shopId"))) {
                String shopId = appParams.getString("shopId");
                // The shop id becomes part of the host name, so only letters, digits and hyphens
                // are accepted; "12ab" passes, "1.2" returns INVALID_PARAM.
                if (!isHostLabel(shopId)) {
                    return BridgeResponse.INVALID_PARAM;
                }
                // shopId "42" gives a host of shop42 on the fixed domain, followed by "?".
                url = new StringBuilder("https://shop" + shopId + ".taobao.com?");
                // Removed so the shop id is not appended again as a query pair; the monitor call
                // also no longer sees it.
                appParams.remove("shopId");
            } else {
                return new BridgeResponse.Error(106, "缺少必要参数:shopId");
            }
        } else if ("cardCoupon".equals(appCode)) {
            // cardCoupon and orderList take their base URL from CommonUtils with no required
            // parameter.
            url = new StringBuilder(CommonUtils.cardCouponUrl());
        } else if ("orderDetail".equals(appCode)) {
            String orderId;
            if (appParams != null && !TextUtils.isEmpty(appParams.getString("orderId"))) {
                orderId = appParams.getString("orderId");
                // The order id is appended as given and then removed from appParams so it appears
                // only once.
                url = new StringBuilder(CommonUtils.orderDetailUrl());
                url.append("orderId");
                url.append("=");
                url.append(orderId);
                url.append("&");
                appParams.remove("orderId");
            } else {
                return new BridgeResponse.Error(106, "缺少必要参数:orderId");
            }
        } else if ("orderList".equals(appCode)) {
            url = new StringBuilder(CommonUtils.orderListUrl());
        } else if ("liveRoom".equals(appCode)) {
            // The live room needs the seller id from the app's extendInfos; the page cannot supply
            // it, and a missing id returns error 101.
            String userId = null;
            if (page != null && page.getApp() != null) {
                AppModel appModel = page.getApp().getData(AppModel.class);
                if (appModel != null && appModel.getExtendInfos() != null) {
                    JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                    if (sellerInfo != null) {
                        userId = sellerInfo.getString("sellerId");
                    }
                }
            }
            if (TextUtils.isEmpty(userId)) {
                return new BridgeResponse.Error(101, "当前小程序没有所属的卖家ID");
            }
            url = new StringBuilder(CommonUtils.liveRoomUrl());
            url.append("userId");
            url.append("=");
            url.append(userId);
            url.append("&");
        } else {
            return new BridgeResponse.Error(105, "不支持的appCode:" + appCode);
        }
        // Keys are appended in the object's iteration order; null or empty values are skipped.
        if (appParams != null && !appParams.isEmpty()) {
            for (String paramKey : appParams.keySet()) {
                String value = appParams.getString(paramKey);
                if (!TextUtils.isEmpty(value)) {
                    url.append(paramKey);
                    url.append("=");
                    url.append(value);
                    url.append("&");
                }
            }
        }
        // fromAppId is always last and the URL has no trailing "&".
        url.append("fromAppId").append("=").append(apiContext.getAppId());

        // Logging runs before routing and receives appParams after shopId or orderId were removed.
        monitorNavigateToTaobaoPage(page, appCode, appParams);

        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())), url.toString(), null, null);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Returns true only when every character is an ASCII letter, digit or hyphen. An empty string
     * returns true, but the only caller checks for emptiness first.
     */
    private static boolean isHostLabel(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Non-ASCII letters and digits fail this range test, as do dots, slashes and spaces.
            boolean allowed = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z') || c == '-';
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs a navigateToTaobaoPage event with the appCode, spm and every remaining appParam,
     * including empty ones the URL skipped. Any exception, such as a null page, is caught and
     * logged so navigation still proceeds.
     */
    private void monitorNavigateToTaobaoPage(Page page, String appCode, JSONObject appParams) {
        try {
            TriverAppWrapper appWrapper = new TriverAppWrapper(page.getApp());
            HashMap<String, String> args = new HashMap<>();
            args.put("appCode", appCode);
            args.put("spm_ori", EBizUtils.getSpm(appWrapper.getStartUrl()));
            args.put("logkey", "/mapp.guide.pdp");
            // Parameter keys share the map with appCode, spm_ori and logkey, so a parameter with
            // one of those names replaces that value.
            if (appParams != null && !appParams.isEmpty()) {
                for (String paramKey : appParams.keySet()) {
                    String value = appParams.getString(paramKey);
                    args.put(paramKey, value);
                }
            }
            EBizUtils.monitor("TRVTbApiPage", "TRVnavigateToTaobaoPage", page.getApp().getAppId(), EBizUtils.getSpm(appWrapper.getStartUrl()), args);
        } catch (Exception e) {
            RVLogger.e(e.getMessage());
        }
    }

    /**
     * Lifecycle hooks are empty; the extension keeps no state between calls apart from the
     * constant.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Returns no Permission object for these bridge methods.
     */
    @Override
    public Permission permit() {
        return null;
    }
}
