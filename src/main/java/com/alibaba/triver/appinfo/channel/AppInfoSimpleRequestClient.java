/*
 * Builds an app's info locally from a stored template AppModel plus launch-URL query parameters,
 * without fetching it over the network. requestAppInfo runs a chain of guards: the feature switch,
 * the async-load scene, an empty URL, the required parameters and appId, and the template
 * whitelist. Each guard returns a failed CommonResponse. It then loads the template model from the
 * config cache or from RVAppInfoManager, copies it through JSON, and overlays appId, appKey, name,
 * logo, the ext object, the seller and the biz types. The forceSimpleRequest start flag skips the
 * expiry refusal, the async-update mark and the delay. setRequestInfo stores the channel whose
 * guard config getGuardConfig later returns.
 */
package com.alibaba.triver.appinfo.channel;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无网络请求校验方式
 */
public class AppInfoSimpleRequestClient implements IAppInfoRequestClient {
    private static final String TAG = "AppInfoSimpleRequestClient";

    /**
     * Query parameter names read from the launch URL; SELLER_ID, BIZ_TYPE and SUB_BIZ_TYPE are
     * also used as keys written into the model's extendInfos.
     */
    private static final String APP_KEY = "appKey";
    private static final String TEMPLATE_ID = "templateId";
    private static final String EXT_OBJ = "extObj";
    private static final String SELLER_ID = "sellerId";
    private static final String BIZ_TYPE = "bizType";
    private static final String SUB_BIZ_TYPE = "subBizType";

    /**
     * Null until setRequestInfo is called, in which case getGuardConfig returns null.
     */
    private RouterConfigModel.ChannelModel mChannel;

    /**
     * Fallbacks used when the URL carries no name or logo query parameter, or an empty one.
     */
    private static final String DEFAULT_NAME = "旗舰店";
    private static final String DEFAULT_LOGO = "https://ossgw.alicdn.com/taobao-miniapp/img/115f7014ed38112fc14286a137c5dd9a.png";
    private static final String APP_NAME = "name";
    private static final String APP_LOGO = "logo";
    /**
     * Key in extendInfos under which the sellerId map is stored.
     */
    private static final String SELLER_INFO = "sellerInfo";

