/*
 * Replaces the numbered placeholders ${0}, ${1} and so on with the matching arguments;
 * format("${0}元", "5") gives "5元".
 */
package com.alibaba.lst.business.formatter;

/**
 * 字符格式化工具
 *
 */
public class StringFormatter {
    public static String format(String content, String... params) {
        if (params == null) {
            return content;
        }
        for (int i = 0; i < params.length; i++) {
            content = content.replace("${" + i + "}", params[i]);
        }
        return content;
    }
}
