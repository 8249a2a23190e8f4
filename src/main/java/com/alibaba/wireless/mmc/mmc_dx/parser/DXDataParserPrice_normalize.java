package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.wireless.mmc.mmc_dx.utils.PriceUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * price_normalize(cent): a price in cents, shortened with 万/亿 above a million cents; null when cent is not a number.
 */
public class DXDataParserPrice_normalize extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        try {
            return PriceUtil.normalizePrice(Long.parseLong(text(arg(args, 0)).trim()));
        } catch (Exception e) {
            return null;
        }
    }
}
