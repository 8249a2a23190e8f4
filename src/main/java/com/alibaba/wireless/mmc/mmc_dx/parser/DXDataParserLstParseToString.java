package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * lstParseToString(value): the value as text; null as empty text.
 */
public class DXDataParserLstParseToString extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return text(arg(args, 0));
    }
}
