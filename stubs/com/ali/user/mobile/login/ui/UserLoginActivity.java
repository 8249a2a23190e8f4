/*
 * Stand-in for the sign-in SDK's login page (outside SDK, not fetched): shows the app's mobile-login
 * fragment (or its password-login fragment) set in LoginApprearanceExtensions; closes on sign-in;
 * back broadcasts NOTIFY_LOGIN_CANCEL.
 */
package com.ali.user.mobile.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class UserLoginActivity extends FragmentActivity {
    private final BroadcastReceiver mSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        LocalBroadcastManager.getInstance(this).registerReceiver(mSuccessReceiver,
                new IntentFilter(LoginBroadcastHelper.SDK_LOGIN_SUCCESS));
        if (savedInstanceState == null) {
            LoginApprearanceExtensions ext = AliUserLogin.getAppreanceExtentions();
            Class<? extends Fragment> c = ext.getFullyCustomizeMobileLoginFragment();
            if (c == null) {
                c = ext.getFullyCustomizeLoginFragment();
            }
            Fragment fragment;
            try {
                fragment = c != null ? c.newInstance() : new AliUserMobileLoginFragment();
            } catch (Exception e) {
                fragment = new AliUserMobileLoginFragment();
            }
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!Login.checkSessionValid()) {
            LoginBroadcastHelper.send(this, LoginAction.NOTIFY_LOGIN_CANCEL, null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSuccessReceiver);
        super.onDestroy();
    }
}
