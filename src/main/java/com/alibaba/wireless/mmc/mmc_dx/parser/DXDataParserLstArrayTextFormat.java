/*
 * Joins a list, or JSON text of one, into a single line of text; any other value gives empty text.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.List;

/**
 * lstArrayTextFormat(array, separator): the items as text joined by separator (default a full-width comma); empty items skipped.
 */
public class DXDataParserLstArrayTextFormat extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object value = json(arg(args, 0));
        if (!(value instanceof List)) {
            return "";
        }
        String separator = arg(args, 1) == null ? "\uff0c" : text(arg(args, 1));
        StringBuilder sb = new StringBuilder();
        for (Object item : (List<?>) value) {
            String s = text(item);
            if (s.length() > 0) {
                // The separator goes only between kept items, so ["a", "", "b"] with "/" gives
                // "a/b", never a leading separator.
                sb.append(sb.length() == 0 ? "" : separator).append(s);
            }
        }
        return sb.toString();
    }
}
