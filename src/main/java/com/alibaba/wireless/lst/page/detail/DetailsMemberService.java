/*
 * Fills the AliMemberService interface with fixed answers and no-op actions. User info is a new
 * empty UserInfo per call, hasLogin always returns true while isLogin always returns false, the
 * listener getters return null, and login, logout, listener and lifecycle methods do nothing. The
 * DetailsModule given to the constructor is only stored.
 */
package com.alibaba.wireless.lst.page.detail;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LogoutListener;
import com.alibaba.wireless.user.UserInfo;

class DetailsMemberService implements AliMemberService {

    final DetailsModule module;

    DetailsMemberService(DetailsModule module) {
        this.module = module;
    }

    @Override
    public UserInfo getUserInfo() {
        // A new object per call, so updates to it are not kept.
        return new UserInfo();
    }

    @Override
    public void updateUserInfo(UserInfo newUserInfo) {

    }

    @Override
    public void clearUserInfo() {

    }

    @Override
    public void showLoginUI(Context context) {

    }

    @Override
    public void login(boolean showToast) {

    }

    @Override
    public String getMemberID(Context context) {
        return "";
    }

    @Override
    public boolean hasLogin(Context context) {
        // Returns true whatever the context, even though isLogin below reports false.
        return true;
    }

    @Override
    public LogoutListener profileLogoutListener(Activity activity) {
        return null;
    }

    @Override
    public LogoutListener defaultLogoutListener() {
        return null;
    }

    @Override
    public void addLoginListener(LoginListener listener) {

    }

    @Override
    public void removeLoginListener(LoginListener listener) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void logout(Context context, LoginListener listener, LogoutListener proFileLogoutListener) {

    }

    @Override
    public void init(Context context, ServiceConfig params) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destory() {

    }
}
