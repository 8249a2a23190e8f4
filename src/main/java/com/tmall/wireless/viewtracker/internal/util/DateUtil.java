/*
 * Formats a millisecond timestamp as text with a SimpleDateFormat pattern. It returns an empty
 * string for a null timestamp and uses "yyyy-MM-dd HH:mm:ss" when the pattern is null or empty.
 */
package com.tmall.wireless.viewtracker.internal.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String timeStampToDate(Long timeStamp, String timeFormat) {
        if (timeStamp == null) {
            return "";
        }
        if (TextUtils.isEmpty(timeFormat)) {
            timeFormat = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter on each call means no formatter is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        Date date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }

}
