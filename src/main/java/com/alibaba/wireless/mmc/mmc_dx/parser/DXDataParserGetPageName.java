package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.ut.mini.UTPageHitHelper;

/**
 * getPageName(): the tracked name of the page on screen.
 */
public class DXDataParserGetPageName extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return UTPageHitHelper.getInstance().getCurrentPageName();
    }
}
