/*
 * Formats and parses dates for display: a yyyy-MM-dd HH:mm string is parsed into a Date, which is
 * then rendered with Chinese year/month/day patterns. getMmDdApeendToadyandYesterday chains these
 * steps. It compares the full Chinese date against today and yesterday, as built by getYY_MM_DD,
 * and lets getMmDdIfThisYear produce the text, dropping the year for dates in the current year.
 * The four SimpleDateFormat fields are created once and shared by every call, while formatByType
 * builds a new formatter per call.
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String  DEFAULT_DATA_TIME_FORMAT   = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String DEFAULT_DATA_TIME_FORMAT_2 = "yyyy-MM-dd";
    public static final String DEFAULT_DATA_TIME_FORMAT_3 = "yyyy年MM月dd日";
    public static final String DEFAULT_DATA_TIME_FORMAT_4 = "yyyyMMdd";
    public static final String DEFAULT_DATA_TIME_FORMAT_5 = "MM月dd日";
    public static final String DEFAULT_DATA_TIME_FORMAT_6 = "MM-dd HH:mm:ss";


    private static final SimpleDateFormat MM_DD_CHINESE_FORMAT = new SimpleDateFormat("MM月dd日");
    private static final SimpleDateFormat YYYY_MM_DD_CHINESE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
    private static final SimpleDateFormat YYYY_MM_DD_HH_MM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat HH_MM_FORMAT = new SimpleDateFormat("HH:mm");
    public static final String DATA_TIME_FORMAT_BUSINESS = "yyyy-MM-dd HH:mm";

    /**
     * Returns null instead of throwing when str does not match yyyy-MM-dd HH:mm, so callers must
     * check for null.
     */
    public static Date parse_YYYY_MM_DD_HH_MM(String str) {
        try {
            return YYYY_MM_DD_HH_MM_FORMAT.parse(str);
        } catch (ParseException localParseException) {
        }
        return null;
    }

    public static String format_MM_DD_CHINESE(Date date) {
        return MM_DD_CHINESE_FORMAT.format(date);
    }

    public static String format_YYYY_MM_DD_CHINESE(Date date) {
        return YYYY_MM_DD_CHINESE_FORMAT.format(date);
    }

    public static String format_HH_MM(Date date) {
        return HH_MM_FORMAT.format(date);
    }


    /**
     * dayflag is a day offset from now: 0 is today, -1 yesterday, 1 tomorrow. Calendar.add rolls
     * over month and year, so -1 on the first of a month gives the last day of the previous month.
     */
    public static String getYY_MM_DD(int dayflag) {
        Calendar calendar = Calendar.getInstance();

        if (dayflag != 0) {

            calendar.add(Calendar.DAY_OF_MONTH, dayflag);
        }
        return format_YYYY_MM_DD_CHINESE(calendar.getTime());
    }

    /**
     * Empty or unparseable input yields an empty string. The match is on whole Chinese-formatted
     * dates, so the time of day is ignored. Any time on today's date gets the today suffix and any
     * time on the previous day gets the yesterday suffix. Other dates get none.
     */
    public static String getMmDdApeendToadyandYesterday(String orgtime) {

        if (TextUtils.isEmpty(orgtime)) {
            return "";
        }
        Date date = parse_YYYY_MM_DD_HH_MM(orgtime);
        if (date == null) {
            return "";
        }
        String dataStr = format_YYYY_MM_DD_CHINESE(date);
        if (DateUtil.getYY_MM_DD(0).equals(dataStr)) {

            return DateUtil.getMmDdIfThisYear(date) + " 今天";
        }

        if (DateUtil.getYY_MM_DD(-1).equals(dataStr)) {

            return DateUtil.getMmDdIfThisYear(date) + " 昨天";
        }
        return DateUtil.getMmDdIfThisYear(date);
    }


    /**
     * 判断当前日期是否在指定日期范围
     */
    public static boolean isEffective(Date now, String dateRange) {
        // dateRange must be two yyyy-MM-dd HH:mm values joined by a comma, and both ends count as
        // inside. A missing second part, an unparseable end (null from the parser) or a null now
        // all land in the catch and give false.
        boolean isd = false;
        try {
            long nowl = now.getTime();
            String[] ds = dateRange.split(",");
            long startl = parse_YYYY_MM_DD_HH_MM(ds[0]).getTime();
            long endl = parse_YYYY_MM_DD_HH_MM(ds[1]).getTime();
            if (nowl >= startl && nowl <= endl) {
                isd = true;
            }
        } catch (Exception e) {

        }
        return isd;
    }

    /**
     * The current year must be read before setTime, because the same Calendar is then reused to
     * hold the year of date.
     */
    public static String getMmDdIfThisYear(Date date) {

        String ret = null;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        if (year != calendar.get(Calendar.YEAR)) {
            //格式化：2016年01月02日
            ret = DateUtil.format_YYYY_MM_DD_CHINESE(date);
        } else {
            //格式化：05月20日
            ret = DateUtil.format_MM_DD_CHINESE(date);
        }
        return ret;
    }

    public static String formatByType(Date date, String type) {
        // Locale.US keeps digits and names independent of the device locale. An invalid pattern
        // throws IllegalArgumentException from this constructor.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(type, Locale.US);
        return simpleDateFormat.format(date);
    }
}
