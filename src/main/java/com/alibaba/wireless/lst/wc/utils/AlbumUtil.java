/*
 * Builds the path for a new JPEG in the app's pictures folder. It prefers external app storage and
 * falls back to internal files when that is unavailable. Only a File is returned; nothing is
 * written here.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.os.Environment;

import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where pictures saved from pages go. */
public class AlbumUtil {
    public static File createImageFile() throws IOException {
        File dir = AppUtil.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(AppUtil.getApplication().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Millisecond precision keeps names apart for calls in the same second; two calls within
        // one millisecond would get the same name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}
