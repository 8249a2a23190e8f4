/* Stand-in for the sign-in SDK's page navigator (outside SDK, not fetched): opens a web page with ACTION_VIEW. */
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void navToWebViewPage(Activity activity, String url, LoginParam param, LoginReturnData data) {
        if (activity != null && url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
