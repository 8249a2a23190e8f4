/*
 * Contract for the login service that UserInfoCache looks up through ServiceManager. It covers
 * login state and login UI, logout with before and after hooks, login listener registration, the
 * member id, and the current UserInfo, which can be read, replaced or cleared. The three ENV_TYPE
 * constants are the codes 1, 2 and 3.
 */
package com.alibaba.wireless.user;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;

public interface AliMemberService extends Service {
    int ENV_TYPE_DAILY = 1;
    int ENV_TYPE_PRE = 2;
    int ENV_TYPE_ONLINE = 3;
    boolean hasLogin(Context paramContext);
    void showLoginUI(Context paramContext);
    void login(boolean paramBoolean);
    boolean isLogin();
    void logout();
    void logout(Context paramContext, LoginListener loginListener, LogoutListener paramLogoutListener);
    void addLoginListener(LoginListener paramLoginListener);
    void removeLoginListener(LoginListener paramLoginListener);
    String getMemberID(Context paramContext);
    LogoutListener defaultLogoutListener();
    LogoutListener profileLogoutListener(Activity paramActivity);
    UserInfo getUserInfo();
    void updateUserInfo(UserInfo userInfo);
    void clearUserInfo();
}
