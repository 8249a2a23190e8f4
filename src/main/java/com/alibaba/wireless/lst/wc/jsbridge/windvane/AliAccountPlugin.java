/*
 * Answers the page's account queries. The login state is read once, before the action is looked
 * at, so every handled action carries isLogin in its answer. getUserInfo adds profile fields only
 * when signed in. Unknown actions return false and send no callback.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.login4android.Login;

/**
 * "Lst": isLogin -> {isLogin}; getUserInfo -> {isLogin, userId, nick, ...}. The container's
 * account handler answers when set, else the sign-in session.
 */
public class AliAccountPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IAccountHandler handler = WebContainer.get().getAccountHandler();
        // A registered handler decides alone; the sign-in session is consulted only when no
        // handler is set.
        boolean login = handler != null ? handler.isLogin() : Login.checkSessionValid();
        JSONObject result = new JSONObject();
        result.put("isLogin", login);
        switch (action) {
            case "isLogin":
                break;
            case "getUserInfo":
                // When signed out, getUserInfo answers just {isLogin: false} with no user fields.
                if (!login) {
                    break;
                }
                if (handler != null) {
                    // The handler's map is merged over the result, so an isLogin key in it would
                    // replace the computed one.
                    result.putAll(handler.getUserInfo());
                } else {
                    result.put("userId", Login.getUserId());
                    result.put("nick", Login.getNick());
                }
                break;
            default:
                return false;
        }
        WindvaneUtil.successCallback(callback, result);
        return true;
    }
}
