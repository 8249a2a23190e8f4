package com.alibaba.ariver.jsapi.security;


/**
 * Stand-in for the Ariver kernel's open-authorization (sign-in) flow (outside host program, not fetched; a
 * sign-in service is not rebuilt): no account grants a mini app access here, so every request is answered forbidden.
 */
public class OpenAuthExtension {
    public void getAuthorize(java.lang.String platform, com.alibaba.fastjson.JSONArray scopes, com.alibaba.fastjson.JSONObject extInfo,
                             java.lang.String appId, java.lang.String isvAppId, boolean showErrorTip, java.lang.String accountSite,
                             java.lang.String sceneCode, com.alibaba.ariver.app.api.App app, com.alibaba.ariver.app.api.Page page,
                             com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback callback,
                             com.alibaba.ariver.engine.api.bridge.model.ApiContext apiContext) {
        callback.sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse.FORBIDDEN_ERROR);
    }
}
