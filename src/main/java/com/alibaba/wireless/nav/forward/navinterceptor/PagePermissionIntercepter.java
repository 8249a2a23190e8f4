/*
 * Tracks every route and enforces login for pages listed in Forward.pagePermissions. The rule is
 * looked up by the URI without its query, then by the full URI after UrlUtil.removeSpm, and only
 * its login flag is consulted. If login is required and the session is invalid, login is started,
 * a listener re-routes to the same URI on success, and the current route stops with -1.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.nav.forward.model.PagePermission;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.UrlUtil;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

public class PagePermissionIntercepter implements NavInterceptor {

    @Override
    public int intercept(final RoutingModel navContext) {
        // Every route is tracked before any check, even when the URI is null.
        track(navContext.uri);//uri打点
        String uri  = getUriWithoutQuery(navContext.uri);
        PagePermission permission = Forward.pagePermissions.get(uri);

        if (permission == null) {
            String navPath = navContext.uri;
            if (navPath != null) {
                navPath = UrlUtil.removeSpm(navContext.uri);
            }
            permission = Forward.pagePermissions.get(navPath);
        }

        //uri如果需要用户登录态，并且当前没有登录，则引导用户登录
        if (permission != null) {
            if (permission.getIsLogin()) {
                if (!Login.checkSessionValid()) {
                    // Login starts even when no AliMemberService is available, and in that case
                    // nothing re-routes after a successful login; a new listener is registered on
                    // every blocked navigation.
                    Login.login(true);

                    AliMemberService userService = ServiceManager.get(AliMemberService.class);
                    if (userService != null) {
                        userService.addLoginListener(new LoginListener() {
                            @Override
                            public void failured() {
                                TLog.loge("PagePermissionIntercepter", "Login_failed");
                            }

                            @Override
                            public void success() {
                                // Re-routes with the URI held in the model, including its query.
                                routerPage(navContext.getContext(), navContext.uri);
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
                    }
                    // -1 makes call return null; pages without a rule, with login not required, or
                    // with a valid session return 0.
                    return -1;
                }
            }
        }

        return 0;
    }

    private void track(String uri) {//uri打点
        LstTracker.newCustomEvent("Route")
                .arg1("open")
                .property("url",uri)
                .send();
    }

    private static String getUriWithoutQuery(String uri){
        if (uri == null) {
            return null;
        }
        int q = uri.indexOf('?');
        if (q < 0) {
            return uri;
        } else {
            return uri.substring(0,q);
        }
    }

    @Override
    public RoutingModel call(RoutingModel rc) {
        int ret = intercept(rc);
        if (ret == 1
                || ret == -1) {
            return null;
        }
        return rc;
    }

    private void routerPage(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Router.getInstance().route(context, uri);
        }
    }
}
