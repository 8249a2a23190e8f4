/*
 * Static facade that forwards each login, payment, config and URL call to the one IDepBridge
 * implementation registered through setImpl. Until setImpl runs the field is null, so any other
 * method throws NullPointerException; a later setImpl replaces the implementation for all
 * subsequent calls.
 */
package com.alibaba.wireless.windvane;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.user.AliMemberService;

import rx.Observable;
import rx.functions.Func2;

public class DepBridge {
    private static IDepBridge iDepBridge;

    /**
     * Passing null makes later calls fail the same way as never setting it.
     */
    public static void setImpl(IDepBridge bridge) {
        iDepBridge = bridge;
    }


    /**
     * Returns the implementation's Observable as is; no scheduling or error handling is added
     * here.
     */
    public static Observable<String> pay_getAuthCode(Activity activity, String type) {
        return iDepBridge.pay_getAuthCodeRx(activity, type);
    }

    public static void getAlipayUserId(Activity activity, String person, String userId, Func2 result) {
        iDepBridge.getAlipayUserId(activity, person, userId, result);
    }

    public static void login_nav(Context context, String param) {
        iDepBridge.login_nav(context, param);
    }

    public static void userconfig_requestUpdate() {
        iDepBridge.userconfig_requestUpdate();
    }

    public static String login_getSid() {
        return iDepBridge.login_getSid();
    }

    public static String login_getNick() {
        return iDepBridge.login_getNick();
    }

    public static String login_getUserId() {
        return iDepBridge.login_getUserId();
    }

    /**
     * The get argument is not passed on, since the implementation method takes no parameters; the
     * same holds for the next two config getters.
     */
    public static String config_getWingProductUrl(String get) {
        return iDepBridge.config_getWingProductUrl();
    }

    public static String config_getNativeProductUrl(String get) {
        return iDepBridge.config_getNativeProductUrl();
    }

    public static String config_getTitleBlackList(String get) {
        return iDepBridge.config_getTitleBlackList();
    }

    public static String convertUrlForWindvane(String url) {
        return iDepBridge.convertUrlForWindvane(url);
    }


    public static AliMemberService login_getService() {
        return iDepBridge.login_getService();
    }

    /**
     * Implemented elsewhere and passed to setImpl; its methods map one to one onto the static
     * forwarders above, except that the config getters take no argument.
     */
    public interface IDepBridge {
        void userconfig_requestUpdate();


        String login_getSid();

        String login_getNick();

        String login_getUserId();

        String config_getWingProductUrl();

        String config_getNativeProductUrl();

        String config_getTitleBlackList();

        String convertUrlForWindvane(String url);

        Observable<String> pay_getAuthCodeRx(Activity activity, String type);

        void getAlipayUserId(Activity activity, String person, String userId, Func2 result);

        void login_nav(Context context, String param);

        AliMemberService login_getService();
    }
}
