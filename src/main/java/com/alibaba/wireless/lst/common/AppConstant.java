/*
 * Intent action strings and the URL extra key that the web and home page router targets put on the
 * intents they launch.
 */
package com.alibaba.wireless.lst.common;

public class AppConstant {
    public static final String WV_ACTION = "com.alibaba.mmc.hmjs.action.windvane";
    public static final String HOMEPAGE_ACTION = "com.alibaba.mmc.hmjs.action.homepage";
    public static final String WV_URL = "URL";
}
