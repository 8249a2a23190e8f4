package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

import java.util.Map;

/** The signed-in account as the Lst/AliLogin plugins report it. */
public interface IAccountHandler {
    boolean isLogin();

    /** Account fields a page may read (userId, nick, ...); empty when signed out. */
    Map<String, String> getUserInfo();

    /** Starts sign-in; listener gets the outcome. */
    void login(Context context, LoginListener listener);

    void logout(Context context);

    interface LoginListener {
        void onResult(boolean success);
    }
}
