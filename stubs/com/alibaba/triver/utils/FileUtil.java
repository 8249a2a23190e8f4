package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FileUtil {
    public static java.lang.String getSDPath(android.content.Context context) {
        java.io.File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
