/*
 * Formats millisecond timestamps as "yyyy.MM.dd" strings through one lazily created shared
 * instance.
 */
package com.alibaba.wireless.lst.page.detail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetailDateUtils {
    private static DetailDateUtils sInstance;

    public static DetailDateUtils get() {
        if (sInstance == null) {
            sInstance = new DetailDateUtils();
        }
        return sInstance;
    }

    public String format(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter per call uses the default locale and time zone, so timestamp 0 gives
        // "1970.01.01" only in zones at or ahead of UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return sdf.format(date);
    }
}
