package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.Map;

/**
 * map(object, key): the value under key in a map or JSON text of one; null when missing.
 */
public class DXDataParserMap extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object map = json(arg(args, 0));
        return map instanceof Map ? ((Map<?, ?>) map).get(text(arg(args, 1))) : null;
    }
}
