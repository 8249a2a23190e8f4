/*
 * Resolves tracking values that may be expressions: a string starting with "$" is evaluated by
 * DinamicExpression against a given data object and returned as text, while any other string, or
 * null, comes back unchanged through one eagerly created shared instance.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

import com.alibaba.lst.wireless.viewtracker.utils.parser.DinamicExpression;
import com.alibaba.lst.wireless.viewtracker.utils.parser.DinamicParams;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class DataParser {

    private static final DataParser sInstance = new DataParser();

    public static DataParser get() {
        return sInstance;
    }

    private DataParser() {
    }

    public String parse(String value, Object origineData) {
        if (value == null) {
            return value;
        }
        if (!value.startsWith("$")) {
            return value;
        }
        try {
            Object parsedData = DinamicExpression.getValue(value, new DinamicParams.Builder().withOriginalData(origineData).build());
            // A null expression result becomes the string "null" through String.valueOf.
            return String.valueOf(parsedData);
        } catch (Exception e) {
            // A failed evaluation is reported as a "viewtracker" custom event and the raw
            // expression is returned, so callers never see the exception.
            LstTracker.newCustomEvent("viewtracker")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
            return value;
        }
    }
}
