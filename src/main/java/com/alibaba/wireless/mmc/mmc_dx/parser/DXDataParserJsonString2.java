package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * jsonString2(text): JSON text read back into an object or array; the text itself when it is not JSON.
 */
public class DXDataParserJsonString2 extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return json(arg(args, 0));
    }
}
