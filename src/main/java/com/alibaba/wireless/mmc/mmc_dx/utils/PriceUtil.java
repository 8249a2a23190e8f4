/*
 * Formats amounts given in cents as display strings. precise gives two decimals with thousands
 * commas and an optional currency sign, using preciseInner and insertComma. normalizePrice scales
 * large amounts into 万 or 亿 units and uses helperString to drop decimals as the integer part
 * grows.
 */
package com.alibaba.wireless.mmc.mmc_dx.utils;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

public class PriceUtil {
    public static String precise(long cent) {
        return precise(cent, false);
    }

    /**
     * The minus sign goes before the currency sign; for example, -12345 with sign gives "-¥
     * 123.45".
     */
    public static String precise(long cent, boolean sign) {
        if (cent < 0) {
            return "-" + (sign?"¥ ":"") + preciseInner(-cent);
        } else {
            return (sign?"¥ ":"") + preciseInner(cent);
        }
    }

    private static String preciseInner(long cent) {
        if (cent == 0) {
            return "0.00";
        } else {
            long small = cent % 100L;
            long large = cent / 100L;
            // The cents are zero-padded to two digits; for example, 5 gives "0.05", and 123456789
            // gives "1,234,567.89".
            return insertComma("" + large) + '.' + ((small < 10L) ? ("0" + small) : small);
        }
    }

    private static String insertComma(long cent) {
        return insertComma(String.valueOf(cent));
    }

    /**
     * Commas are inserted recursively from the right in groups of three; for example, "1234567"
     * becomes "1,234" + ",567".
     */
    private static String insertComma(@NonNull String cent) {
        if (cent.length() > 3) {
            final String head = cent.substring(0, cent.length() - 3);
            final String tail = cent.substring(cent.length() - 3, cent.length());
            return insertComma(head) + ',' + tail;
        } else {
            return cent;
        }
    }

    /**
     * For example, 2500000 cents divided by 10000 is 250, which helperString renders as "2.50",
     * giving "2.50万". For non-negative input, the divisions keep helperString's argument under
     * 100000. Amounts of 10000000000000 or more return the raw cent digits.
     */
    public static String normalizePrice(long cent) {
        if (cent == 0) {
            return "0";
        }
        long tmp = cent;
        if (tmp < 1000000L) {
            return "" + helperString(tmp);
        } else if (tmp < 1000000000L) {
            return helperString(tmp / 10000L) + '万';
        } else if (tmp < 10000000000000L) {
            return helperString(tmp / 100000000L) + '亿';
        } else {
            return tmp + "";
        }
    }

    /**
     * Same tiers as helperString, returned as a float; 1000000 or more returns the cent value
     * unchanged.
     */
    public static float helper(long cent) {
        if (cent < 10000L) {
            return Float.parseFloat("" + (cent / 100L) + '.'
                    + ((cent % 100L < 10L) ? ("0" + (cent % 100L)) : (cent % 100L)));
        } else if (cent < 100000L) {
            return Float.parseFloat("" + (cent / 100L) + '.' + ((cent % 100L) / 10L));
        } else if (cent < 1000000L) {
            return Float.parseFloat("" + (cent / 100L));
        }
        return cent;
    }

    /**
     * Below 10000 it shows two decimals, below 100000 one truncated decimal (12345 gives "123.4"),
     * and below 1000000 no decimals.
     */
    public static String helperString(long cent) {
        if (cent < 10000L) {
            return "" + (cent / 100L) + '.'
                    + ((cent % 100L < 10L) ? ("0" + (cent % 100L)) : (cent % 100L));
        } else if (cent < 100000L) {
            return (cent / 100L) + "."
                    + ((cent % 100L) / 10L);
        } else if (cent < 1000000L) {
            return (cent / 100L)+"";
        }
        return "XXX";
    }

    /**
     * Drops trailing zeros up to eleven decimal places ("2.50" becomes "2.5", "3.00" becomes "3");
     * unparseable input is returned unchanged.
     */
    public static String removeZero(String s) {
        try {
            double data=Double.parseDouble(s);
            DecimalFormat format = new DecimalFormat("#.###########");
            return format.format(data);
        } catch (Exception e) {
            return s;
        }
    }
}
