/*
 * Shared intent category and prefix strings for the navigation code.
 */
package com.alibaba.wireless.nav.util;

public class NavConstants {
    public static final String DEFAULT_CATEGORY = "android.intent.category.DEFAULT";

    /**
     * 特殊处理字符
     */
    public static final String NAV_MATHER_PARA = "v5nav_";
}
