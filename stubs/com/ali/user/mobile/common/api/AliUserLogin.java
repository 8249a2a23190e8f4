/* Stand-in for the sign-in page's settings entry (outside SDK, not fetched). */
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    private static volatile LoginApprearanceExtensions sExtensions = new LoginApprearanceExtensions();

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        sExtensions = extensions;
    }

    public static LoginApprearanceExtensions getAppreanceExtentions() {
        return sExtensions;
    }
}
