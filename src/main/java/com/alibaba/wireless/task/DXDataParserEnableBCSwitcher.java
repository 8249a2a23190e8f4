/*
 * Template expression function that returns BCPrefetchManager's current deep-mix flag and ignores
 * its arguments; any exception while reading the flag yields false.
 */
package com.alibaba.wireless.task;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserEnableBCSwitcher extends DXAbsDinamicDataParser{

    static public final long DX_PARSER_ENABLEBCSWITCHER = -1564970245883902907L;

    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        try {
            return BCPrefetchManager.get().isEnableBCDeepMixIndexPage();
        } catch (Exception e) {
        }

        return  false;
    }
}
