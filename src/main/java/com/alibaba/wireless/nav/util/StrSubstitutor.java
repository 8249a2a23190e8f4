package com.alibaba.wireless.nav.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each ${name} in a text with the value mapped to name; unknown names stay as they are.
 */
public class StrSubstitutor {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    private final Map<String, String> mValues;

    public StrSubstitutor(Map<String, String> values) {
        mValues = values;
    }

    public String replace(String source) {
        if (source == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = mValues.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
