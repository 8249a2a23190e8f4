// Stand-in for DinamicX's name hash (outside renderer, not fetched): a 64-bit hash of a name, the
// key widgets, handlers and functions are registered under.
package com.taobao.android.dinamicx.template.utils;

public class DXHashUtil {
    public static long hash(String name) {
        long h = 0;
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                h = 31 * h + name.charAt(i);
            }
        }
        return h;
    }
}
