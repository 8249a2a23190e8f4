package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.ArrayList;
import java.util.List;

/**
 * arrayDel(array, index): a copy of the array without the item at index.
 */
public class DXDataParserArrayDel extends ParserSupport {
    @Override
    @SuppressWarnings("unchecked")
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object value = json(arg(args, 0));
        JSONArray copy = value instanceof List ? new JSONArray(new ArrayList<Object>((List<Object>) value)) : new JSONArray();
        try {
            int index = Integer.parseInt(text(arg(args, 1)).trim());
            if (index >= 0 && index < copy.size()) {
                copy.remove(index);
            }
        } catch (NumberFormatException ignore) {
            // a bad index leaves the copy whole
        }
        return copy;
    }
}
