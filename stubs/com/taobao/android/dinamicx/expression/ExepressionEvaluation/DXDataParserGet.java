// Stand-in for DinamicX's built-in get(obj, key) template function (outside renderer, not
// fetched): reads a key of a map or an index of a list.
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.List;
import java.util.Map;

public class DXDataParserGet extends DXAbsDinamicDataParser {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length < 2 || args[0] == null || args[1] == null) {
            return null;
        }
        if (args[0] instanceof Map) {
            return ((Map<?, ?>) args[0]).get(String.valueOf(args[1]));
        }
        if (args[0] instanceof List) {
            try {
                return ((List<?>) args[0]).get(Integer.parseInt(String.valueOf(args[1])));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
