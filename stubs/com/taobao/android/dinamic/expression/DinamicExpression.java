// Stand-in for Dinamic (v2) data expressions (outside renderer, not fetched): reads "$(a.b.0)"
// paths out of the original data (maps, lists, bean getters not supported); other text is
// returned as it is.
package com.taobao.android.dinamic.expression;

import com.taobao.android.dinamic.model.DinamicParams;

import java.util.List;
import java.util.Map;

public class DinamicExpression {
    public static Object getValue(String expression, DinamicParams params) {
        return getValue(expression, null, params);
    }

    public static Object getValue(String expression, String module, DinamicParams params) {
        if (expression == null || !expression.startsWith("$(") || !expression.endsWith(")")) {
            return expression;
        }
        Object value = params == null ? null : params.getOriginalData();
        String path = expression.substring(2, expression.length() - 1).trim();
        if (path.isEmpty()) {
            return value;
        }
        for (String key : path.split("\\.")) {
            if (value instanceof Map) {
                value = ((Map<?, ?>) value).get(key);
            } else if (value instanceof List) {
                try {
                    value = ((List<?>) value).get(Integer.parseInt(key));
                } catch (RuntimeException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return value;
    }
}
