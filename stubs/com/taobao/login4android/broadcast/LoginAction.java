/* Stand-in for the sign-in SDK's broadcast actions (outside SDK, not fetched): each is sent with its name as the action. */
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGIN_FAILED, NOTIFY_LOGIN_CANCEL, NOTIFY_LOGOUT
}
