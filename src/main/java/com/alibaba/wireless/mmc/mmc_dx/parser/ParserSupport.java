package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * What the template functions share: reading an argument, its text, and JSON text as data.
 */
abstract class ParserSupport extends DXAbsDinamicDataParser {
    static Object arg(Object[] args, int index) {
        return args != null && index < args.length ? args[index] : null;
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static Object json(Object value) {
        if (value instanceof String) {
            try {
                return JSON.parse((String) value);
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }
}
