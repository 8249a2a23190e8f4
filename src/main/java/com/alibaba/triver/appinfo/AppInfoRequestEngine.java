/*
 * Fetches app info through the default request client only and never asks for caching, since
 * needCache always answers false. On success every non-null model is tagged with an appChannel
 * value of 4 in its extend infos and the list is returned under the channel name "default". On
 * failure it builds a single failed model for the main app id, or returns null when there is no
 * main request or its id is empty.
 */
package com.alibaba.triver.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.AppInfoDefaultRequestClient;
import com.alibaba.triver.appinfo.channel.AppInfoResult;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.core.AppInfoClient;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.kit.api.network.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅通过默认通道请求应用信息，不做缓存
 */
public class AppInfoRequestEngine implements AppInfoClient {

    private static final String TAG = "AppInfoCenter";

    @Override
    public boolean needCache(AppRequestParams appReq) {
        return false;
    }

    @Override
    public AppInfoResult requestAppInfo(AppRequestParams appRequest) {
        String appId = null;
        if (appRequest.mainRequest != null) {
            appId = appRequest.mainRequest.first;
        }
        String channelName = "default";

        RVLogger.d(TAG, appId + " channel " + channelName + " start request.");
        // A new default client is made per call, so no request state carries over between calls.
        CommonResponse response = new AppInfoDefaultRequestClient().requestAppInfo(appRequest);
        if (response.success) {
            List<TriverAppModel> models = (List<TriverAppModel>) response.successData;
            for (TriverAppModel model : models) {
                if (model != null) {
                    JSONObject extendInfos = model.getExtendInfos();
                    // Models without extend infos get a fresh object attached first, so the
                    // channel tag is never dropped.
                    if (extendInfos == null) {
                        extendInfos = new JSONObject();
                        model.setExtendInfos(extendInfos);
                    }
                    extendInfos.put("appChannel", 4);
                }
            }
            return new AppInfoResult(channelName, models);
        }
        RVLogger.d(TAG, appId + " channel " + channelName + " request fail.");

        // Without a main request there is no app id to attach an error to, so the caller receives
        // null rather than a result.
        if (appRequest.mainRequest == null) {
            return null;
        }
        if (!TextUtils.isEmpty(appRequest.mainRequest.first)) {
            List<TriverAppModel> models = new ArrayList<>();
            // The failure is reported as one model: success false, the response's error code,
            // message and error data, and an AppInfoModel holding only the main app id.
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
