/*
 * Requests app info through a channel chosen by AppInfoChannelRouter, falling back to the default
 * client when routing does not apply. A routed transport failure is downgraded to the default
 * client unless a remote switch closes that path. A routed success that still carries a failed
 * model for the main app may be retried once on a guard channel, chosen by matching that model's
 * error code against the client's guard config. If every path fails, the last response is turned
 * into a single failed model for the main app id. needCache follows the request's own flag.
 */
package com.alibaba.triver.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.AppInfoChannelRouter;
import com.alibaba.triver.appinfo.channel.AppInfoDefaultRequestClient;
import com.alibaba.triver.appinfo.channel.AppInfoHttpRequestClient;
import com.alibaba.triver.appinfo.channel.AppInfoMtopRequestClient;
import com.alibaba.triver.appinfo.channel.AppInfoResult;
import com.alibaba.triver.appinfo.channel.AppInfoSimpleRequestClient;
import com.alibaba.triver.appinfo.channel.IAppInfoRequestClient;
import com.alibaba.triver.appinfo.channel.RouterConfigModel;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.core.AppInfoClient;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按通道路由请求应用信息，失败时可切换到保护通道或默认通道
 */
public class TriverAppInfoRequestEngine implements AppInfoClient {

    private static final String TAG = "AppInfoCenter";

    @Override
    public boolean needCache(AppRequestParams appReq) {
        // A missing request is treated as wanting cache.
        if (appReq == null) {
            return true;
        }
        return appReq.needCache;
    }

    @Override
    public AppInfoResult requestAppInfo(AppRequestParams appRequest) {
        String oriUrl = appRequest.oriUrl;
        String appId = null;
        if (appRequest.mainRequest != null) {
            appId = appRequest.mainRequest.first;
        }
        IAppInfoRequestClient appInfoRequestClient;
        String channelName = "default";
        RouterConfigModel.ChannelModel channelModel = null;
        // Routing applies only to a single, online, main-process request with a non-empty app id,
        // not marked mtopDefault, while the router switch is on. Anything else goes straight to
        // the default client.
        boolean isChannelRouter = !TextUtils.isEmpty(appId) && !appRequest.notOnline && !CommonUtils.closeAppInfoRouter() &&
                ProcessUtils.isMainProcess() && !isBatchRequest(appRequest) && !isMtopDefault(appRequest);
        if (isChannelRouter) {
            // The router may still return no channel, which also sends the request down the
            // default branch.
            channelModel = AppInfoChannelRouter.getInstance().getChannel(appId, oriUrl);
        }
        CommonResponse response;
        if (channelModel != null) {
            appInfoRequestClient = clientMaker(channelModel);
            channelName = channelModel.name;
            RVLogger.d(TAG, appId + " channel " + channelName + " start request.");
            response = appInfoRequestClient.requestAppInfo(appRequest);
            if (response.success) {
                // A transport success can still hold a failed model for the main app; its error
                // code decides whether the guard channel is tried.
                String errorCode = findErrorCode(appId, (List<TriverAppModel>) response.successData);
                if (TextUtils.isEmpty(errorCode)) {
                    return new AppInfoResult(channelName, (List<TriverAppModel>) response.successData);
                } else {
                    if (appInfoRequestClient.getGuardConfig() != null && appInfoRequestClient.getGuardConfig().errorCode != null) {
                        RouterConfigModel.ChannelModel guardModel = null;
                        // Only the first guard error code equal to the model's code selects the
                        // guard channel; no match leaves guardModel null.
                        for (String guardErrorCode : appInfoRequestClient.getGuardConfig().errorCode) {
                            if (TextUtils.equals(guardErrorCode, errorCode)) {
                                guardModel = AppInfoChannelRouter.getInstance().getChannel(appInfoRequestClient.getGuardConfig().channel);
                                break;
                            }
                        }
                        // With no matching guard channel, the primary result is returned as is,
                        // including its failed model.
                        if (guardModel != null) {
                            IAppInfoRequestClient guardClient = clientMaker(guardModel);
                            RVLogger.d(TAG, appId + " channel " + channelName + " request fail, guardChannel " + guardModel.name + " request start.");
                            response = guardClient.requestAppInfo(appRequest);
                            if (response.success) {
                                // A guard success is still labelled with the primary channel name.
                                // A guard failure falls through, and the guard's response becomes
                                // the error result.
                                return new AppInfoResult(channelName, (List<TriverAppModel>) response.successData);
                            }
                        } else {
                            return new AppInfoResult(channelName, (List<TriverAppModel>) response.successData);
                        }
                    } else {
                        return new AppInfoResult(channelName, (List<TriverAppModel>) response.successData);
                    }
                }
            } else {
                //请求失败后降级到默认通道
                if (!TROrangeController.closeCdnRequestDowngrade()) {
                    RVLogger.d(TAG, appId + channelName + " request downgrade to default, start request.");
                    response = new AppInfoDefaultRequestClient().requestAppInfo(appRequest);
                    if (response.success) {
                        return new AppInfoResult(channelName, (List<TriverAppModel>) response.successData);
                    }
                }
            }
        } else {
            RVLogger.d(TAG, appId + " channel default start request.");
            response = new AppInfoDefaultRequestClient().requestAppInfo(appRequest);
            if (response.success) {
                return new AppInfoResult("default", (List<TriverAppModel>) response.successData);
            }
        }
        RVLogger.d(TAG, appId + " channel " + channelName + " request fail.");
        // Reached only when no branch returned, so the response here is the last failed one from
        // the primary, guard or default client.
        return getDefaultErrorResult(appRequest, channelName, response);
    }

