/*
 * Drives sign-in, sign-out and login-state queries from the page. It prefers the container's
 * account handler and falls back to the sign-in library. Most actions fill result and reach the
 * single success callback at the end. Login with a handler is the exception: it answers later from
 * the listener and returns early, so no second, empty callback is sent. Unknown actions return
 * false and never call back.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.login4android.Login;

/**
 * "AliLogin": login starts sign-in and answers {success} when the account handler reports the
 * outcome (without a handler, the sign-in page is shown and the answer is the current state);
 * logout signs out; isLogin -> {isLogin}.
 */
public class AliLoginPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        IAccountHandler handler = WebContainer.get().getAccountHandler();
        // final so the login listener can fill it after execute has returned.
        final JSONObject result = new JSONObject();
        switch (action) {
            case "login":
                if (handler != null) {
                    handler.login(getContext(callback), new IAccountHandler.LoginListener() {
                        @Override
                        public void onResult(boolean success) {
                            result.put("success", success);
                            WindvaneUtil.successCallback(callback, result);
                        }
                    });
                    // Return here rather than break; otherwise the shared callback below would
                    // answer before the handler reports the outcome.
                    return true;
                }
                // Sign-in is started only when no session is valid; an already valid session gives
                // success true at once.
                if (!Login.checkSessionValid()) {
                    Login.login(true, new Bundle());
                }
                // Read right after starting sign-in, so this reports the session state when this
                // line runs.
                result.put("success", Login.checkSessionValid());
                break;
            case "logout":
                if (handler != null) {
                    handler.logout(getContext(callback));
                } else {
                    Login.logout(getContext(callback));
                }
                // Logout answers with an empty result right after the call returns.
                break;
            case "isLogin":
                result.put("isLogin", handler != null ? handler.isLogin() : Login.checkSessionValid());
                break;
            default:
                return false;
        }
        WindvaneUtil.successCallback(callback, result);
        return true;
    }
}
