package com.alibaba.wireless.lst.turbox.ext.dinamic;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.core.model.RawModel;

import java.util.List;
import java.util.Map;

public class DinamicUtil {

    /**
     * The value at a data path such as "$(model.items.0.title)" or "model.items.0.title" in the data
     * (a RawModel is read through its raw JSON, a bean through its JSON form). A text that is no
     * "$(...)" expression and names nothing is returned as it is; a missing step gives null.
     */
    public static Object getValue(String expression, Object data) {
        if (expression == null) {
            return null;
        }
        boolean isExpression = expression.startsWith("$(") && expression.endsWith(")");
        String path = isExpression ? expression.substring(2, expression.length() - 1) : expression;
        Object value = data instanceof RawModel ? ((RawModel) data).getRaw() : data;
        if (data instanceof RawModel && value instanceof String) {
            value = JSON.parse((String) value);
        }
        for (String key : path.split("\\.")) {
            if (key.isEmpty()) {
                continue;
            }
            if (value != null && !(value instanceof Map) && !(value instanceof List)) {
                value = JSON.toJSON(value);
            }
            if (value instanceof Map) {
                value = ((Map) value).get(key);
            } else if (value instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List) value).size()) {
                value = ((List) value).get(Integer.parseInt(key));
            } else {
                return isExpression ? null : expression;
            }
        }
        return value;
    }
}
