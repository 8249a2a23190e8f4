package com.alibaba.ariver.permission.extension.auth;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRVOpenAuthHelper {
    public static java.lang.String getAuthAppkey(com.alibaba.ariver.app.api.App app) {
        return app == null ? null : getAuthAppkey(app.getData(com.alibaba.ariver.resource.api.models.AppModel.class));
    }
    public static java.lang.String getAuthAppkey(com.alibaba.ariver.resource.api.models.AppModel appModel) {
        return appModel == null || appModel.getAppInfoModel() == null ? null : appModel.getAppInfoModel().getAppKey();
    }
    /** The user's stored key for an app's permission, named as the app's auth settings name it. */
    public static java.lang.String buildPermissionKey(com.alibaba.ariver.app.api.App app, java.lang.String scope) {
        return com.alibaba.triver.support.ui.auth.newsetting.AuthStatusGetter.buildPermissionKey(getAuthAppkey(app), scope);
    }
    public static void clearSceneCodeScope(java.lang.String p0) { }
    public static void clearLocalUserAuth(com.alibaba.ariver.app.api.App p0) { }
    /** The key an app's device scope is granted ("1") or refused ("0") under, named as the app's auth settings name it. */
    public static java.lang.String buildPermissionKey(com.alibaba.ariver.app.api.App app, java.lang.String appId, java.lang.String scope) {
        return com.alibaba.triver.support.ui.auth.newsetting.AuthStatusGetter.buildLocalPermissionKey(getAuthAppkey(app), appId, scope);
    }
    public static java.lang.String getAuthAppId(com.alibaba.ariver.resource.api.models.AppModel p0) { return null; }
    public static java.util.Map<java.lang.String, java.lang.String> getScopeTypeMap(com.alibaba.ariver.resource.api.models.AppModel p0, java.lang.Object p1, java.lang.Object p2) { return null; }
    public static void updateSceneCodeScopes(java.lang.Object p0, java.lang.Object p1, java.lang.String p2, boolean p3) { }
}
