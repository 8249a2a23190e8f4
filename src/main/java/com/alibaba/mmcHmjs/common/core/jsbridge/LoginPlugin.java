/*
 * WindVane plugin that handles doLogin and logout. doLogin replies at once with userId and nick
 * when a session id exists. Otherwise it opens the password login page when the params' type is
 * "pwd", or the SMS page in every other case, and replies with an empty object right away rather
 * than after login finishes. logout delegates to LoginHelper, then replies with an empty object.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.user.LoginHelper;
import com.taobao.login4android.Login;

public class LoginPlugin extends BaseWvPlugin {

    private static final String METHOD_LOGIN = "doLogin";
    private static final String METHOD_LOGOUT = "logout";

    /**
     * Set by each execute; the replies from login and logout go through it.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        mWVCallBackContext = wvCallBackContext;
        switch (action) {
            case METHOD_LOGIN:
                login(params);
                return true;
            case METHOD_LOGOUT:
                logout();
                return true;

            default:
                return false;
        }
    }

    private void login(String params) {
        if (isLogin()) {
            JSONObject result = new JSONObject();
            result.put("userId", Login.getUserId());
            result.put("nick", Login.getNick());
            WindvaneUtil.successCallback(mWVCallBackContext, result);
        } else {
            Bundle bundle = new Bundle();
            JSONObject paramsObject = JSONUtil.parseSafe(params);
            // Unparseable params or a missing type fall through to the SMS page.
            if ("pwd".equals(paramsObject != null ? paramsObject.getString("type") : null)) {
                bundle.putString("pageLoginType", "pagePwdLogin");
            } else {
                bundle.putString("pageLoginType", "pageSmsLogin");
            }
            Login.login(true, bundle);
            WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
        }
    }

    /**
     * Public, but it relies on the callback stored by execute; calling it before any execute
     * passes a null context and callback.
     */
    public void logout() {
        Context context = getContext(mWVCallBackContext);
        LoginHelper.INSTANCE.logout(context);
        WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());

    }

    /**
     * Login state is judged only by whether a session id is present.
     */
    private boolean isLogin() {
        return Login.getSid() != null;
    }
}
