/*
 * Intent action and URL extra key for a web page screen.
 */
package com.alibaba.wireless.lst.common.router;

public class RouterConstant {
    public static final String WEB_ACTION = "com.alibaba.wirless.mmc.web";
    public static final String WEB_URL_KEY = "url";
}
