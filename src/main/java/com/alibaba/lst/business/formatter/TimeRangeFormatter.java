/*
 * Turns a duration in milliseconds into Chinese text with its two largest units. format returns
 * one string and formatArray returns the digits and units as separate pieces. Both pick the tier
 * the same way with strict greater-than tests and drop any remainder below the second unit.
 */
package com.alibaba.lst.business.formatter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeRangeFormatter {

    public static String format(long millisecond) {

        long day = TimeUnit.DAYS.toMillis(1);
        long hour = TimeUnit.HOURS.toMillis(1);
        long minute = TimeUnit.MINUTES.toMillis(1);
        long second = TimeUnit.SECONDS.toMillis(1);

        // Because the test is strict, exactly one day falls to the hour tier: 86400000 gives
        // "24时0分".
        if (millisecond > day) {

            long dayCount = millisecond / day;
            // For example, 90000000 ms (25 hours) gives "1天1时".
            long hourCount = ((millisecond % day) / hour);

            return dayCount + "天" + hourCount + "时";
        } else if (millisecond > hour) {

            long hourCount = millisecond / hour;
            long minuteCount = ((millisecond % hour) / minute);

            return hourCount + "时" + minuteCount + "分";
        } else if (millisecond > minute) {

            long minuteCount = millisecond / minute;
            long secondCount = ((millisecond % minute) / second);

            return minuteCount + "分" + secondCount + "秒";
        } else if (millisecond > second) {

            long secondCount = millisecond / second;

            return secondCount + "秒";
        }

        // Durations up to one second, including zero and negatives, give an empty string.
        return "";
    }


    public static String[] formatArray(long millisecond) {

        long day = TimeUnit.DAYS.toMillis(1);
        long hour = TimeUnit.HOURS.toMillis(1);
        long minute = TimeUnit.MINUTES.toMillis(1);
        long second = TimeUnit.SECONDS.toMillis(1);

        if (millisecond > day) {

            long dayCount = millisecond / day;
            long hourCount = ((millisecond % day) / hour);

            // Counts are zero-padded to at least two digits: 1 day 5 hours gives
            // ["01","天","05","时"], and 100 days prints as "100".
            return new String[]{String.format(Locale.getDefault(),"%02d",dayCount), "天", String.format(Locale.getDefault(),"%02d",hourCount), "时"};
        } else if (millisecond > hour) {

            long hourCount = millisecond / hour;
            long minuteCount = ((millisecond % hour) / minute);

            return new String[]{String.format(Locale.getDefault(),"%02d",hourCount), "时", String.format(Locale.getDefault(),"%02d",minuteCount), "分"};
        } else if (millisecond > minute) {

            long minuteCount = millisecond / minute;
            long secondCount = ((millisecond % minute) / second);

            return new String[]{String.format(Locale.getDefault(),"%02d",minuteCount), "分", String.format(Locale.getDefault(),"%02d",secondCount), "秒"};
        } else if (millisecond > second) {

            long secondCount = millisecond / second;

            // The seconds tier returns two elements; each of the other tiers returns four.
            return new String[]{String.format(Locale.getDefault(),"%02d",secondCount), "秒"};
        }

        // A duration up to one second returns null rather than an empty array.
        return null;
    }
}
