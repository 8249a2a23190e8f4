/*
 * Wraps the call's arguments in order in a new JSONArray over a fresh ArrayList, so later changes
 * to args don't reach it. Null args give an empty array.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * list(a, b, ...): the arguments as an array.
 */
public class DXDataParserList extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return args == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(Arrays.asList(args)));
    }
}
