package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.Map;

/**
 * addObject(object, key, value): a copy of the object with key set to value.
 */
public class DXDataParserAddObject extends ParserSupport {
    @Override
    @SuppressWarnings("unchecked")
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object value = json(arg(args, 0));
        JSONObject copy = new JSONObject();
        if (value instanceof Map) {
            copy.putAll((Map<String, Object>) value);
        }
        copy.put(text(arg(args, 1)), arg(args, 2));
        return copy;
    }
}
