/*
 * Assembles the permission settings shown for the current app by merging locally stored
 * permissions with the result of a remote auth check. getSetting(String) reads a config switch and
 * defers to the two-argument overload. The overload takes the App from the weak reference set by
 * setNode and collects local permissions. It then calls requestAuthCheck, which sends the locally
 * granted scopes and any stored access token to the server. Server results overwrite local
 * entries, and failed scopes that still have no entry are added as false.
 */
package com.alibaba.triver.extensions;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.extension.PermissionSettingPoint;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.SendMtopRequestClient;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.support.ui.SupportUiUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class PermissionSettingPointImpl implements PermissionSettingPoint, NodeAware<App> {
    private WeakReference<App> mAppRef;

    public PermissionSettingPointImpl() {
    }


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public JSONObject getSetting(String appId) {
        String subscribeSettingSwitch = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "subscribeSettingSwitch", "true");
        // The flag is true only when the configured value is exactly "false"; the default "true"
        // or any other value gives false. A true flag makes the overload return null.
        boolean subscribeSettingFlag = "false".equals(subscribeSettingSwitch);
        return getSetting(appId, subscribeSettingFlag);
    }

    public JSONObject getSetting(String appId, boolean subscribeSettingSwitch) {
        if (subscribeSettingSwitch) {//订阅设置开关关闭时不返回
            return null;
        }
        App currentApp = null;
        if (mAppRef != null) {
            currentApp = mAppRef.get();
        }
        // If setNode was never called or the app was collected, no settings are returned.
        if (currentApp == null) {
            return null;
        }

        AppModel appModel = currentApp.getData(AppModel.class);
        String userId = RVProxy.get(RVAccountService.class).getUserId(currentApp);
        //先获取永久授权的权限状态，最后获取API鉴权的权限状态
        Map<String, Boolean> permissionSettings = RVProxy.get(AuthenticationProxy.class)
                .getAllPermissions(userId, currentApp.getAppId(), appModel, currentApp, currentApp.getActivePage());

        JSONObject rst = new JSONObject();
        JSONObject setting = new JSONObject();
        // Local permission states go in first so the later putAll from the server check overrides
        // any key both share.
        setting.putAll(permissionSettings);

        // If the check throws, the warning is logged and the result keeps only local and failure
        // entries, with no subscriptionsSetting key.
        try {
            //调用鉴权接口以获取订阅面板和API鉴权的权限状态
            JSONObject authCheckRst = requestAuthCheck(currentApp, appId);
            setting.putAll(authCheckRst.getJSONObject("authSetting"));
            rst.put("subscriptionsSetting", authCheckRst.getJSONArray("subscriptionsSetting"));
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        //鉴权失败的scope，尚未设置状态的设置为false
        if (AuthUtils.getScopedFailureList(currentApp) != null) {
            List<String> scopedFailureList = AuthUtils.getScopedFailureList(currentApp);
            if (scopedFailureList != null) {
                for (int i = 0; i < scopedFailureList.size(); i++) {
                    if (!setting.containsKey(scopedFailureList.get(i))) {
                        setting.put(scopedFailureList.get(i), false);
                    }
                }
            }
        }

        rst.put("authSetting", setting);
        return rst;
    }


    /**
     * Sends the app's locally granted scopes to the auth check API and returns an object holding
     * authSetting and subscriptionsSetting. Every sent scope ends up in authSetting: true if the
     * server confirmed it, false otherwise.
     */
    private JSONObject requestAuthCheck(App app, String appId) {
        AppModel appModel = app.getData(AppModel.class);
        DynamicPluginInfo dynamicPluginInfo = app.getData(DynamicPluginInfo.class);
        JSONObject rst = new JSONObject();
        JSONObject setting = new JSONObject();
        SendMtopRequestClient.CommonParam arg = new SendMtopRequestClient.CommonParam();

        //先获取已经授权的scopes，来调用鉴权接口
        JSONArray localScopes = new JSONArray();
        // A scope counts as locally granted when storage holds a non-empty value under the
        // permission key built from the scope name plus "scope".
        for (String scope : SupportUiUtils.getAllScopes(appModel, dynamicPluginInfo)) {
            String scopedAuth = RVProxy.get(KVStorageProxy.class).getString(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app,  scope + "scope"));
            if (!TextUtils.isEmpty(scopedAuth)) {
                localScopes.add(scope);
            }
        }
        arg.addData("scopes", localScopes.toJSONString());
        String accessToken = RVProxy.get(KVStorageProxy.class).getString(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app, appModel.getAppInfoModel().getAppKey() + "token"));
        TBAccessToken tbAccessToken = null;
        // The token is sent only when one is stored; without it the request still goes out with
        // the scopes alone.
        if (!TextUtils.isEmpty(accessToken)) {
            tbAccessToken = new TBAccessToken(accessToken);
        }
        if (tbAccessToken != null) {
            arg.addData("accessToken", tbAccessToken.accessToken);
        }
        arg.addData("withSubscriptions", "true");

        arg.api = "mtop.taobao.miniapp.auth.check";
        arg.v = "1.0";
        arg.needLogin = true;

        AuthUtils.addSiteParams(arg, app, "");
        SendMtopRequestClient client = new SendMtopRequestClient();
        // The response is returned from the call itself, so the calling thread waits for the
        // server.
        SendMtopRequestClient.CommonResponse response = client.executeSync(app, appId, arg);
        JSONArray subscriptionsSetting = null;
        if (response.success && response.data != null) {
            JSONObject resObj = JSONObject.parseObject(response.data);
            if (resObj != null && !resObj.isEmpty()) {
                JSONObject authStatus = resObj.getJSONObject("authStatus");
                if (authStatus != null && !authStatus.isEmpty()) {
                    for (String key : authStatus.keySet()) {
                        // Only true statuses are copied here; the fill-in loop below gives every
                        // other sent scope false.
                        if (authStatus.getBoolean(key)) {
                            setting.put(key, true);
                        }
                    }
                }
                subscriptionsSetting = resObj.getJSONArray("domainItems");
            }
        } else {
            //accessToken过期的处理
            if (TextUtils.equals(response.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
                RVProxy.get(KVStorageProxy.class).remove(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app,TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
            }
            if (response.data != null) {
                JSONObject errorObj = JSONObject.parseObject(response.data);
                String ret = errorObj.getString("ret");
                if (TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", ret)) {
                    RVProxy.get(KVStorageProxy.class).remove(TRVOpenAuthHelper.getAuthAppkey(appModel), TRVOpenAuthHelper.buildPermissionKey(app,TRVOpenAuthHelper.getAuthAppkey(appModel) + "token"));
                }
            }
        }
        // E.g. local scopes ["a","b"] with authStatus {"a":true} give {"a":true,"b":false}; when
        // the request fails, every local scope becomes false.
        for (int i = 0; i < localScopes.size(); i++) {
            if (!setting.containsKey(localScopes.getString(i))) {
                setting.put(localScopes.getString(i), false);
            }
        }
        //返回鉴权服务器中返回的订阅面板数据和授权
        rst.put("authSetting", setting);
        // Null when the request failed or the body had no domainItems.
        rst.put("subscriptionsSetting", subscriptionsSetting);
        return rst;
    }

    @Override
    public void setNode(WeakReference<App> nodeWeakReference) {
        this.mAppRef = nodeWeakReference;
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }
}
