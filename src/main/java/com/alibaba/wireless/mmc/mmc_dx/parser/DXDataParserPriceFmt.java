package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.wireless.mmc.mmc_dx.utils.PriceUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * priceFmt(cent, sign): a price in cents as yuan with two decimals, with the yuan sign when sign is true; null when cent is not a number.
 */
public class DXDataParserPriceFmt extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        try {
            long cent = Long.parseLong(text(arg(args, 0)).trim());
            return PriceUtil.precise(cent, Boolean.parseBoolean(text(arg(args, 1))));
        } catch (Exception e) {
            return null;
        }
    }
}
