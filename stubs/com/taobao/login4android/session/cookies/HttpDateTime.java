/* Stand-in for the sign-in SDK's cookie date parser (outside SDK, not fetched): parses the HTTP date forms to epoch ms. */
package com.taobao.login4android.session.cookies;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDateTime {
    private static final String[] FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yyyy HH:mm:ss zzz",
            "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy",
    };

    public static long parse(String text) {
        if (text != null) {
            for (String format : FORMATS) {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    return f.parse(text.trim()).getTime();
                } catch (ParseException ignored) {
                    // try the next form
                }
            }
        }
        throw new IllegalArgumentException("not an HTTP date: " + text);
    }
}
