package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * lstTextFormat(format, a, b, ...): the format with ${0}, ${1}... replaced by the following arguments.
 */
public class DXDataParserLstTextFormat extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        String result = text(arg(args, 0));
        for (int i = 1; args != null && i < args.length; i++) {
            result = result.replace("${" + (i - 1) + "}", text(args[i]));
        }
        return result;
    }
}