    /**
     * 请求数大于1时视为批量请求
     */
    private boolean isBatchRequest(AppRequestParams appRequest) {
        if (appRequest != null) {
            JSONArray requests = appRequest.getRequests();
            // A request counts as batch only with more than one entry; null or single-entry
            // request lists route normally.
            if (requests != null && requests.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断请求是否是默认的mtop
     */
    private boolean isMtopDefault(AppRequestParams appRequest) {
        if (appRequest != null && appRequest.startParams != null && appRequest.startParams.getBoolean("mtopDefault")) {
            return true;
        }
        return false;
    }

    /**
     * Channel types "mtop", "http" and "simple" get their client configured with the channel
     * model. Any other type falls back to a default client that receives no channel info.
     */
    private IAppInfoRequestClient clientMaker(RouterConfigModel.ChannelModel channelModel) {
        IAppInfoRequestClient client;
        if (TextUtils.equals("mtop", channelModel.type)) {
            client = new AppInfoMtopRequestClient();
            client.setRequestInfo(channelModel);
        } else if (TextUtils.equals("http", channelModel.type)) {
            client = new AppInfoHttpRequestClient();
            client.setRequestInfo(channelModel);
        } else if (TextUtils.equals("simple", channelModel.type)) {
            client = new AppInfoSimpleRequestClient();
            client.setRequestInfo(channelModel);
        } else {
            client = new AppInfoDefaultRequestClient();
        }
        return client;
    }

    /**
     * Returns the error code of the first failed model whose app id equals the main id, or null.
     * For example, models [A ok, B failed "E1"] with appId B give "E1", while appId A gives null.
     */
    private String findErrorCode(String appId, List<TriverAppModel> successData) {
        for (TriverAppModel model : successData) {
            if (!model.success && TextUtils.equals(model.getAppId(), appId)) {
                return model.errorCode;
            }
        }
        return null;
    }

    private AppInfoResult getDefaultErrorResult(AppRequestParams appRequest, String channelName, CommonResponse response) {
        // Behaves the same as the default engine's failure path: null without a main request or
        // id, else one failed model carrying the response's error fields.
        if (appRequest.mainRequest == null) {
            return null;
        }
        if (!TextUtils.isEmpty(appRequest.mainRequest.first)) {
            List<TriverAppModel> models = new ArrayList<>();
            TriverAppModel model = new TriverAppModel();
            model.success = false;
            model.errorCode = response.errorCode;
            model.errorMsg = response.errorMsg;
            model.extInfo = (JSONObject) response.errorData;
            AppInfoModel infoModel = new AppInfoModel();
            infoModel.setAppId(appRequest.mainRequest.first);
            model.setAppInfoModel(infoModel);
            models.add(model);
            return new AppInfoResult(channelName, models);
        }
        return null;
    }

}
