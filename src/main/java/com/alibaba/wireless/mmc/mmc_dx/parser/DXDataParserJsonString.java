/*
 * Serialises the first template argument to JSON text with fastjson, the reverse of jsonString2.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * jsonString(value): the value as JSON text.
 */
public class DXDataParserJsonString extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return JSON.toJSONString(arg(args, 0));
    }
}
