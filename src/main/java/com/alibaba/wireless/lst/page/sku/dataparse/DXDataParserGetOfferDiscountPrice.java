/*
 * DinamicX expression function that returns an offer's discount price for a given quantity as a
 * string. The price lookup itself is delegated to SkuTurboHandler.getDiscountPrice.
 */
package com.alibaba.wireless.lst.page.sku.dataparse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.SkuTurboHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.math.BigDecimal;

public class DXDataParserGetOfferDiscountPrice extends DXAbsDinamicDataParser {


    public static final long DX_PARSER_GETOFFERDISCOUNTPRICE = -2144662156359149693L;




    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length >= 2) {

            JSONObject offer = (JSONObject) args[0];
            int quantity = 0;
            // A null or non-numeric quantity argument leaves quantity at 0 instead of failing the
            // expression: "abc" gives 0, while "3" gives 3.
            if (args[1] != null) {
                try {
                    quantity = Integer.valueOf(args[1].toString());
                } catch (Exception e) {
                }
            }
            BigDecimal price = SkuTurboHandler.getDiscountPrice(offer, quantity);
            // A missing price renders as an empty string, while fewer than two arguments give
            // null.
            if (price == null) {
                return "";
            }
            return price.toString();
        }
        return null;
    }
}
