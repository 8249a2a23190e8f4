/* Stand-in for UT analytics string helper (outside SDK, not fetched). */
package com.alibaba.analytics.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
