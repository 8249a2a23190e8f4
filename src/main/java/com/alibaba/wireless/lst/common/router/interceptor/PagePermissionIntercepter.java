/*
 * Gates navigation on per-page login permissions. call runs intercept and maps its code to either
 * the model to continue with or null to stop. intercept logs the route, then looks up a
 * PagePermission first by the URI without its query and then by the full URI after
 * UrlUtil.removeSpm. If that page needs login and the session is invalid, it starts login, stops
 * the current route and registers a listener. The listener routes the same URI again when login
 * ends in success or failure.
 */
package com.alibaba.wireless.lst.common.router.interceptor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.loign.LoginStatusProvider;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.router.PagePermission;
import com.alibaba.wireless.util.UrlUtil;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

public class PagePermissionIntercepter implements NavInterceptor {
    @Override
    public int intercept(RoutingModel navContext) {

        // Tracking runs before any check, so routes that are stopped are logged too.
        track(navContext.uri);

        String uri = getUriWithoutQuery(navContext.uri);

        PagePermission permission = Forward.pagePermissions.get(uri);
        if (null == permission) {
            String spmUrl = navContext.uri;
            // A null uri stays null and is not passed to removeSpm.
            spmUrl = (null == spmUrl) ? spmUrl : UrlUtil.removeSpm(navContext.uri);
            permission = Forward.pagePermissions.get(spmUrl);
        }


        if (permission != null) {
            if (permission.getIsLogin()) {
                if (!Login.checkSessionValid()) {
                    Login.login(true);
                    // The listener sends the original URI back through Router, so this interceptor
                    // runs again and checks the session again.
                    LoginStatusProvider.getInstance().registerLoginListener(new LoginStatusProvider.LoginListener() {
                        @Override
                        public void success() {
                            routerPage(navContext.getContext(), navContext.uri);
                        }

                        @Override
                        public void failured(Context context, Bundle bundle) {
                            int errorCode = 0;
                            if(bundle != null){
                                errorCode = bundle.getInt("errorCode");
                            }
                            String loginType = bundle == null ? null : bundle.getString("loginType");
                            // A failed login also re-routes. errorCode defaults to 0 and loginType
                            // to null when no bundle arrives.
                            routerPage(navContext.getContext(), navContext.uri);
                            TLog.loge("PagePermissionIntercepter","Login_failed","errorCode",
                                    String.valueOf(errorCode),"loginType",loginType);
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public boolean isOnlyCallback() {
                            return true;
                        }

                        @Override
                        public void weedout() {

                        }
                    });
                    // call turns -1 into null, which ends this navigation while login is in
                    // progress.
                    return -1;
                }
            }
        }
        return 0;
    }

    private void track(String url) {
        LstTracker.newCustomEvent("Route")
                .arg1("open")
                .property("url", url)
                .send();
    }

    private static String getUriWithoutQuery(String pageId) {
        if (null == pageId) {
            return null;
        }
        int index = pageId.indexOf('?');
        if (index < 0) {
            return pageId;
        }
        return pageId.substring(0, index);
    }

    @Override
    public RoutingModel call(RoutingModel context) {
        switch (intercept(context)) {
            case -1:
                return null;
            case 0:
                return context;
            case 1:
                return null;
            default:
                return context;
        }
    }

    private void routerPage(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Router.getInstance().route(context, uri);
        }
    }
}