    /**
     * On success the result holds a one-element list; every failure returns success false without
     * successData, and most failures also set an errorCode naming the check that failed.
     */
    @Override
    public CommonResponse<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams appRequestParams) {
        String urlStr = appRequestParams.oriUrl;
        CommonResponse<List<TriverAppModel>, JSONObject> result = new CommonResponse<>();
        // Starting as failed lets each early return below report failure with no further setup.
        result.success = false;
        // When this switch is on, the method returns a failure that carries no errorCode.
        if (AppInfoConfigUtils.closeAssembleAppInfo()) {
            RVLogger.e(TAG, "simple request closed");
            return result;
        }

        if (isAsyncLoad(appRequestParams)) {
            RVLogger.e(TAG, "asyncLoad not supported");
            result.errorCode = "ASYNCLOAD_NOT_SUPPORTED";
            result.errorMsg = "asyncLoad not supported";
            return result;
        }

        if (TextUtils.isEmpty(urlStr)) {
            RVLogger.e(TAG, "url is empty");
            result.errorCode = "EMPTY_URL";
            result.errorMsg = "url is empty";
            return result;
        }

        Uri uri = Uri.parse(urlStr);
        String appId = null;
        // appId comes from the first element of the mainRequest pair, not from the URL; a null
        // mainRequest leaves it null, which fails the check below.
        if (appRequestParams.mainRequest != null) {
            appId = appRequestParams.mainRequest.first;
        }
        String appKey = uri.getQueryParameter(APP_KEY);
        String templateId = uri.getQueryParameter(TEMPLATE_ID);
        String extObj = uri.getQueryParameter(EXT_OBJ);
        String bizType = uri.getQueryParameter(BIZ_TYPE);
        String subBizType = uri.getQueryParameter(SUB_BIZ_TYPE);
        String appName = uri.getQueryParameter(APP_NAME);
        String appLogo = uri.getQueryParameter(APP_LOGO);
        String sellerId = uri.getQueryParameter(SELLER_ID);
        // The required-parameter list comes from config, so which query keys are mandatory is
        // decided there and not here.
        if (!isValidAppEnterParams(uri) || TextUtils.isEmpty(appId)) {
            // 必传参数lacked
            RVLogger.e(TAG, "necessary url params lacked");
            result.errorCode = "NECESSARY_URL_PARAMS_LACKED";
            result.errorMsg = "necessary url params lacked";
            return result;
        }

        boolean isTemplateInWhiteList = AppInfoConfigUtils.isTemplateIdInWhiteList(templateId);
        if (!isTemplateInWhiteList) {
            RVLogger.e(TAG, "invalid templateId");
            result.errorCode = "INVALID_TEMPLATEID";
            result.errorMsg = "templateId isn't in white list";
            return result;
        }

        try {
            // The appId passed is "*"; the returned strategy is used twice, to refuse an expired
            // stored template and to set forceAsyncUpdate.
            AppInfoStrategy strategy = AppInfoCenter.checkAppInfo(templateId, "*");

            // The expiry check below applies only when the config cache misses and the
            // RVAppInfoManager fallback is used.
            AppModel templateInfo = AppInfoConfigUtils.getTemplateInfo(templateId);
            if (templateInfo == null) {
                // 未找到缓存的templateId信息, 从本地AppInfo管理器中查询
                templateInfo = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(templateId));
                if (templateInfo == null) {
                    RVLogger.e(TAG, "templateInfo not exists");
                    result.errorCode = "TEMPLATEINFO_NOT_EXISTS";
                    result.errorMsg = "templateId's templateInfo isn't exist";
                    return result;
                }

                // 本地信息已过期, 需要同步更新
                if (!forceSimpleRequest(appRequestParams) && strategy == AppInfoStrategy.SYNC_LOAD) {
                    result.errorCode = "TEMPLATEINFO_EXPIRED_SYNC";
                    result.errorMsg = "templateInfo is expired, need sync update";
                    return result;
                }
            }

            // Serialising to a JSON string and parsing it back builds a new TriverAppModel, so the
            // overrides below act on that object rather than on templateInfo.
            TriverAppModel triverAppModel = JSON.parseObject(JSON.toJSONString(templateInfo), TriverAppModel.class);
            AppInfoModel appInfoModel = triverAppModel.getAppInfoModel();
            // Returns failure without an errorCode.
            if (appInfoModel == null) {
                return result;
            }

            TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
            // The template config must name exactly the requested templateId; a missing or
            // different id is rejected.
            if (templateConfigModel == null
                    || (TextUtils.isEmpty(templateConfigModel.getTemplateId()) || !templateConfigModel.getTemplateId().equals(templateId))) {
                RVLogger.e(TAG, "invalid templateInfo");
                result.errorCode = "INVALID_TEMPLATEINFO";
                result.errorMsg = "templateId don't match with cached templateInfo";
                return result;
            }

            // 1 拼接extObj
            TemplateExtModel extModel = templateConfigModel.getExtModel();
            // The ext is always enabled; its object is replaced only when the URL carries extObj,
            // and malformed JSON there throws into the outer catch.
            extModel.setExtEnable(true);
            if (!TextUtils.isEmpty(extObj)) {
                extModel.setExtObj(JSON.parseObject(extObj));
            }

            // 2 拼接sellerId, 拼接bizType, 拼接subBizType
            JSONObject extendInfos = triverAppModel.getExtendInfos();
            // Stored as {"sellerId": value} under the "sellerInfo" key.
            if (!TextUtils.isEmpty(sellerId)) {
                Map<String, String> sellerMap = new HashMap<>();
                sellerMap.put(SELLER_ID, sellerId);
                extendInfos.put(SELLER_INFO, sellerMap);
            }
            // The digit check stops non-numeric values, but an overlong string such as
            // "99999999999" still overflows Integer.valueOf and lands in the outer catch.
            if (!TextUtils.isEmpty(bizType) && TextUtils.isDigitsOnly(bizType)) {
                extendInfos.put(BIZ_TYPE, Integer.valueOf(bizType));
            }
            if (!TextUtils.isEmpty(subBizType) && TextUtils.isDigitsOnly(subBizType)) {
                extendInfos.put(SUB_BIZ_TYPE, Integer.valueOf(subBizType));
            }

            // 3 拼接appId, 拼接appKey, 拼接name, 拼接logo, 拼接templateConfigModel
            if (appInfoModel.getVhost().contains(templateId)) {
                appInfoModel.setVhost(appInfoModel.getVhost().replace(templateId, appId));
            }
            // appId always overrides the template's value; appKey does so only when the URL
            // supplies one.
            appInfoModel.setAppId(appId);
            if (!TextUtils.isEmpty(appKey)) {
                appInfoModel.setAppKey(appKey);
            }
            appInfoModel.setName(TextUtils.isEmpty(appName) ? DEFAULT_NAME : appName);
            appInfoModel.setLogo(TextUtils.isEmpty(appLogo) ? DEFAULT_LOGO : appLogo);
            appInfoModel.setTemplateConfig(templateConfigModel);
            triverAppModel.setAppInfoModel(appInfoModel);

            List<TriverAppModel> successData = new ArrayList<>();
            // Set whenever the cache check returned any strategy other than NONE, unless the
            // request is forced.
            if (!forceSimpleRequest(appRequestParams) && strategy != AppInfoStrategy.NONE) {
                extendInfos.put("forceAsyncUpdate", true);
            }
            triverAppModel.success = true;
            successData.add(triverAppModel);
            result.success = true;
            result.successData = successData;
            // Cleared on the caller's params, and only on this success path.
            appRequestParams.needCache = false;

            // The delay is passed to Thread.sleep and so is in milliseconds; it blocks the calling
            // thread after the result is built, and it is skipped when zero or less or when
            // forced.
            long time = CommonUtils.getSimpleRequestDelayTime();
            if (time > 0 && !forceSimpleRequest(appRequestParams)) {
                try {
                    Thread.sleep(time);
                } catch (Exception exception) {
                    RVLogger.e("AriverTriver", "delay error", exception);
                }
            }
        } catch (Exception exception) {
            RVLogger.e(TAG, "get AppModel error", exception);
            result.errorCode = exception.getMessage();
            result.errorMsg = exception.getMessage();
            return result;
        }

        return result;
    }

    /**
     * Every configured parameter must be non-empty, and bizType or subBizType must also be all
     * digits, e.g. bizType "12a" returns false; an empty list returns true.
     */
    private boolean isValidAppEnterParams(Uri uri) {
        String value = null;
        List<String> necessaryParamArray = AppInfoConfigUtils.necessaryParamArray();
        for (String param : necessaryParamArray) {
            value = uri.getQueryParameter(param);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            if (BIZ_TYPE.equals(param) || SUB_BIZ_TYPE.equals(param)) {
                if (!TextUtils.isDigitsOnly(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setRequestInfo(RouterConfigModel.ChannelModel channelModel) {
        this.mChannel = channelModel;
    }

    @Override
    public RouterConfigModel.GuardConfig getGuardConfig() {
        if (mChannel != null) {
            return mChannel.guardConfig;
        }
        return null;
    }

    /**
     * False when the params, the start bundle or the key is absent.
     */
    private boolean forceSimpleRequest(AppRequestParams appRequestParams) {
        boolean forceSimpleRequest = false;
        if (appRequestParams != null && appRequestParams.startParams != null) {
            forceSimpleRequest = appRequestParams.startParams.getBoolean("forceSimpleRequest", false);
        }
        return forceSimpleRequest;
    }

    /**
     * Matches the scene "asyncload" exactly, case-sensitive; absent params give false.
     */
    private boolean isAsyncLoad(AppRequestParams appRequestParams) {
        if (appRequestParams != null && appRequestParams.startParams != null) {
            String requestScene = appRequestParams.startParams.getString("request_scene");
            return TextUtils.equals("asyncload", requestScene);
        }
        return false;
    }
}
