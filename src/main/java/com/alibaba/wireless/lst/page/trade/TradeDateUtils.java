/*
 * Formats epoch timestamps for display through one lazily created shared instance.
 */
package com.alibaba.wireless.lst.page.trade;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TradeDateUtils {
    private static TradeDateUtils sInstance;

    public static TradeDateUtils get() {
        if (sInstance==null)
            sInstance = new TradeDateUtils ();
        return sInstance;
    }

    /**
     * Takes milliseconds since the epoch and renders them in the default time zone. The output is
     * a four-digit year, then dot-separated month and day, then 24-hour time with seconds. A new
     * SimpleDateFormat is made on each call rather than shared.
     */
    public String format(long date){
        Date dateTime = new Date(date);
        Format dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(dateTime);
    }
}
