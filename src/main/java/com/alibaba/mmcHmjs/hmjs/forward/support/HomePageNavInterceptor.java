/*
 * Recognises home-page uris by a fixed set of prefixes and, before the request proceeds, finishes
 * every tracked activity that is not the main, login or splash screen. intercept() returns 0 on
 * every path, so call() hands back the model unchanged and the home navigation continues.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.mmcHmjs.hmjs.start.SplashActivity;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.util.ActivityInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HomePageNavInterceptor implements NavInterceptor {
    @Override
    public int intercept(RoutingModel navContext) {
        // The prefix checks are exact and case-sensitive; an empty or null uri skips the clearing.
        if (!TextUtils.isEmpty(navContext.uri)
                && (navContext.uri.startsWith("https://home.m.1688.com")
                || navContext.uri.startsWith("http://home.m.1688.com")
                || navContext.uri.startsWith("https://native.m.1688.com/page/homepage.html")
                || navContext.uri.startsWith("http://native.m.1688.com/page/homepage.html")
                || navContext.uri.startsWith("http://home.m.lst.com/index.htm")
                || navContext.uri.startsWith("mmc://lst_page_home")
                )) {
            clearTopActivity();
        }
        return 0;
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

    private void clearTopActivity() {
        Stack<Activity> activityStack = ActivityInfoProvider.getInstance().getActivityStack();
        // Activities are gathered into a separate list and finished afterwards, so the loop over
        // the provider's stack never runs while activities are being finished.
        List<Activity> banellist = new ArrayList<>();
        // A null or empty stack leaves the list empty, and then nothing is finished.
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activity != null && !(activity instanceof MainActivity)
                        && !(activity instanceof UserLoginActivity)
                        && !(activity instanceof SplashActivity)) {
                    banellist.add(activity);
                }
            }
        }

        for (Activity activity : banellist) {
            activity.finish();
        }
    }
}
