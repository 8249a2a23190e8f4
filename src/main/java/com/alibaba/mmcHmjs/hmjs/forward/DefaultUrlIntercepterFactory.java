/*
 * Sets up the app's navigation on the Router singleton. First, eleven interceptors are added with
 * addModelFilter. Then sixteen NavTargets are registered, each under the match rule it reports for
 * itself. The class cannot be instantiated, and buildUrlIntercepters is its only entry point.
 */
package com.alibaba.mmcHmjs.hmjs.forward;

import com.alibaba.lst.business.aso.ASOIntercepter;
import com.alibaba.mmcHmjs.hmjs.forward.support.FlutterInterceptor;
import com.alibaba.mmcHmjs.hmjs.forward.support.FlutterNavTarget;
import com.alibaba.mmcHmjs.hmjs.forward.support.HomePageNavInterceptor;
import com.alibaba.mmcHmjs.hmjs.forward.support.NotificationSettingNavTarget;
import com.alibaba.mmcHmjs.hmjs.forward.support.PayNavTarget;
import com.alibaba.mmcHmjs.hmjs.forward.support.RegisterInterceptor;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.nav.forward.navinterceptor.BCRedirectNavInterceptor;
import com.alibaba.wireless.nav.forward.navinterceptor.DetailPriceAreaUriInterceptor;
import com.alibaba.wireless.nav.forward.navinterceptor.DetailServiceUriInterceptor;
import com.alibaba.wireless.nav.forward.navinterceptor.NavUriInterceptor;
import com.alibaba.wireless.nav.forward.navinterceptor.PagePermissionIntercepter;
import com.alibaba.wireless.nav.forward.navinterceptor.SpmNavInterceptor;
import com.alibaba.wireless.nav.forward.navinterceptor.TinyUINavInterceptor;
import com.alibaba.wireless.nav.forward.navtarget.ActionNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.AliPayRouter;
import com.alibaba.wireless.nav.forward.navtarget.AlipayBindNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.BrowserNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.H5NavTarget;
import com.alibaba.wireless.nav.forward.navtarget.MiniAppNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.OpenAppNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.PageNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.RouterNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.ShortLinkNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.TelNavTarget;
import com.alibaba.wireless.nav.forward.navtarget.ThirdAPPRouter;
import com.alibaba.wireless.nav.forward.navtarget.TriverRouter;

public class DefaultUrlIntercepterFactory {

    /**
     * The Router holds none of these filters or targets until this runs, so it has to be called
     * before navigation depends on them.
     */
    public static void buildUrlIntercepters() {
        // Filters are handed to the Router in exactly this order, from the spm filter first to the
        // register filter last. Moving a line changes that order.
        Router.getInstance().addModelFilter(new SpmNavInterceptor());
        Router.getInstance().addModelFilter(new PagePermissionIntercepter());
        Router.getInstance().addModelFilter(new HomePageNavInterceptor());
        Router.getInstance().addModelFilter(new BCRedirectNavInterceptor());
        Router.getInstance().addModelFilter(new DetailServiceUriInterceptor());
        Router.getInstance().addModelFilter(new DetailPriceAreaUriInterceptor());
        // The app's own Flutter interceptor sits among the shared library filters, after the two
        // detail URI filters and before the TinyUI and NavUri ones.
        Router.getInstance().addModelFilter(new FlutterInterceptor());
        Router.getInstance().addModelFilter(new TinyUINavInterceptor());
        Router.getInstance().addModelFilter(new NavUriInterceptor());
        // The ASO and register filters are added last.
        Router.getInstance().addModelFilter(new ASOIntercepter());
        Router.getInstance().addModelFilter(new RegisterInterceptor());

        // Each target is created once and registered under the rule returned by its
        // getMatchRuleEntry, so the routing key is defined in the target class, not here.
        NavTarget pageNavTarget = new PageNavTarget();
        Router.getInstance().registerPageEntry(pageNavTarget.getMatchRuleEntry(), pageNavTarget);

        // The app's Flutter target is registered right after the generic page target.
        NavTarget pageFlutterTarget = new FlutterNavTarget();
        Router.getInstance().registerPageEntry(pageFlutterTarget.getMatchRuleEntry(), pageFlutterTarget);

        NavTarget routerNavTarget = new RouterNavTarget();
        Router.getInstance().registerPageEntry(routerNavTarget.getMatchRuleEntry(), routerNavTarget);

        // PayNavTarget, NotificationSettingNavTarget and FlutterNavTarget come from the app's own
        // support package. Every other target comes from the shared nav library.
        NavTarget payNavTarget = new PayNavTarget();
        Router.getInstance().registerPageEntry(payNavTarget.getMatchRuleEntry(), payNavTarget);

        NavTarget notificationSettingNavTarget = new NotificationSettingNavTarget();
        Router.getInstance().registerPageEntry(notificationSettingNavTarget.getMatchRuleEntry(), notificationSettingNavTarget);

        // The remaining targets follow the same create-then-register pattern, one after another
        // with no grouping.
        NavTarget actionNavTarget = new ActionNavTarget();
        Router.getInstance().registerPageEntry(actionNavTarget.getMatchRuleEntry(), actionNavTarget);
        NavTarget shortLinkNavTarget = new ShortLinkNavTarget();
        Router.getInstance().registerPageEntry(shortLinkNavTarget.getMatchRuleEntry(), shortLinkNavTarget);
        NavTarget miniAppNavTarget = new MiniAppNavTarget();
        Router.getInstance().registerPageEntry(miniAppNavTarget.getMatchRuleEntry(), miniAppNavTarget);
        NavTarget thirdAPPNavTarget = new ThirdAPPRouter();
        Router.getInstance().registerPageEntry(thirdAPPNavTarget.getMatchRuleEntry(), thirdAPPNavTarget);
        NavTarget aliPayRouter = new AliPayRouter();
        Router.getInstance().registerPageEntry(aliPayRouter.getMatchRuleEntry(), aliPayRouter);
        NavTarget triverRouter = new TriverRouter();
        Router.getInstance().registerPageEntry(triverRouter.getMatchRuleEntry(), triverRouter);
        NavTarget alipayBindNavTarget = new AlipayBindNavTarget();
        Router.getInstance().registerPageEntry(alipayBindNavTarget.getMatchRuleEntry(), alipayBindNavTarget);
        NavTarget h5TopiNavTarget = new H5NavTarget();
        Router.getInstance().registerPageEntry(h5TopiNavTarget.getMatchRuleEntry(), h5TopiNavTarget);
        NavTarget telTarget = new TelNavTarget();
        Router.getInstance().registerPageEntry(telTarget.getMatchRuleEntry(), telTarget);
        NavTarget browserNavTarget = new BrowserNavTarget();
        Router.getInstance().registerPageEntry(browserNavTarget.getMatchRuleEntry(), browserNavTarget);
        NavTarget openAppNavTarget = new OpenAppNavTarget();
        Router.getInstance().registerPageEntry(openAppNavTarget.getMatchRuleEntry(), openAppNavTarget);
    }

    /**
     * Private, so the class is only used through its static setup method.
     */
    private DefaultUrlIntercepterFactory() {

    }

}
