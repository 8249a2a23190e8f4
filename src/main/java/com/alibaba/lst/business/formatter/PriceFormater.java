/*
 * Formats prices given in 分 as text with two decimals, an optional ¥ sign and thousands commas. It
 * shortens large amounts with 万 and 亿 through the tiered helperString. removeZero trims trailing
 * zeros from numeric strings.
 */
package com.alibaba.lst.business.formatter;

import java.text.DecimalFormat;

/**
 * 过滤价格 保留俩位小数点 ¥*.00
 *
 */
public class PriceFormater {
    /**
     * Created on the first get() and shared by later calls.
     */
    private static PriceFormater sInstance;

    public static PriceFormater get() {
        if (sInstance == null) {
            sInstance = new PriceFormater();
        }
        return sInstance;
    }

    /**
     * * 返回精确到俩位小数点的价格文本 *
     *
     * @param price
     *            分为单位
     */
    public String precise(long price) {
        return precise(price, false);
    }

    /**
     * * 返回精确到俩位小数点的价格文本 *
     *
     * @param price
     *            分为单位
     * @param withPrefixSymbol
     *            是否带有货币符号
     */
    public String precise(long price, boolean withPrefixSymbol) {
        return precise(price, withPrefixSymbol, true);
    }

    public String precise(long price, boolean withPrefixSymbol, boolean comma) {
        String symbol = "¥";
        // For negative prices the minus goes before the symbol: -150 with the symbol gives
        // "-¥1.50".
        if (price < 0) {
            return "-"
                    + (withPrefixSymbol ? symbol : "")
                    + preciseInner(-price, comma);
        } else
            return (withPrefixSymbol ? symbol : "") + preciseInner(price, comma);
    }

    private String preciseInner(long price, boolean comma) {
        if (price == 0)
            return "0.00";
        long p = price;
        // f is the 分 part and b the whole yuan: 123456 gives b=1234 and f=56, then "1,234.56" with
        // commas.
        long f = p % 100;
        long b = (long) (p / 100);
        StringBuilder sb = new StringBuilder();
        if (comma) {
            sb.append(insertComma("" + b));
        } else {
            sb.append("");
            sb.append(b);
        }
        sb.append('.');
        // Pads single-digit 分, so 5 becomes "05".
        sb.append((f < 10) ? "0" + f : f);
        return sb.toString();
    }

    /**
     * * 插入千分位逗号 *
     */
    public String insertComma(long src) {
        return insertComma(String.valueOf(src));
    }

    /**
     * * 插入千分位逗号 *
     */
    public String insertComma(String src) {
        // Recurses from the right and inserts a comma every three digits, so "1234567" becomes
        // "1,234,567".
        if (src.length() > 3) {
            String s = src.substring(0, src.length() - 3);
            String e = src.substring(src.length() - 3, src.length());
            return insertComma(s) + "," + e;
        }
        return src;
    }

    public String normalizePrice(long price) {
        if (price == 0) {
            return "" + 0;
        }
        long p = price;


        // Below 1000000 the value goes to helperString as is; for example 12345 gives "123.4".
        if (p < 1000000) {
            return "" + helperString(p);
        } else if (p < 1000000000) {

            // p/10000 expresses the amount in 万 with two digits after the point: 12345678 gives
            // 1234, shown as "12.34万".
            return helperString(p / 10000) + "万";
        } else if (p < 10000000000000L) {

            // p/100000000 expresses the amount in 亿: 250000000000 gives 2500, shown as "25.00亿".
            // Every argument passed from normalizePrice stays below 1000000, so helperString's
            // "XXX" branch is not reached from here.
            return helperString(p / 100000000) + "亿";
        } else {
            // From 10000000000000 up, the raw 分 value is returned without formatting.
            return "" + price;
        }
    }

    public float helper(long p) {
        // The tiers trim decimals as values grow: two below 10000, one below 100000 and none below
        // 1000000. A larger p is returned as a float unchanged.
        if (p < 10000) { //100
            long yu = (p % 100);
            return Float.parseFloat("" + (p / 100) + '.' + (yu < 10 ? "0" + yu : yu));
        } else if (p < 100000) { //1000
            return Float.parseFloat((p / 100) + "." + (p % 100 / 10));
        } else if (p < 1000000) {//10000
            return Float.parseFloat("" + (p / 100));
        } else {
            return (float) p;
        }
    }

    /**
     * Same tiers as helper but returns text; 123 gives "1.23" and 12345 gives "123.4". Values of
     * 1000000 or more give the literal "XXX".
     */
    public String helperString(long p) {
        if (p < 10000) { //100
            long yu = (p % 100);
            return "" + (p / 100) + '.' + (yu < 10 ? "0" + yu : yu);
        } else if (p < 100000) { //1000
            return (p / 100) + "." + (p % 100 / 10);
        } else if (p < 1000000) {//10000
            return "" + (p / 100);
        } else {
            return "XXX";
        }
    }

    public String removeZero(String num) {
        try {
            // Prints with up to eleven decimals and no trailing zeros, so "12.500" gives "12.5".
            // Input that fails to parse comes back unchanged.
            double d = Double.parseDouble(num);
            DecimalFormat df = new DecimalFormat("#.###########");
            return df.format(d);
        } catch (Exception e) {
            return num;
        }
    }
}
