package com.alibaba.wireless.util;

/**
 * Static view of the signed-in session (lst.platform.login.user.LoginStorage).
 */
public class LoginStorage {

    /**
     * Whether the signed-in buyer is a prime member.
     */
    public static boolean prime;

    public static String getSid() {
        return com.alibaba.wireless.lst.platform.login.user.LoginStorage.getInstance().getSid();
    }

    public static String getUserId() {
        return com.alibaba.wireless.lst.platform.login.user.LoginStorage.getInstance().getUserId();
    }

    public static String getLoginId() {
        return com.taobao.login4android.Login.getNick();
    }

    public static String getMemberId() {
        return com.alibaba.wireless.lst.platform.login.user.LoginStorage.getInstance().getMemberId();
    }
}
