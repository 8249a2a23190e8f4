// Stand-in for the security SDK's file helper (outside SDK, not fetched).
package com.alibaba.security.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean create(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }
}
