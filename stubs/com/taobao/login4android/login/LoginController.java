/* Stand-in for the sign-in SDK's page opener (outside SDK, not fetched): opens the stand-in login page. */
package com.taobao.login4android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class LoginController {
    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void openLoginPage(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        LoginBroadcastHelper.sendLocal(context, LoginBroadcastHelper.SDK_LOGIN_OPEN, null);
    }
}
