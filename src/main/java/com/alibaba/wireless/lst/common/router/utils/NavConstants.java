/*
 * String constants for navigation matching and the default intent category.
 */
package com.alibaba.wireless.lst.common.router.utils;

public class NavConstants {
    public static final String NAV_MATHER_PARA = "v5nav_";
    public static final String DEFAULT_CATEGORY = "android.intent.category.DEFAULT";
}
