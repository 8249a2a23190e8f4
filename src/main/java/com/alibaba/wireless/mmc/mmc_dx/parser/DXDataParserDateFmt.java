package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * dateFmt(time, pattern): a time in ms (number or digits) as text in pattern (default yyyy-MM-dd HH:mm); null when time is not a number.
 */
public class DXDataParserDateFmt extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        try {
            long time = Long.parseLong(text(arg(args, 0)).trim());
            String pattern = arg(args, 1) == null ? "yyyy-MM-dd HH:mm" : text(arg(args, 1));
            return new SimpleDateFormat(pattern).format(new Date(time));
        } catch (Exception e) {
            return null;
        }
    }
}
