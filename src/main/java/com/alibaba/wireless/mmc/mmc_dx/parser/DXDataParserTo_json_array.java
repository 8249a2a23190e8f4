package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.List;

/**
 * to_json_array(value): an array, or JSON text of one, as an array; empty otherwise.
 */
public class DXDataParserTo_json_array extends ParserSupport {
    @Override
    @SuppressWarnings("unchecked")
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object value = json(arg(args, 0));
        if (value instanceof JSONArray) {
            return value;
        }
        return value instanceof List ? new JSONArray((List<Object>) value) : new JSONArray();
    }
}
