package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FileUtil {
    public static java.lang.String getSDPath(android.content.Context p0) {
        java.io.File dir = p0 == null ? null : p0.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
