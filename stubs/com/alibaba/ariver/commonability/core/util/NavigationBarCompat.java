package com.alibaba.ariver.commonability.core.util;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NavigationBarCompat {
    public static boolean hasPhysicalNavigationBar(android.content.Context p0) { return false; }
    public static void setDefaultNavigatorShown(boolean p0) { }
    public static boolean hasVirtualNavigationBar(android.content.Context p0) { return false; }
    public static int getHeight(android.content.Context p0) { return 0; }
}
