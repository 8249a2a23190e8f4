package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * concat2(a, b): the two values joined as text; a null is empty.
 */
public class DXDataParserConcat2 extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return text(arg(args, 0)) + text(arg(args, 1));
    }
}
