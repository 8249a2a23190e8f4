/*
 * Enforces page access rules held in Forward.pagePermissions before a route proceeds. The rule is
 * looked up first by the uri without its query, then by the uri passed through UrlUtil.removeSpm.
 * If the rule needs login and the user is signed out, it registers a listener that routes again
 * after login, shows the login UI and blocks with -1. A signed-in user whose level is not among
 * the rule's roles is redirected to the home page or the buyer landing page and blocked, unless
 * the request is already going there. Otherwise it returns 0.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import android.net.Uri;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.nav.forward.model.PagePermission;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.util.UrlUtil;

public class PagePermissionIntercepter implements NavInterceptor {

    @Override
    public int intercept(RoutingModel navContext) {
        // For example, a uri ending in /cart.html?x=1 is looked up as /cart.html.
        String url = getUriWithoutQuery(navContext.uri);
        PagePermission pagePermission = Forward.pagePermissions.get(url);

        if (pagePermission == null) {
            String theUri = navContext.uri != null ? UrlUtil.removeSpm(navContext.uri) : navContext.uri;
            pagePermission = Forward.pagePermissions.get(theUri);
        }

        if (pagePermission != null && pagePermission.getIsLogin()) {
            AliMemberService aliMemberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
            // Without the member service, no login or role check runs and the route passes with 0.
            if (aliMemberService != null) {
                if (!aliMemberService.isLogin()) {
                    aliMemberService.addLoginListener(new DefaultLoginListener() {
                        @Override
                        public void success() {
                            super.success();
                            // After login the original uri is routed again, except for the
                            // add-to-cart page and the mini cargo route, which are not reopened.
                            if (navContext.uri != null
                                    && !navContext.uri.startsWith("https://lst.m.1688.com/page/addtocart.html")
                                    && !navContext.uri.startsWith("router://lst_page_mini_cargo")
                            ) {
                                Services.router().to(navContext.getContext(), Uri.parse(navContext.uri));
                            }
                        }

                        @Override
                        public boolean isOnlyCallback() {
                            return true;
                        }
                    });


                    LstTracker.newCustomEvent("NoLogin_Nav").control("nav").send();
                    aliMemberService.showLoginUI(navContext.getContext());


                    // Blocks the original request; navigation resumes only through the login
                    // listener.
                    return -1;
                }

                // A null or empty role list lets any logged-in user through.
                if (pagePermission.getRoles() != null && !pagePermission.getRoles().isEmpty()) {
                    String rule = aliMemberService.getUserInfo().level;

                    if (!pagePermission.getRoles().contains(rule)) {

                        // Levels S4 and S9 go to the home page and every other level goes to the
                        // buyer landing page. The check against the destination keeps a request
                        // that is already bound there from being redirected to itself.
                        if ("S4".equals(rule) || "S9".equals(rule)) {
                            if (!navContext.uri.equals("https://home.m.1688.com")) {
                                Services.router().to(navContext.getContext(), Uri.parse("https://home.m.1688.com"));
                                return -1;
                            }
                        } else {
                            if (!navContext.uri.startsWith(BuyerEnterConfig.get().getLandingUrl())) {
                                Services.router().to(navContext.getContext(), Uri.parse(BuyerEnterConfig.get().getLandingUrl()));
                                return -1;
                            }
                        }

                    }
                }
            }

        }
        return 0;
    }

    /**
     * Returns null for null and the whole string when there is no '?'; otherwise it returns
     * everything before the first '?'.
     */
    private static String getUriWithoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf('?');
        if (i < 0) {
            return url;
        } else {
            return url.substring(0, i);
        }
    }

    @Override
    public RoutingModel call(RoutingModel navContext) {

        int ret = intercept(navContext);
        if (ret == -1 || ret == 1) {
            return null;
        } else {
            return navContext;
        }
    }
}
