/* Stand-in for the sign-in SDK's Alipay device info (outside SDK, not fetched): there is no Alipay device id here. */
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return "";
    }
}
