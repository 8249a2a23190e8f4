package com.alibaba.wireless.lst.platform.login;

/**
 * Handler of the login page's Taobao / Alipay one-tap (SSO) buttons, if the app set one.
 */
public class SSOClickHandler {

    public interface ClickListener {
        void onTaobaoSSOClick();

        void onAlipaySSOClick();
    }

    private static ClickListener sClickListener;

    public static ClickListener getClickListener() {
        return sClickListener;
    }
}
