/* Stand-in for the sign-in SDK's device token info (outside SDK, not fetched): there is no device token here. */
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return "";
    }
}
